package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.GameBai;
import obtaria.game.systems.AnimationRenderSystem;
import obtaria.game.systems.AnimationTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.CardRenderSystem;
import obtaria.game.systems.CardTweeningSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.NumbersRenderSystem;
import obtaria.game.systems.NumbersTweeningSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.systems.UserRenderSystem;
import obtaria.game.systems.ZIndexCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

public class TLDLScene extends Scene {
	private int[] cardRemain;

	private BitmapFont font13;

	private Image buttonBackground;

	private TextButton danhButton;
	private TextButton boluotButton;
	private Button startButton;
	
	private Button quitButton;

	private Label countDownLabel;

	private SceneLoader loader;

	private Label [] cardRemainLabel;

	private SceneRenderSystem sceneRenderSystem;
	private CardRenderSystem cardRenderSystem;
	private UserRenderSystem userRenderSystem;
	private UserHandlerSystem userHandlerSystem;
	private TouchedCardHandlerSystem cardHandlerSystem;
	private AnimationRenderSystem animationRenderSystem;
	private NumbersRenderSystem numbersRenderSystem;

	private Image preparingPlayImage;

	private TextureRegion background;

	private int seat;

	private Image arrow;

	private long  countSoundDealCard;
	private Table boluot;
	private NinePatch fitPatch;
	

	@Override
	protected void onRender(SpriteBatch batch) {
		world.process();
		Gdx.gl.glClearColor(0,0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		// The background is opaque, so blending is off while it is drawn. It is turned back on
		// before anything translucent.
		batch.disableBlending();
		batch.draw(background, 0, 0);
		// The patch is drawn under the full-screen viewport, behind the controls. It is drawn only
		// while they are shown and the game viewport leaves a bottom margin.
		if (buttonBackground.isVisible() && parent.getViewPort().y > 0){
			fitPatch.draw(batch, buttonBackground.getX(), buttonBackground.getY(), buttonBackground.getWidth(), buttonBackground.getHeight());
		}

		batch.enableBlending();
		batch.flush();
		// Flush first so the background already queued is drawn under the full-screen viewport.
		// Everything after this line is drawn inside the game viewport only.
		Gdx.gl.glViewport((int)parent.getViewPort().x, (int)parent.getViewPort().y,
				(int)parent.getViewPort().width, (int)parent.getViewPort().height);
		batch.setColor(Color.WHITE);

		sceneRenderSystem.setSpriteBatch(batch);
		sceneRenderSystem.process();
		userRenderSystem.setSpriteBatch(batch, parent.getShaderBatch());
		userRenderSystem.process();

		// The stages draw with their own batch, so this batch is ended around each stage draw and
		// begun again afterwards. The layer order is scene, users, backStage, then cards, numbers,
		// animations and chat preview, then frontStage on top.
		batch.end();
		backStage.draw();
		batch.begin();
		batch.setColor(Color.WHITE);
		cardRenderSystem.setSpriteBatch(batch);
		cardRenderSystem.process();

		numbersRenderSystem.setSpriteBatch(batch);
		numbersRenderSystem.process();

		animationRenderSystem.setSpriteBatch(batch);
		animationRenderSystem.process();
		drawPreviewChat(batch);
		// countSoundDealCard holds the time the deal sound started, or -1 when none is running.
		// The sound is cut 1500 ms after that start time.
		if(countSoundDealCard== -1){
		}else if(System.currentTimeMillis()- countSoundDealCard > 1500L){
			dealCardSound.stop();
			countSoundDealCard = -1;
		}
		batch.end();
		frontStage.draw();
		// The batch is left begun on return, as it was on entry, so the caller can end it.
		batch.begin();
	}

	

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void unload() {
		// Assets taken through the loader are released here.
		loader.unload();
	}

	private Table [] countCard;

	private Label dangxemLabel;

	private Table chatBoard;
	private Button chatButton;
	private Button closeButton;
	private Button sendButton;
	private TextField chatField;
	private Table messageContainer;
	private ScrollPane messageScroll;

	private void initSound() {
		// Every sound must already be loaded by the AssetManager, or get throws.
		AssetManager asset = parent.getAssetManager();
		dealCardSound = asset.get("data/sound/tala/ChiaBai.mp3", Sound.class);
		fightCardSound = asset.get("data/sound/tala/DanhBai.mp3", Sound.class);
		startGame = asset.get("data/sound/tala/BatDauGame.mp3", Sound.class);
		lostGame = asset.get("data/sound/tala/Bet.mp3", Sound.class);
		winGame = asset.get("data/sound/tala/Nhat.mp3", Sound.class);
		sortCardSound = asset.get("data/sound/tala/XepBai.mp3", Sound.class);
		lowestSound = asset.get("data/sound/tala/Mom.mp3", Sound.class);
		chatQuanSound = asset.get("data/sound/tala/AnBaiRac.mp3", Sound.class);
		countDownSound = asset.get("data/sound/tala/DemGio.mp3", Sound.class);
	}

	private Sound dealCardSound;
	private Sound fightCardSound;
	private Sound startGame;
	private Sound lostGame;
	private Sound winGame;
	private Sound sortCardSound;
	private Sound lowestSound;
	private Sound chatQuanSound;
	private Sound countDownSound;


	private void initWorld(){
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new AnimationTweeningSystem());
		world.setSystem(new CardTweeningSystem());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new ZIndexCardHandlerSystem());
		world.setSystem(new NumbersTweeningSystem());
		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

		// The render systems are registered with the true flag, and onRender calls their process()
		// itself in draw order. Only the tweening and handler systems run inside world.process().
		animationRenderSystem =  world.setSystem(new AnimationRenderSystem(), true);
		cardHandlerSystem = world.setSystem(new TouchedCardHandlerSystem(parent.getCamera(),parent.getViewPort()));
		sceneRenderSystem =  world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(new UserRenderSystem(((GameBai) parent).getShaderManager(),parent.getViewPort()),true);
		userHandlerSystem =  world.setSystem(new UserHandlerSystem(parent.getCamera(),parent.getViewPort(),this));
		cardRenderSystem = world.setSystem(new CardRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new NumbersRenderSystem(), true);
		// Multiple-choice mode lets several cards be selected for one fight. Their ids are read
		// back by danhButton.
		cardHandlerSystem.setMode(TouchedCardHandlerSystem.MODE.MULTIPLE_CHOICE);
		cardHandlerSystem.setOnlyChoice(true);
		world.initialize();
		//end create systems
		AssetManager asset = parent.getAssetManager();
		// Atlases are assigned only after world.initialize(). AssetManager.get throws if an atlas
		// has not finished loading.
		sceneRenderSystem.assignResource(asset.get("atlas/_ggg.atlas", TextureAtlas.class));
		userRenderSystem.assignResource(asset.get("atlas/_mmm.atlas", TextureAtlas.class));
		cardRenderSystem.assignResource(asset.get("atlas/_bbb.atlas", TextureAtlas.class));
		animationRenderSystem.assignResource(asset.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(asset.get("atlas/_fff.atlas", TextureAtlas.class));
		//create entity
		if (Data.RoomVip) {
			EntityFactory.createSprite(world,100,80,"table1_vip",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
		} else {
			EntityFactory.createSprite(world,100,80,"table1",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
		}
		EntityFactory.createSprite(world,25,5,"info_back",SpriteComponent.Layer.ACTORS_1,0).addToWorld();
	}

	private void initUI(){
		TextureRegion upRegion = loader.assignRegion("button_start_up");;
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getIciel22p0(),Colors.colorPinkIdol);
		Label gameLabel = new Label("TLĐL", labelStyle);
		gameLabel.setPosition(Config.positionLabelName,60);
		backStage.addActor(gameLabel);
		
		
		
		startButton = new Button(new TextureRegionDrawable(upRegion), null);
		// The button is centred on the virtual screen, then moved 20 px down.
		startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, Game.VIRTUAL_HEIGHT / 2 - startButton.getHeight() / 2 - 20);
		startButton.addListener(new ClickListener() {
			// Returning true only for button 0 makes touchUp fire for primary presses only. The
			// pressed tint is undone in touchUp.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					startButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				startButton.setColor(Color.WHITE);
				SFSObject params = new SFSObject();
				params.putInt("seat", seat);
				connector.sendUDP("game.ready", params, false);
				// The ready request is sent once per show, because the button hides itself right
				// away.
				startButton.setVisible(false);
			}
		});
		// It stays hidden until game logic shows it.
		startButton.setVisible(false);
		backStage.addActor(startButton);

		buttonBackground = new Image(loader.assignRegion("background_control"));
		buttonBackground.setVisible(false);
		buttonBackground.setPosition(0, Game.VIRTUAL_HEIGHT - buttonBackground.getHeight());
		backStage.addActor(buttonBackground);
		TextButton.TextButtonStyle styleTextButton = new TextButton.TextButtonStyle();
		styleTextButton.font = FontFactory.getFont22();
		danhButton = new TextButton("Đánh",styleTextButton);
		danhButton.setBounds(640, buttonBackground.getY(), 160, 60);
		
		danhButton.getLabelCell().padBottom(10);
		danhButton.setColor(1,1,1,0.2f);
		danhButton.setVisible(false);
		danhButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Alpha 1 marks the button as enabled and 0.2 as disabled. After a fight is sent,
				// the button drops back to 0.2 so later taps are ignored until something sets
				// alpha to 1 again.
				if (danhButton.getColor().a == 1f) {
					List<Integer> cars = cardHandlerSystem.getSelectedCards();
					// An empty selection only shows a toast and sends nothing.
					if (cars.size()<=0) {
						toast("Bạn chưa chọn quân bài để đánh");
					} else {
						SFSObject params = new SFSObject();
						params.putInt("seat", seat);
						params.putIntArray("cards", cars);
						connector.sendUDP("game.fight", params, false);
						danhButton.setColor(1,1,1,0.2f);
						arrow.setVisible(false);
					}

				}
			};
		});

		frontStage.addActor(danhButton);
		boluotButton = new TextButton("Bỏ lượt",styleTextButton);
		boluotButton.setBounds(0, buttonBackground.getY(), 160, 60);
		
		boluotButton.getLabelCell().padBottom(10);
		boluotButton.setColor(1,1,1,0.2f);
		boluotButton.setVisible(false);
		boluotButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Same alpha-as-enabled rule as danhButton: a skip is sent once, then the button
				// is disabled.
				if(boluotButton.getColor().a == 1f){
					SFSObject params = new SFSObject();
					params.putInt("seat", seat);
					connector.sendUDP("game.skip", params, false);
					boluotButton.setColor(1,1,1,0.2f);
					arrow.setVisible(false);
					arrow.setVisible(false);
				}
			}
		});
		frontStage.addActor(boluotButton);
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = FontFactory.getFont30();
		
		countDownLabel = new Label("", style);
		countDownLabel.setScale(4);
		countDownLabel.setVisible(false);
		countDownLabel.setPosition(385, 205);
		frontStage.addActor(countDownLabel);
		cardRemainLabel = new Label[4];
		// cardRemain and countCard must already have at least 4 slots, one per seat. They are
		// filled here but not allocated. Each seat starts at 13 cards, matching the label text.
		for(int i = 0 ; i < 4 ; i++){
			cardRemain[i] = 13;
			cardRemainLabel[i] = new Label("13", style);
			frontStage.addActor(cardRemainLabel[i]);
		}
		setVisibleCardRemain(false);

		arrow = new Image(loader.assignRegion("arrow"));
		arrow.setVisible(false);
		frontStage.addActor(arrow);
		preparingPlayImage = new Image(loader.assignRegion("begin_text"));
		preparingPlayImage.setVisible(false);
		
		
		preparingPlayImage.setPosition(Game.VIRTUAL_WIDTH/2-153,Game.VIRTUAL_HEIGHT/2-17+80);
		frontStage.addActor(preparingPlayImage);
		upRegion = loader.assignRegion("button_quit_up");
		quitButton = new Button(new TextureRegionDrawable(upRegion), null);
		quitButton.setPosition(5, 2);
		quitButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					quitButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				quitButton.setColor(Color.WHITE);
				onBackPressed();
			};
		});
		frontStage.addActor(quitButton);
		Label.LabelStyle labelStyle2 = new Label.LabelStyle();
		
		boluot = new Table();
		// Transform is needed for scale to affect the table. Scale 0 keeps it hidden until it is
		// scaled up, and the origin at the label centre makes it grow from the middle.
		boluot.setTransform(true);
		Label.LabelStyle labelStyle1 = new Label.LabelStyle(font13,Color.BLACK);
		labelStyle1.background = new NinePatchDrawable(loader.assignPatch("white_patch"));
		Label boluotLabel = new Label("Bỏ lượt", labelStyle1);
		boluot.addActor(boluotLabel);
		boluot.setScale(0);
		boluot.setOrigin(boluotLabel.getWidth()/2,boluotLabel.getHeight()/2);
		frontStage.addActor(boluot);
		for (int i = 0; i < 4; i++) {
			countCard[i] = new Table();
			// Per-seat counters start at scale 0 and are hidden until scaled up.
			countCard[i].setTransform(true);
			countCard[i].setScale(0);
			frontStage.addActor(countCard[i]);
		}
		Label.LabelStyle labelStyle3 = new Label.LabelStyle(FontFactory.getFont22(), new Color(1,1,1,0.3f));
		dangxemLabel = new Label("Đang xem...",labelStyle3);
		dangxemLabel.setPosition(10,450);
		
		backStage.addActor(dangxemLabel);
		createBackOptionTable();
		
		createResultTable();

		Image chatBoxImage = new Image(loader.assignRegion("chat_box"));
		chatBoxImage.setPosition(570,2);
		backStage.addActor(chatBoxImage);

		//Khung chat
		upRegion = loader.assignRegion("button_chat_up");
		chatButton = new Button(new TextureRegionDrawable(upRegion), null);
		chatButton.setPosition(742, 2);
		chatButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					chatButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				chatButton.setColor(Color.WHITE);
				// clearActions stops a half-finished close before the open starts, so the two
				// tweens never run together. The scale takes 0.4 s and the alpha 0.6 s.
				chatBoard.clearActions();
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(1f, 1f,0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));
			};
		});
		frontStage.addActor(chatButton);

		//board

		chatBoard = new Table();
		chatBoard.setTransform(true);
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5,5);
		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);
		
		upRegion = loader.assignRegion("x_button_up");
		closeButton = new Button(new TextureRegionDrawable(upRegion), null);
		// The close and send buttons are placed against a 585 by 342 board. With a 40 px button,
		// close sits at x 540.
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					closeButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.WHITE);
				// This reverses the open: scale and alpha go back to 0, so the board stays in the
				// stage but is invisible.
				chatBoard.clearActions();
				chatBoard.addAction(Actions.parallel(Actions.scaleTo(0f, 0f,0.4f, Interpolation.swingIn), Actions.alpha(0f, 0.6f, Interpolation.fade)));
			};
		});
		chatBoard.addActor(closeButton);

		upRegion = loader.assignRegion("button_send_up");
		sendButton = new Button(new TextureRegionDrawable(upRegion), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342 - sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0){
					sendButton.setColor(0.8f, 0.8f, 0.8f, 1f);
					return true;
				}
				return false;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(Color.WHITE);

				String message = chatField.getText();
				// Blank or whitespace-only text is not sent, but the field is cleared either way.
				// The text is sent untrimmed.
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(),Data.USER_NAME);
				}

				chatField.setText("");

				// This button flushes the virtual keyboard, while the keyboard's done listener
				// below clears it.
				parent.getVirtualKeyboard().flush();
			};
		});
		chatBoard.addActor(sendButton);
		TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
		textStyle.font = FontFactory.getFont22();
		textStyle.fontColor = Color.WHITE;
		chatField = new TextField("", textStyle);
		chatField.setBounds(25, 288, 420, 40);
		parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
		parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
			@Override
			public void done() {
				String message = chatField.getText();
				if (message.trim().length() > 0) {
					connector.sendChatMessage(chatField.getText(),Data.USER_NAME);
				}

				chatField.setText("");
				parent.getVirtualKeyboard().clear();
			}
		});
		chatBoard.addActor(chatField);

		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// The field is registered again on every touch, so the virtual keyboard always
				// targets the chat field. Returning true claims the touch.
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});

		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		// Only vertical scrolling is allowed, so messages scroll up and down.
		messageScroll.setScrollingDisabled(true, false);
		messageScroll.setPosition(20, 10);
		chatBoard.addActor(messageScroll);
		// With the origin near the board's lower right, the board opens and closes toward the chat
		// button corner.
		chatBoard.setOrigin(560,10);
		// The board starts closed and is opened only by chatButton.
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);

		initUserInfoBoard();
	}

}
