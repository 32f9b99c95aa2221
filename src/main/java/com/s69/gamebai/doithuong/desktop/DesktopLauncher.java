/*
 * main points Config at the configured game and web servers. It then builds the game with the
 * desktop connector, resolver, telephone and uploader, and opens an 800 by 480 window titled
 * Config.TITLE. Config.setup() runs first so the overrides after it are not replaced.
 */
package com.s69.gamebai.doithuong.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.net.URI;

import obtaria.game.core.Config;
import obtaria.game.core.GameBai;

/**
 * Starts the game on a desktop. The game server and the web server (settings, rules, avatar
 * upload) are given by system properties, by default the stand-in servers on this machine:
 * gamebai.host (127.0.0.1), gamebai.port (9933) and gamebai.web (http://127.0.0.1:8080). Config's
 * URLs keep their paths on that web server.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Config.setup();
		Config.HOST = System.getProperty("gamebai.host", "127.0.0.1");
		// Integer.getInteger falls back to the default when the property is missing or is not a
		// number.
		Config.SOCKET_PORT_TCP = Integer.getInteger("gamebai.port", 9933);
		String web = System.getProperty("gamebai.web", "http://127.0.0.1:8080");
		// Each URL keeps only its path on the web base: a path of /rules.html becomes web plus
		// /rules.html, dropping the original host, query and fragment.
		Config.CONFIG_URL = web + URI.create(Config.CONFIG_URL).getPath();
		Config.RULES_URL = web + URI.create(Config.RULES_URL).getPath();
		Config.REGULATION_URL = web + URI.create(Config.REGULATION_URL).getPath();
		Config.REGULATION_EXCHANGE = web + URI.create(Config.REGULATION_EXCHANGE).getPath();
		Config.UPLOAD_URI = web + URI.create(Config.UPLOAD_URI).getPath();

		GameBai game = new GameBai();
		game.setConnector(new DesktopClient(game));
		game.setPlatformResolver(new DesktopResolver());
		game.setTelephone(new DesktopTelephone());
		game.setUploader(new DesktopUploader());

		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = Config.TITLE;
		config.width = 800;
		config.height = 480;
		// 1.5.5 exits with 255 when forced; the process ends by itself once the window closes.
		config.forceExit = false;
		new LwjglApplication(game, config);
	}
}
