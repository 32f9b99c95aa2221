/*
 * Runs in two states. In Loading, load() queues the shared atlases and sounds and may start a
 * settings thread, and onUpdate spins the indicator until both the asset manager and
 * settingsResult are done. It then builds the widgets and switches to Running, where the form
 * drives login(). login() connects through the game's ISFSConnector when no connection is kept,
 * then sends the login. On success it fills Data, saves the account in Preferences and changes to
 * LobbyState; login_error replies and dispatched errors appear as a toast. onResume must come
 * before onUpdate, since it sets the connector and response controller that the Running state
 * reads.
 */
package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.game.core.Config;
import obtaria.game.core.ConfigLoader;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

/**
 * Login scene: it loads what every later scene takes for granted (Config.resources, Config.sounds)
 * and, when LOAD_CONFIG_HTTP is set, the settings, rules and regulation, showing the progress.
 * Then it shows the user name and password fields and logs in.
 */
public class LoginState extends ManualState {
	/**
	 * Loading draws the spinner and progress; Running draws the form and reads server replies.
	 */
	public static enum State {
		Loading, Running
	}

	private static final String EMPTY_FIELD = "Vui lòng nhập tên đăng nhập và mật khẩu!";

	private State state = State.Loading;
	/**
	 * loader.load() runs in load() and loader.unload() in unload(); onAssignResources takes its
	 * regions through assignRegion.
	 */
	private SceneLoader loader = new SceneLoader(parent,
			new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas" });

	/**
	 * Both stages share one viewport and the parent's sprite batch. backStage holds the background
	 * and logo; frontStage holds the form and the toast.
	 */
	private Viewport viewport;
	private Stage frontStage;
	private Stage backStage;

	/**
	 * loading is drawn centred at loadingPos, and loadingSp spins over it. patch is the toast
	 * label's background.
	 */
	private TextureRegion loading;
	private Sprite loadingSp;
	private Vector2 loadingPos;
	private NinePatch patch;

	private TextField usernameField, passwordField;
	private CheckBox rememberCheckbox;
	private TextButton loginButton;
	private Label label;
	/**
	 * A transform-enabled table around label, so the pop-in animation can scale it from 0 to 1.
	 */
	private Table toast;

	private ISFSConnector connector;
	private SFSResponseController responseController;

	/** Set while a connect or login is under way, so the button sends nothing more. */
	private volatile boolean connecting;
	/** True once connect succeeded; a logout keeps the connection, so the next login skips it. */
	private volatile boolean connected;
	/** Null until the settings thread ends; then the message of its failure, or "". */
	private volatile String settingsResult;

	public LoginState(final GameBai game) {
		super(game);
	}

	/**
	 * The stages and the loading indicator need GL, so they are built on the first load(), not in
	 * the constructor.
	 */
	private void initLoading() {
		viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT, parent.getCamera());
		// Fitted to the window at once, so the first frames before any resize() are drawn at the
		// right scale.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		frontStage = new Stage(viewport, parent.getSpriteBatch());
		backStage = new Stage(viewport, parent.getSpriteBatch());
		// Same order as the other scenes: frontStage right after the virtual keyboard, backStage
		// last.
		input.getProcessors().insert(1, frontStage);
		input.getProcessors().add(backStage);

		AssetManager asset = parent.getAssetManager();
		// Loaded synchronously with finishLoading, because the indicator's own images must exist
		// before the first Loading frame; everything else loads step by step in onUpdate.
		if (!asset.isLoaded("atlas/_ddd.atlas", TextureAtlas.class)) {
			asset.load("atlas/_ddd.atlas", TextureAtlas.class);
			asset.finishLoading();
		}
		TextureAtlas atlas = asset.get("atlas/_ddd.atlas", TextureAtlas.class);
		loading = atlas.findRegion("loading");
		TextureRegion rotating = atlas.findRegion("rotating");
		// Linear filtering keeps the scaled and rotating indicator smooth.
		loading.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		rotating.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Shared regions: flipped only once, whichever scene gets them first.
		if (!loading.isFlipY()) loading.flip(false, true);
		if (!rotating.isFlipY()) rotating.flip(false, true);

		loadingPos = new Vector2();
		// Centres the loading image: a 200-wide region in an 800-wide view starts at x 300.
		loadingPos.x = (Game.VIRTUAL_WIDTH - Math.abs(loading.getRegionWidth())) / 2;
		loadingPos.y = (Game.VIRTUAL_HEIGHT - Math.abs(loading.getRegionHeight())) / 2;

		loadingSp = new Sprite(rotating);
		loadingSp.flip(false, true);
		// Origin at the sprite's centre, so rotate() spins it in place.
		loadingSp.setOrigin(loadingSp.getWidth() / 2, loadingSp.getHeight() / 2);
		loadingSp.setPosition((Game.VIRTUAL_WIDTH - loadingSp.getWidth()) / 2 - 28, (Game.VIRTUAL_HEIGHT - loadingSp.getHeight()) / 2);

		patch = atlas.createPatch("toast");
	}

	@Override
	public void load() {
		// frontStage is null only before the first load. Later visits reuse the stages, so they
		// are not inserted into the input processors twice.
		if (frontStage == null)
			initLoading();
		AssetManager asset = parent.getAssetManager();
		// The atlases and sounds that the lobby and the tables take for granted; loaded once and
		// kept for the whole run.
		for (String name : Config.resources) {
			// The isLoaded checks keep a second visit from queueing assets again.
			if (!asset.isLoaded(name, TextureAtlas.class))
				asset.load(name, TextureAtlas.class);
		}
		for (String name : Config.sounds) {
			if (!asset.isLoaded(name, Sound.class))
				asset.load(name, Sound.class);
		}
		loader.load();

		// Once settingsResult is non-null it stays so, so the HTTP settings are fetched at most
		// once per run and a failure is not retried. Without LOAD_CONFIG_HTTP it becomes "" at
		// once, so onUpdate does not wait.
		if (Config.LOAD_CONFIG_HTTP && settingsResult == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ConfigLoader.load();
						// Set only after ConfigLoader.load returns, so onUpdate never reaches
						// Running while the settings are half read.
						settingsResult = "";
					} catch (Exception e) {
						settingsResult = "Không tải được cấu hình, dùng cấu hình mặc định!";
					}
				}
			}).start();
		} else if (settingsResult == null) {
			settingsResult = "";
		}
	}

	@Override
	public void unload() {
		loader.unload();
	}

	@Override
	protected void onAssignResources() {
		// Clearing both stages keeps a second visit from stacking a second background, logo or
		// form.
		frontStage.clear();
		backStage.clear();

		backStage.addActor(new Image(loader.assignRegion("background")));
		Image logo = new Image(loader.assignRegion("logo"));
		logo.setPosition((Game.VIRTUAL_WIDTH - logo.getWidth()) / 2, 20);
		backStage.addActor(logo);

		// The widgets are built on the first visit only and re-added afterwards, so each listener
		// is attached once.
		if (usernameField == null) {
			TextureRegion upRegion = loader.assignRegion("edittext");
			TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
			txfStyle.font = FontFactory.getFont20();
			txfStyle.fontColor = Color.WHITE;
			txfStyle.background = new TextureRegionDrawable(upRegion);
			// A left padding of 10 keeps the typed text off the field's edge.
			txfStyle.background.setLeftWidth(10);
			// The text cursor is drawn only on desktop, as in the other scenes.
			if (GameBai.platform == GameBai.Platform.Desktop)
				txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));

			usernameField = new TextField("", txfStyle);
			usernameField.setPosition((Game.VIRTUAL_WIDTH - upRegion.getRegionWidth()) / 2, 240);
			usernameField.setSize(upRegion.getRegionWidth(), upRegion.getRegionHeight());
			usernameField.setMessageText("Tên đăng nhập");
			usernameField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			usernameField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					requestKeyboard(usernameField, 0, 0);
					return true;
				}
			});

			passwordField = new TextField("", txfStyle);
			// Layout chains from the user name field: the password field sits one field height
			// plus 15 further, the checkbox one field height plus 10 past that, and the button 40
			// past the checkbox.
			passwordField.setPosition(usernameField.getX(), usernameField.getY() + upRegion.getRegionHeight() + 15);
			passwordField.setSize(upRegion.getRegionWidth(), upRegion.getRegionHeight());
			passwordField.setMessageText("Mật khẩu");
			passwordField.setPasswordMode(true);
			passwordField.setPasswordCharacter('*');
			passwordField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			passwordField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					requestKeyboard(passwordField, 2, 0);
					return true;
				}
			});

			rememberCheckbox = new CheckBox(" Nhớ mật khẩu", new CheckBox.CheckBoxStyle(
					new TextureRegionDrawable(loader.assignRegion("remember password_up")),
					new TextureRegionDrawable(loader.assignRegion("remember password_down")),
					FontFactory.getFont18(), Color.WHITE));
			rememberCheckbox.setPosition(usernameField.getX(), passwordField.getY() + upRegion.getRegionHeight() + 10);

			TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
			buttonStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			buttonStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			buttonStyle.font = FontFactory.getFont22();
			buttonStyle.fontColor = Color.WHITE;
			loginButton = new TextButton("Đăng nhập", buttonStyle);
			loginButton.setPosition((Game.VIRTUAL_WIDTH - loginButton.getWidth()) / 2, rememberCheckbox.getY() + 40);
			loginButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The user name is trimmed and the password taken as typed. A name of only
					// spaces therefore fails the empty check.
					String refusal = login(usernameField.getText().trim(), passwordField.getText());
					if (refusal != null)
						toast(refusal);
				}
			});

			Label.LabelStyle labelStyle = new Label.LabelStyle();
			labelStyle.background = new NinePatchDrawable(patch);
			labelStyle.font = FontFactory.getFont18();
			labelStyle.fontColor = Color.WHITE;
			label = new Label("", labelStyle);
			label.setAlignment(0);
			toast = new Table();
			toast.setTransform(true);
			toast.addActor(label);
		}
		// The fields keep what was typed; a new visit starts from the remembered account.
		Preferences prefs = Gdx.app.getPreferences(Config.PREFERENCE_NAME);
		// The saved password is "" unless remember was checked at the last successful login.
		usernameField.setText(prefs.getString("username", ""));
		passwordField.setText(prefs.getString("password", ""));
		rememberCheckbox.setChecked(prefs.getBoolean("remember", false));

		frontStage.addActor(usernameField);
		frontStage.addActor(passwordField);
		frontStage.addActor(rememberCheckbox);
		frontStage.addActor(loginButton);
		// Scale 0 keeps the toast invisible until toast() animates it in.
		toast.setScale(0);
		frontStage.addActor(toast);
	}

	/**
	 * Connects (unless still connected from an earlier login) and logs in to Config.ZONE_GAME. An
	 * empty field is refused before anything is sent: the refusal message is returned, else null.
	 */
	String login(final String name, final String password) {
		// The empty check comes before connecting is set, so a refusal never blocks the next try.
		if (name.length() == 0 || password.length() == 0)
			return EMPTY_FIELD;
		// A click during a try is ignored, and null means no toast is shown.
		if (connecting)
			return null;
		connecting = true;
		// A connection kept from an earlier login, for example after a logout, is reused, and only
		// the login is sent.
		if (connected) {
			sendLogin(name, password);
		} else {
			connector.connect(Config.HOST, Config.SOCKET_PORT_TCP, new ISFSConnector.OnResponseListener() {
				@Override
				public void success() {
					connected = true;
					sendLogin(name, password);
				}

				@Override
				public void error() {
					// Clearing connecting re-enables the button; connected stays false, so the
					// next click tries to connect again.
					connecting = false;
					toast("Không kết nối được tới máy chủ, vui lòng thử lại!");
				}
			});
		}
		// Null here only means nothing was refused; the outcome arrives later through the
		// callbacks and the response queue.
		return null;
	}

	private void sendLogin(final String name, final String password) {
		// The connector replaces it with the server's name for the user when the reply has one.
		Data.USER_NAME = name;
		connector.login(name, password, new SFSObject(), Config.ZONE_GAME, new ISFSConnector.OnResponseListener() {
			@Override
			public void success() {
				// Data.ID takes the name as typed, while Data.USER_NAME may have been replaced by
				// the server's name.
				Data.ID = name;
				Data.LOGIN_TYPE = 0;
				// A new session is in no room yet, so the lobby joins its room again.
				Data.RoomName = "";
				remember(name, password);
				// Cleared before changeState, so the flag is false when this scene is shown again.
				connecting = false;
				parent.changeState("LobbyState");
			}

			@Override
			public void error() {
				// The reason comes as the login_error reply.
				connecting = false;
			}
		});
	}

	private void remember(String name, String password) {
		// The checkbox exists only after the first onAssignResources; before that, nothing is
		// saved.
		if (rememberCheckbox == null)
			return;
		Preferences prefs = Gdx.app.getPreferences(Config.PREFERENCE_NAME);
		prefs.putString("username", name);
		prefs.putBoolean("remember", rememberCheckbox.isChecked());
		// The password is stored only when the box is checked. Otherwise "" overwrites any earlier
		// saved password. The user name is always stored.
		prefs.putString("password", rememberCheckbox.isChecked() ? password : "");
		// flush writes the preferences to storage.
		prefs.flush();
	}

	@Override
	protected void onUpdate(float deltaT) {
		if (state == State.Loading) {
			// 500 degrees a second; a 1/60 s frame turns it about 8.3 degrees.
			loadingSp.rotate(500 * deltaT);
			// Running starts once every queued asset is loaded and the settings are read.
			if (parent.getAssetManager().update() && settingsResult != null) {
				// The widgets are built only now, when the atlases they read are loaded.
				assignResources();
				state = State.Running;
				// "" means the settings loaded or were not fetched; only a failure message is
				// shown.
				if (settingsResult.length() > 0)
					toast(settingsResult);
			}
		} else {
			// At most one reply is handled per frame. It is taken off the queue before handling,
			// and every reply other than login_error is dropped.
			if (responseController.hasNext()) {
				SFSResponse response = responseController.obtain();
				String cmd = response.cmd;
				ISFSObject params = response.params;
				responseController.remove();
				if (Config.DEBUG)
					System.out.println(LoginState.class.getSimpleName() + ":: " + cmd);
				if (cmd.equals("login_error"))
					toast(params.getUtfString("data"));
			}
			frontStage.act(deltaT);
			backStage.act(deltaT);
		}
	}

	@Override
	protected void onRender() {
		SpriteBatch batch = parent.getSpriteBatch();
		batch.setColor(1, 1, 1, 1);
		if (state == State.Loading) {
			batch.draw(loading, loadingPos.x, loadingPos.y);
			loadingSp.draw(batch);
			int percent = (int) (parent.getAssetManager().getProgress() * 100);
			FontFactory.getFont20().setColor(Color.WHITE);
			FontFactory.getFont20().draw(batch, "Đang tải... " + percent + "%", loadingPos.x, loadingPos.y + Math.abs(loading.getRegionHeight()) + 10);
		} else {
			// Stage.draw begins and ends the batch itself, so the open batch is ended around the
			// stage draws and begun again for the spinner.
			batch.end();
			backStage.draw();
			frontStage.draw();
			batch.begin();
			if (connecting) {
				// onUpdate does not turn the spinner in Running, so it is rotated here with the
				// frame delta while a connect or login is under way.
				loadingSp.rotate(500 * Gdx.graphics.getDeltaTime());
				loadingSp.draw(batch);
			}
		}
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onResume() {
		// Each visit starts in Loading; for assets already loaded, the first update returns true.
		// A connecting flag left from the last visit is cleared so the button works.
		state = State.Loading;
		connecting = false;
		connector = ((GameBai) parent).getConnector();
		responseController = ((GameBai) parent).getResponseController();
	}

	@Override
	public void onBackPressed() {
		parent.changeState("StateQuit");
	}

	@Override
	public void resize(float x, float y, float width, float height) {
		// The viewport is null until the first load() has built it.
		if (viewport != null)
			viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	public void onErrorDispatched(String message) {
		// A lost connection has to be made again before the next login.
		connected = false;
		connecting = false;
		toast(message);
	}

	private void toast(String message) {
		// pack sizes the label to the text, and the centred origin makes the scale grow from the
		// middle.
		label.setText(message);
		label.pack();
		toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 200);
		toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		// Clearing the actions restarts the animation for a new message instead of queueing it
		// behind the old one.
		toast.clearActions();
		// The toast fades in over 0.2 s at scale 0, swings to full size over 0.2 s, holds 3 s and
		// fades out over 0.3 s, about 3.7 s in all. The final scaleBy(-1, -1) returns it to scale
		// 0, so the next toast starts hidden.
		toast.addAction(Actions.sequence(
				Actions.alpha(0), Actions.alpha(1f, .2f, Interpolation.fade),
				Actions.scaleTo(1, 1, .2f, Interpolation.swingOut),
				Actions.delay(3), Actions.alpha(1), Actions.alpha(0, .3f, Interpolation.fade),
				Actions.scaleBy(-1, -1)));
	}
}
