/*
 * Abstract libGDX application base that fixes an 800 by 480 virtual screen and declares the
 * accessors states use to reach the shared services. These are the camera, viewport, asset
 * manager, sprite and shape batches, logger, virtual keyboard and platform resolver; ManualState
 * reads the viewport, asset manager and virtual keyboard from it.
 */
package obtaria.impl;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Logger;

import obtaria.input.keyboard.VirtualKeyboard;

/**
 * 定义游戏引擎的主要类
 */
public abstract class Game implements ApplicationListener{
	
	public static int VIRTUAL_WIDTH  = 800;
	public static int VIRTUAL_HEIGHT = 480;
	/**
	 * Computed once when the class initialises, as 800 / 480.0, which is about 1.667; later
	 * changes to the width or height fields do not update it.
	 */
	public static float ASPECT_RATIO = VIRTUAL_WIDTH / (float)VIRTUAL_HEIGHT;
	
	public Game(){
		
	}
	
	
	/**
	 * 根据参数改变引擎的状态
	 * @param args 用来设定状态的参数,当参数改变时会引起引擎状态的改变
	 */
	public abstract boolean changeState(final String args);
	
	
	public abstract Camera getCamera();
	
	public abstract Rectangle getViewPort();
	
	public abstract AssetManager getAssetManager();
	
	public abstract SpriteBatch getSpriteBatch();
	
	public abstract ShapeRenderer getShapeRenderer();
	
	public abstract SpriteBatch getShaderBatch();
	
	public abstract Logger getLogger();
	
	public abstract VirtualKeyboard getVirtualKeyboard();
	
	public abstract void setPlatformResolver(final IPlatformResolver resolver);

	public abstract IPlatformResolver getPlatformResolver();
}
