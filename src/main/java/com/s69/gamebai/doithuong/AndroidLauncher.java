/*
 * On activity creation, sets Config's game server host and port and rewrites the web URLs to keep
 * their paths on the WEB base. It then builds the game, wires in the Android connector, platform
 * resolver, telephone, uploader and in-app purchase resolver, registers a default-network callback
 * and hands the game to libGDX. The callback writes GameBai.network and asks the client to check
 * connectivity, and onDestroy unregisters it. Config.setup() runs first so the assignments after
 * it override its values.
 */
package com.s69.gamebai.doithuong;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.net.URI;

import obtaria.game.core.Config;
import obtaria.game.core.GameBai;

/**
 * Starts the game on Android. The game server and the web server (settings, rules, avatar upload)
 * are the stand-in servers on this machine, 127.0.0.1:9933 and http://127.0.0.1:8080, which a
 * device reaches through adb reverse; Config's URLs keep their paths on that web server.
 */
public class AndroidLauncher extends AndroidApplication {

	private static final String WEB = "http://127.0.0.1:8080";

	private ConnectivityManager.NetworkCallback networkCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.setup();
		Config.HOST = "127.0.0.1";
		Config.SOCKET_PORT_TCP = 9933;
		Config.CONFIG_URL = WEB + URI.create(Config.CONFIG_URL).getPath();
		Config.RULES_URL = WEB + URI.create(Config.RULES_URL).getPath();
		Config.REGULATION_URL = WEB + URI.create(Config.REGULATION_URL).getPath();
		Config.REGULATION_EXCHANGE = WEB + URI.create(Config.REGULATION_EXCHANGE).getPath();
		Config.UPLOAD_URI = WEB + URI.create(Config.UPLOAD_URI).getPath();

		GameBai.platform = GameBai.Platform.Android;
		GameBai game = new GameBai();
		final AndroidClient client = new AndroidClient(game);
		game.setConnector(client);
		game.setPlatformResolver(new AndroidResolver(this));
		game.setTelephone(new AndroidTelephone(this));
		game.setUploader(new AndroidUploader(this));
		GameBai.iapResolver = new AndroidIAPResolver(game, this);

		// The kind of network picks the scenes' signal icons. While there is none, the client checks
		// every 30 seconds whether the internet answers and the scene says whether it does.
		((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
					@Override
					public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
						if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
							GameBai.network = GameBai.Network.Wireless;
						else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
							GameBai.network = GameBai.Network.MobiData;
						else
							GameBai.network = GameBai.Network.Cable;
						client.checkInternetConnection(false);
					}

					@Override
					public void onLost(Network network) {
						client.checkInternetConnection(true);
					}
				});

		initialize(game, new AndroidApplicationConfiguration());
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy() stops network callbacks from reaching the client
		// after the activity is gone.
		if (networkCallback != null)
			((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
		super.onDestroy();
	}
}
