/*
 * Downloads avatar images for entities that carry both a cloud and a user component, and stores
 * them as textures keyed by URL. On each tick, process gives any entity whose cloud URL starts
 * with "http" to the first of three thread slots that is free, copies the URL into the user's
 * avatar field and clears it. If all three slots are busy, the URL is left in place and tried
 * again on the next tick. Each worker downloads with up to four attempts, copies the image into a
 * new pixmap and appends it to a shared queue. After processing, bindTexture turns at most one
 * queued image into a Texture on the thread that runs the systems.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import obtaria.game.components.CloudComponent;
import obtaria.game.components.UserComponent;
import obtaria.game.core.CloudTextureStorage;
import obtaria.impl.IPlatformResolver;

public class AvatarDownloaderSystem extends EntitySystem
{
	/**
	 * Three thread slots cap concurrent downloads at three; a slot is reused once its thread is no
	 * longer alive.
	 */
	private Thread thread1, thread2, thread3;
	/**
	 * Vector's methods are synchronized, so worker threads can add to it while bindTexture removes
	 * from it.
	 */
	private Vector<DownloadedPixmap> pixQueue;
	private IPlatformResolver resolver;
	
	ComponentMapper<CloudComponent> cloudMapper;
	ComponentMapper<UserComponent> userMapper;
	
	public AvatarDownloaderSystem(IPlatformResolver resolver)
	{
		super(Filter.allComponents(CloudComponent.class, UserComponent.class));
		this.resolver = resolver;
	}
	
	@Override
	public void initialize()
	{
		cloudMapper = world.getMapper(CloudComponent.class);
		userMapper = world.getMapper(UserComponent.class);
		pixQueue = new Vector<DownloadedPixmap>();
	}
	
	@Override
	protected boolean checkProcessing()
	{
		return true;
	}
	
	private void process(Entity e)
	{
		if (userMapper.has(e) && cloudMapper.has(e))
		{
			final CloudComponent cloud = cloudMapper.get(e);
			final UserComponent user = userMapper.get(e);
			// Clearing mUrl to an empty string after a thread starts makes this test fail later,
			// so the same entity is not downloaded twice.
			if (cloud.mUrl.startsWith("http"))
			{
				if (thread1 == null || (thread1 != null && !thread1.isAlive()))
				{
					thread1 = new Thread(new DownloadTask(cloud.mUrl));
					user.avatar = cloud.mUrl;
					cloud.mUrl = "";
					thread1.start();
				}
				else
				{
					if (thread2 == null || (thread2 != null && !thread2.isAlive()))
					{
						thread2 = new Thread(new DownloadTask(cloud.mUrl));
						user.avatar = cloud.mUrl;
						cloud.mUrl = "";
						thread2.start();
					}
					else if (thread3 == null || (thread3 != null && !thread3.isAlive()))
					{
						thread3 = new Thread(new DownloadTask(cloud.mUrl));
						user.avatar = cloud.mUrl;
						cloud.mUrl = "";
						thread3.start();
						
					}
				}
			}
		}
	}
	
	private void bindTexture()
	{
		if (pixQueue.size() > 0)
		{
			// Only one image per tick becomes a texture, which spreads texture creation over
			// several ticks.
			DownloadedPixmap temp = pixQueue.remove(0);
			
			Texture texture = new Texture(temp.pixmap);
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// Both the texture and the pixmap are stored under the unencoded URL, the same key
			// that run checks before downloading.
			CloudTextureStorage.storage.put(temp.id, texture);
			CloudTextureStorage.cache.put(temp.id, temp.pixmap);
		}
	}
	
	public class DownloadedPixmap
	{
		public String id;
		public Pixmap pixmap;
		public int width, height, index;
		
		public DownloadedPixmap(String id, Pixmap pixmap, int width, int height)
		{
			this.id = id;
			this.pixmap = pixmap;
			this.width = width;
			this.height = height;
		}
	}
	
	public class DownloadTask implements Runnable
	{
		private String url;
		
		public DownloadTask(String url)
		{
			this.url = url;
		}
		
		private Pixmap download(String url)
		{
			InputStream in = null;
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(true);
				
				boolean redirect = false;
				
				// normally, 3xx is redirect
				int status = conn.getResponseCode();
				// Only 301, 302 and 303 are followed, and for one hop only; any other non-OK
				// status falls through to getInputStream, which throws for error codes, and the
				// exception returns null.
				if (status != HttpURLConnection.HTTP_OK)
				{
					if (status == HttpURLConnection.HTTP_MOVED_TEMP ||
							status == HttpURLConnection.HTTP_MOVED_PERM
							|| status == HttpURLConnection.HTTP_SEE_OTHER)
						redirect = true;
				}
				
				if (redirect)
				{
					// get redirect url from "location" header field
					final String newUrl = conn.getHeaderField("Location");
					
					// open the new connection again
					conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);
				}
				
				in = conn.getInputStream();
				// Decoding the stream into a pixmap is delegated to the platform resolver.
				Pixmap pixmap = resolver.formatBitmap(in);
				return pixmap;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Exception ignored)
					{
						ignored.printStackTrace();
					}
				}
			}
			// Any failure ends here as null, which makes run try again.
			return null;
		}
		
		@Override
		public void run()
		{
			// An existing texture for this URL means nothing is downloaded.
			final Texture cache = CloudTextureStorage.storage.get(url);
			if (cache == null)
			{
				// Spaces are percent-encoded for the request only; the original url stays the
				// storage key.
				final String link = url.replaceAll(" ", "%20");
				Pixmap pixmap;
				
				int count = 0;
				// Up to four attempts, stopping at the first non-null pixmap.
				do
				{
					count++;
					pixmap = download(link);
				} while (pixmap == null && count < 4);
				
				if (pixmap != null)
				{
					int width = pixmap.getWidth();
					int height = pixmap.getHeight();
					
					// The decoded image is copied into a new pixmap of the same size and format,
					// and the original is disposed; only the copy is queued.
					Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
					potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
					
					pixQueue.add(new DownloadedPixmap(url, potPixmap, width, height));
					pixmap.dispose();
				}
			}
		}
	}
	
	@Override
	protected void processEntities(Array<Entity> entities)
	{
		for (int i = 0, s = entities.size; s > i; i++)
			process(entities.get(i));
		
		// Runs after the download threads are dispatched, so a queued image is bound at most one
		// tick after its worker finished.
		bindTexture();
	}
}
