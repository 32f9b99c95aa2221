/*
 * Opening a link works on a desktop: openBrowser reports success or error from the result of
 * Gdx.net.openURI, and each listener is called at most once and only when it is not null.
 */
package com.s69.gamebai.doithuong.desktop;

import com.badlogic.gdx.Gdx;

import obtaria.impl.ITelephone;

/**
 * A desktop has a browser but no phone: calls and SMS report an error to their listener.
 */
public class DesktopTelephone implements ITelephone {

	@Override
	public void callNumber(String phone, OnFinishListener listener) {
		if (listener != null)
			listener.error();
	}

	@Override
	public void openBrowser(String url, OnFinishListener listener) {
		// The link is opened before the listener check, so it opens even when no one waits for the
		// result.
		boolean opened = Gdx.net.openURI(url);
		if (listener != null) {
			if (opened)
				listener.success();
			else
				listener.error();
		}
	}

	@Override
	public void sendSms(String phone, String msg, OnFinishListener listener) {
		if (listener != null)
			listener.error();
	}
}
