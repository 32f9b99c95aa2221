/*
 * Connects Images to web pictures through shared state: images says which url each Image waits
 * for, loading holds urls being fetched, and downloaded carries finished results from the pool
 * threads to update(). Fetch threads only read bytes and decode pixmaps; textures are made in
 * update() and textureOf(), which must run on the render thread. A url is fetched once however
 * many Images ask, and every Image still waiting for it is filled when it lands.
 */
package obtaria.game.objects;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obtaria.game.core.CloudTextureStorage;
import obtaria.impl.Game;

/**
 * Puts pictures from the web (avatars, presents) into Images. Downloads run on background threads
 * and only queue their pixmaps; update(), called each frame on the render thread, turns them into
 * textures kept in CloudTextureStorage (keyed by url) and shows them in every Image waiting for
 * that url. After a resume, reload() shows the rebuilt textures again.
 */
public class ImageDownloader {
	private Game game;
	/**
	 * The url each Image last asked for. Weak keys: a board that is gone drops its images.
	 */
	private Map<Image, String> images = new WeakHashMap<Image, String>();
	/**
	 * Urls with a fetch in flight; add() is false for a repeat, so a second Image for the same url
	 * only waits.
	 */
	private Set<String> loading = new HashSet<String>();
	/**
	 * Vector is synchronized; download threads add to it while update() takes from it.
	 */
	private Vector<Object[]> downloaded = new Vector<Object[]>();
	/**
	 * Three daemon threads: at most three fetches at a time, and they do not keep the process
	 * alive.
	 */
	private ExecutorService threads = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "ImageDownloader");
		t.setDaemon(true);
		return t;
	});
	private boolean reload;

	public ImageDownloader(Game game) {
		this.game = game;
	}

	/**
	 * Shows the picture at url in image, at once if its texture is stored, else once it has been
	 * downloaded. Only http(s) urls are fetched.
	 */
	public void download(String url, Image image) {
		if (url == null || !url.startsWith("http"))
			return;
		// Replaces an earlier url for the same Image, so a late result for that old url is not
		// shown in it.
		images.put(image, url);
		Texture texture = textureOf(url);
		if (texture != null) {
			show(image, texture);
		} else if (loading.add(url)) {
			threads.execute(() -> {
				Pixmap pixmap = null;
				try {
					pixmap = game.getPlatformResolver().formatBitmap(new ByteArrayInputStream(fetch(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Queued even on failure (pixmap null), so update() always takes the url out of
				// loading.
				downloaded.add(new Object[] { url, pixmap });
			});
		}
	}

	public void update() {
		if (reload) {
			reload = false;
			// A copy: download() may put into images again.
			for (Map.Entry<Image, String> e : new HashMap<Image, String>(images).entrySet()) {
				Texture texture = textureOf(e.getValue());
				if (texture != null)
					show(e.getKey(), texture);
				else
					download(e.getValue(), e.getKey());
			}
		}
		// Drains every finished fetch in one frame, oldest first.
		while (!downloaded.isEmpty()) {
			Object[] done = downloaded.remove(0);
			String url = (String) done[0];
			loading.remove(url);
			// A failed download leaves the images as they are; asking again retries it.
			if (done[1] == null)
				continue;
			// The pixmap is cached first; textureOf() then builds and stores the texture from it.
			CloudTextureStorage.cache.put(url, (Pixmap) done[1]);
			Texture texture = textureOf(url);
			// Fills every Image whose latest url is this one, including those that asked while it
			// was loading.
			for (Map.Entry<Image, String> e : images.entrySet())
				if (url.equals(e.getValue()))
					show(e.getKey(), texture);
		}
	}

	/**
	 * The textures were dropped on pause; the next update() shows them again.
	 */
	public void reload() {
		reload = true;
	}

	/**
	 * The stored texture of url, made from its cached pixmap if it has none yet.
	 */
	private Texture textureOf(String url) {
		Texture texture = CloudTextureStorage.storage.get(url);
		Pixmap pixmap = CloudTextureStorage.cache.get(url);
		// A texture is built only from a cached pixmap; with neither stored this returns null and
		// the caller downloads.
		if (texture == null && pixmap != null) {
			texture = new Texture(pixmap);
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			CloudTextureStorage.storage.put(url, texture);
		}
		return texture;
	}

	private void show(Image image, Texture texture) {
		TextureRegion region = new TextureRegion(texture);
		// Flipped for the y-down camera; each Image gets its own region and drawable, all sharing
		// the one texture.
		region.flip(false, true);
		image.setDrawable(new TextureRegionDrawable(region));
	}

	/**
	 * The bytes at url (spaces escaped), following one 301/302/303 redirect.
	 */
	static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
		int status = conn.getResponseCode();
		if (status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP
				|| status == HttpURLConnection.HTTP_SEE_OTHER) {
			// The new location is used as given, without the space escaping.
			conn = (HttpURLConnection) new URL(conn.getHeaderField("Location")).openConnection();
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads until read() reports the end of the stream, collecting everything in memory.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}
}
