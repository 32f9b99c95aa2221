/*
 * Starts the real AndroidLauncher activity under Robolectric, with native loading turned off and
 * the GL 2.0 check shadowed, then inspects the GameBai instance it creates. The tests check which
 * platform services the launcher wires in and the intents the telephone service starts. They also
 * check the success or error results it reports and the image pick-and-upload round trip through a
 * local WebServer. The last one checks that a purchase here sends nothing to the connector.
 */
package com.s69.gamebai.doithuong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.badlogic.gdx.utils.GdxNativesLoader;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.GameBai;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import standin.WebServer;

/**
 * ShadowAndroidGraphics is attached so the launcher can create its graphics under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

	static {
		// libGDX 1.5.5 has no natives for every machine; the tests need none.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private AndroidLauncher launcher;
	private GameBai game;
	private final List<String> results = new ArrayList<String>();
	/**
	 * Records outcomes in call order, so one list can check several calls.
	 */
	private final ITelephone.OnFinishListener listener = new ITelephone.OnFinishListener() {
		@Override
		public void success() {
			results.add("success");
		}

		@Override
		public void error() {
			results.add("error");
		}
	};

	@Before
	public void start() {
		// setup() takes the activity through its creation lifecycle, so the game and its services
		// exist before each test.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		game = (GameBai) launcher.getApplicationListener();
	}

	@Test
	public void theLauncherStartsTheGameWithItsAndroidServices() {
		assertEquals(GameBai.Platform.Android, GameBai.platform);
		assertTrue(game.getConnector() instanceof AndroidClient);
		assertTrue(game.getPlatformResolver() instanceof AndroidResolver);
		assertTrue(game.getTelephone() instanceof AndroidTelephone);
		assertTrue(game.getUploader() instanceof AndroidUploader);
		assertSame(launcher, ((AndroidIAPResolver) GameBai.iapResolver).androidApplication);
		// Launching also leaves Config.HOST pointing at the local machine.
		assertEquals("127.0.0.1", obtaria.game.core.Config.HOST);
	}

	@Test
	public void dialingTheBrowserAndSmsOpenTheirAppsAndReport() {
		ShadowActivity shadow = shadowOf(launcher);
		game.getTelephone().callNumber("19001080", listener);
		// Each call starts one activity, and getNextStartedActivity returns them in the order they
		// were started.
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:19001080", dial.getDataString());
		game.getTelephone().openBrowser("http://127.0.0.1/update", listener);
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/update", view.getDataString());
		game.getTelephone().sendSms("8785", "NAP 10 an", listener);
		Intent sms = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:8785", sms.getDataString());
		assertEquals("NAP 10 an", sms.getStringExtra("sms_body"));

		// A device without a messaging app.
		shadowOf(launcher.getApplication()).checkActivities(true);
		game.getTelephone().sendSms("8785", "NAP 10 an", listener);
		assertEquals(Arrays.asList("success", "success", "success", "error"), results);
	}

	@Test
	public void aPickedImageIsUploadedAndTheReplyHandedToTheGame() throws Exception {
		final List<String> replies = new ArrayList<String>();
		game.getUploader().choiceImageAndUploadToServer(new IUploader.ResponseListener() {
			@Override
			public void response(String data) {
				replies.add(data);
			}
		});
		// The pick intent is only recorded; its result is delivered by hand below.
		ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// Serves files from stubs/web on a free port, and UPLOAD_URI is pointed at it before the
		// result triggers the upload.
		WebServer web = new WebServer(new File("stubs/web"));
		web.start("127.0.0.1", 0);
		try {
			obtaria.game.core.Config.UPLOAD_URI = "http://127.0.0.1:" + web.getPort() + "/GameFileUpload/ProfilePicture";
			File image = File.createTempFile("avatar", ".png");
			image.deleteOnExit();
			// A few bytes suffice, since the test only needs the upload to reach the server and
			// bring back its reply.
			Files.write(image.toPath(), new byte[] { 1, 2, 3 });
			// Delivering RESULT_OK with the temp file's Uri starts the upload of that file.
			shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
			// The reply waits for the game's thread.
			for (int i = 0; i < 100 && launcher.getRunnables().size == 0; i++)
				Thread.sleep(50);
			// The reply is posted as a runnable from another thread; the loop above waits up to
			// five seconds for it, and running it here plays the game thread's part.
			launcher.getRunnables().first().run();
		} finally {
			// The server is stopped even when the wait or the upload fails.
			web.stop();
		}
		assertEquals(1, replies.size());
		// The reply is also the failure message, so a mismatch shows what came back.
		assertTrue(replies.get(0), replies.get(0).contains("\"result\":\"1\""));
	}

	@Test
	public void aPurchaseEndsUnpaid() {
		final List<String> sent = new ArrayList<String>();
		// The connector is replaced by a proxy that records the command of every send call and
		// returns null for everything else.
		game.setConnector((ISFSConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISFSConnector.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("send"))
							sent.add((String) args[0]);
						return null;
					}
				}));
		game.initIAPPurchase("key", new String[] { "coin_1" });
		GameBai.iapResolver.requestPurchase("coin_1");
		// A paid purchase would go to the server to be verified.
		assertEquals(new ArrayList<String>(), sent);
	}
}
