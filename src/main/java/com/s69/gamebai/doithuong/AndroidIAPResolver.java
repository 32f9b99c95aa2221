/*
 * Android subclass of IAPResolver that stores the GameBai instance and the hosting
 * AndroidApplication. It defines no behaviour beyond its constructor.
 */
package com.s69.gamebai.doithuong;

import com.badlogic.gdx.backends.android.AndroidApplication;

import obtaria.connect.IAPResolver;
import obtaria.game.core.GameBai;

public class AndroidIAPResolver extends IAPResolver {
	
	static final int RC_REQUEST = 10001;
	GameBai casino;
	public AndroidApplication androidApplication;
	
	public AndroidIAPResolver(GameBai casino, AndroidApplication androidApplication) {
		this.casino = casino;
		this.androidApplication = androidApplication;
	}

}
