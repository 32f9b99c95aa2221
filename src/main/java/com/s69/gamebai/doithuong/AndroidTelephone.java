/*
 * Each action builds an Intent and passes it to start, which launches it from the activity and
 * reports to the optional listener. Success means only that an app accepted the Intent; making the
 * call or sending the message is left to the user.
 */
package com.s69.gamebai.doithuong;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import obtaria.impl.ITelephone;

/**
 * Calls, the browser and SMS through the apps of the device: each action opens the app that
 * handles it (the dialer, the browser, the messaging app with the text filled in) and reports
 * success, or an error when the device has no such app.
 */
public class AndroidTelephone implements ITelephone {

	private final Activity activity;

	public AndroidTelephone(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void callNumber(String phone, OnFinishListener listener) {
		start(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)), listener);
	}

	@Override
	public void openBrowser(String url, OnFinishListener listener) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), listener);
	}

	@Override
	public void sendSms(String phone, String msg, OnFinishListener listener) {
		// The smsto scheme limits the handlers to messaging apps, and sms_body is the extra they
		// read for the prefilled text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone, null));
		intent.putExtra("sms_body", msg);
		start(intent, listener);
	}

	private void start(Intent intent, OnFinishListener listener) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null)
				listener.error();
			return;
		}
		if (listener != null)
			listener.success();
	}
}
