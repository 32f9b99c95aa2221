/*
 * Robolectric shadow for libGDX's AndroidGraphics, applied through @Config in AndroidLauncherTest.
 * isInAndroidSdk is false because the class comes from libGDX, not the Android SDK.
 */
package com.s69.gamebai.doithuong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Robolectric has no EGL: the GL 2.0 check of libGDX's Android graphics passes without it.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
