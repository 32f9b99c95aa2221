/*
 * Platform hooks the engine delegates to: string formatting, sized font loading with a charset
 * file, decoding a stream into a Pixmap, and the device's language, id and name.
 */
package obtaria.impl;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.io.InputStream;

public interface IPlatformResolver {

    public String format(final String format, Object... args);
	
	public BitmapFont loadFont(final String filename, final String charsetFilename, int size);

    public Pixmap formatBitmap(final InputStream stream);
	
	public String getDefaultLanguage();
	
	/**
	 * 获取当前设备Id
	 */
	public String getDeviceId();
	
	/**
	 * 获取设备名称
	 */
	public String getDeviceName();
}
