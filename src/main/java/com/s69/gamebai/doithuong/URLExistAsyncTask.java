/*
 * An AsyncTask run with the URL as its first parameter. doInBackground sends a HEAD request and
 * turns the status into a boolean, and onPostExecute calls connectionAlive or connectionInterrupt
 * on the game.
 */
package com.s69.gamebai.doithuong;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import obtaria.game.core.GameBai;

/**
 * Checks in the background that a URL answers, then tells the game on the main thread: an answer
 * means the connection is alive, no answer that it is interrupted.
 */
public class URLExistAsyncTask extends AsyncTask<String, Void, Boolean> {

	private static final int TIMEOUT = 5000;
	private GameBai parent;

	public URLExistAsyncTask(GameBai parent) {
		this.parent = parent;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			connection.disconnect();
			// Only status 200 counts as alive. A redirect, an error status, a timeout after five
			// seconds or any exception counts as interrupted.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean exists) {
		if (exists) {
			parent.connectionAlive();
		} else {
			parent.connectionInterrupt();
		}
	}
}
