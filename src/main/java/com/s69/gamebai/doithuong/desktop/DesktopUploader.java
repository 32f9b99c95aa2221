/*
 * Shows a file chooser limited to PNG and JPEG images, reads the whole chosen file and sends it as
 * the body of a POST request. This runs on a new thread each time it is called. The reply text, or
 * null, is then posted back to the listener on the libGDX application thread. The listener is
 * called exactly once per call, even when the dialog is cancelled or the upload fails.
 */
package com.s69.gamebai.doithuong.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import obtaria.game.core.Config;
import obtaria.impl.IUploader;

/**
 * Lets the user choose an image file and posts its bytes to Config.UPLOAD_URI; the server's reply
 * goes to the listener on the game's thread. A cancelled choice or a failed upload hands null,
 * which the scenes ignore.
 */
public class DesktopUploader implements IUploader {

	@Override
	public void choiceImageAndUploadToServer(final ResponseListener listener) {
		// The dialog and the upload run off the render thread, so the game keeps drawing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Null stays the answer unless the dialog is approved and the upload returns
				// normally.
				String reply = null;
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("Ảnh", "png", "jpg", "jpeg"));
				if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					try {
						reply = upload(chooser.getSelectedFile());
					} catch (IOException e) {
						reply = null;
					}
				}
				// A final copy is needed so the posted Runnable can read the result.
				final String data = reply;
				// postRunnable runs the callback on the render thread, so the listener can touch
				// game state without locking.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						listener.response(data);
					}
				});
			}
		}).start();
	}

	private static String upload(File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(Config.UPLOAD_URI).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// Only the extension decides the type: any name not ending in .png is sent as image/jpeg,
		// so "photo.PNG" is image/png and "photo.JPG" is image/jpeg.
		connection.setRequestProperty("Content-Type", file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
		try {
			OutputStream out = connection.getOutputStream();
			// The whole file is held in memory and sent as one body.
			out.write(Files.readAllBytes(file.toPath()));
			out.close();
			// For an error status, HttpURLConnection throws IOException here, and the listener
			// then gets null.
			InputStream in = connection.getInputStream();
			String reply = new String(StreamUtils.copyStreamToByteArray(in), "UTF-8");
			in.close();
			return reply;
		} finally {
			connection.disconnect();
		}
	}
}
