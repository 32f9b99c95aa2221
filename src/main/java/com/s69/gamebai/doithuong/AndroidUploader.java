/*
 * Registers itself with the application for activity results when constructed.
 * choiceImageAndUploadToServer stores the listener and opens a content picker for images.
 * onActivityResult, for its own request code only, reads the picked content on a new thread, posts
 * it to Config.UPLOAD_URI and sends the reply back through Gdx.app.postRunnable. Only one pick is
 * tracked at a time, because a new request replaces the stored listener.
 */
package com.s69.gamebai.doithuong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import obtaria.game.core.Config;
import obtaria.impl.IUploader;

/**
 * Lets the user pick an image from the device's gallery and posts its bytes to Config.UPLOAD_URI;
 * the server's reply goes to the listener on the game's thread. A cancelled pick or a failed upload
 * hands null, which the scenes ignore.
 */
public class AndroidUploader implements IUploader, AndroidEventListener {

	static final int RC_PICK_IMAGE = 10002;
	private final AndroidApplication application;
	private ResponseListener listener;

	public AndroidUploader(AndroidApplication application) {
		this.application = application;
		application.addAndroidEventListener(this);
	}

	@Override
	public void choiceImageAndUploadToServer(ResponseListener listener) {
		this.listener = listener;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		application.startActivityForResult(intent, RC_PICK_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		if (requestCode != RC_PICK_IMAGE)
			return;
		// Copied into a final local so the threads use the listener for this result even if
		// another pick replaces the field in the meantime.
		final ResponseListener listener = this.listener;
		// The upload runs off the main thread, which Android keeps free of network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					try {
						reply = upload(data.getData());
					} catch (IOException e) {
						reply = null;
					}
				}
				final String response = reply;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						listener.response(response);
					}
				});
			}
		}).start();
	}

	private String upload(Uri image) throws IOException {
		InputStream in = application.getContentResolver().openInputStream(image);
		byte[] bytes = StreamUtils.copyStreamToByteArray(in);
		in.close();
		// The connection waits up to 10 seconds to connect and up to 30 seconds for the server's
		// reply.
		HttpURLConnection connection = (HttpURLConnection) new URL(Config.UPLOAD_URI).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		String type = application.getContentResolver().getType(image);
		// The picked content's MIME type is sent when the resolver knows it; otherwise the body is
		// labelled JPEG.
		connection.setRequestProperty("Content-Type", type != null ? type : "image/jpeg");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
			in = connection.getInputStream();
			String reply = new String(StreamUtils.copyStreamToByteArray(in), "UTF-8");
			in.close();
			return reply;
		} finally {
			connection.disconnect();
		}
	}
}
