package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import braravan.Entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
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
import java.util.Vector;
import obtaria.game.components.SpriteComponent;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.EntityFactory;
import obtaria.game.core.GameBai;
import obtaria.game.mb.systems.MBCardRenderSystem;
import obtaria.game.mb.systems.MBCardTweeningSystem;
import obtaria.game.mb.systems.MBDealCardRenderSystem;
import obtaria.game.mb.systems.MBDealCardTweeningSystem;
import obtaria.game.mb.systems.MBExpiringSystem;
import obtaria.game.mb.systems.MBPositionTweeningSystem;
import obtaria.game.mb.systems.MBTouchedCardHandlerSystem;
import obtaria.game.mb.systems.MBUserRenderSystem;
import obtaria.game.mb.systems.MBZIndexCardHandlerSystem;
import obtaria.game.objects.Clock;
import obtaria.game.objects.Message;
import obtaria.game.pk.systems.PKAnimationRenderSystem;
import obtaria.game.pk.systems.PKAnimationTweeningSystem;
import obtaria.game.pk.systems.PKExpiringSystem;
import obtaria.game.pk.systems.PKNumbersRenderSystem;
import obtaria.game.pk.systems.PKNumbersTweeningSystem;
import obtaria.game.pk.systems.PKPositionTweeningSystem;
import obtaria.game.systems.AvatarDownloaderSystem;
import obtaria.game.systems.ExpiringSystem;
import obtaria.game.systems.PositionTweeningSystem;
import obtaria.game.systems.SceneRenderSystem;
import obtaria.game.systems.UserHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

public class MBScene extends Scene {

	// RenderSystem
	protected MBCardRenderSystem cardRenderSystem;
	protected MBDealCardRenderSystem dealCardRenderSystem;
	private SceneRenderSystem sceneRenderSystem;
	private MBUserRenderSystem userRenderSystem;
	private PKAnimationRenderSystem animationRenderSystem;
	private PKNumbersRenderSystem numbersRenderSystem;

	// Handle System
	private UserHandlerSystem userHandlerSystem;
	protected MBZIndexCardHandlerSystem zIndexCardHandlerSystem;
	protected MBTouchedCardHandlerSystem cardHandleSystem;

	protected SceneLoader loader;

	// Back options menu
	private Table backOptionsTable;
	private TextButton standupButton;
	private TextButton backButton;

	// Chat stage
	int messageDistance = 30;

	// chat GUI
	private TextField chatField;
	private Button sendButton;
	private Button closeButton;
	private Table messageContainer;
	private ScrollPane messageScroll;
	private Table chatBoard;
	private Vector<Message> messages;
	private Vector<Message> newMessages;
	private Vector<Message> messageQueue;

	// Chat animation time
	private float time;
	private Label[] readyLabels;
	private int seat;
	private Entity[] seats;
	private int waitingSeat;

	private Table readyContainer;

	private Sound dealCardSound;
	private Sound startSound;
	private float dealerTime;

	private Sound compareSound;
	private float compareTime1;

	private boolean isShowA = false;
	private float compareTime2;
	private float compareTime3;
	private int kindSumarySound;

	private Sound winSound;
	private Sound loseSound;
	private Sound maubinhSound;
	private Sound binhlungSound;
	private float sumaryTime;

	private Clock clock;
	private float delayPreviewMessage;

	private void _initInputProcessor() {
		// Order matters: each touch goes to the virtual keyboard first, then the menus and chat on
		// frontStage, then the seat and card systems, and backStage last. A later processor only
		// gets the event if every earlier one returned false.
		InputMultiplexer inputs = new InputMultiplexer(parent.getVirtualKeyboard(), frontStage, userHandlerSystem,
				cardHandleSystem, backStage);
		Gdx.input.setInputProcessor(inputs);
	}

	private void _initWorld() {
		world.setSystem(new MBCardTweeningSystem());
		world.setSystem(new MBDealCardTweeningSystem());
		world.setSystem(new MBPositionTweeningSystem());
		zIndexCardHandlerSystem = world.setSystem(new MBZIndexCardHandlerSystem());
		world.setSystem(new ExpiringSystem());
		world.setSystem(new PositionTweeningSystem());
		world.setSystem(new PKNumbersTweeningSystem());
		world.setSystem(new PKExpiringSystem());
		world.setSystem(new PKPositionTweeningSystem());
		world.setSystem(new MBExpiringSystem());
		world.setSystem(new PKAnimationTweeningSystem());
		cardHandleSystem = world.setSystem(new MBTouchedCardHandlerSystem(parent.getCamera(), parent.getViewPort()));
		world.setSystem(new AvatarDownloaderSystem(parent.getPlatformResolver()));

		// Render systems are processed manually
		cardRenderSystem = world.setSystem(new MBCardRenderSystem(), true);
		dealCardRenderSystem = world.setSystem(new MBDealCardRenderSystem(), true);
		sceneRenderSystem = world.setSystem(new SceneRenderSystem(), true);
		userRenderSystem = world.setSystem(new MBUserRenderSystem(((GameBai) parent).getShaderManager(),
				parent.getViewPort()), true);
		userHandlerSystem = world.setSystem(new UserHandlerSystem(parent.getCamera(), parent.getViewPort(), this));
		animationRenderSystem = world.setSystem(new PKAnimationRenderSystem(), true);
		numbersRenderSystem = world.setSystem(new PKNumbersRenderSystem(), true);
		// All systems must be registered before this call, and resources can only be assigned
		// after it.
		world.initialize();

		AssetManager assetManager = parent.getAssetManager();
		cardRenderSystem.assignResource(assetManager.get("atlas/_bbb.atlas", TextureAtlas.class));
		dealCardRenderSystem.assignResource(assetManager.get("atlas/_bbb.atlas", TextureAtlas.class));
		sceneRenderSystem.assignResource(assetManager.get("atlas/_ggg.atlas", TextureAtlas.class));
		userRenderSystem.assignResource(assetManager.get("atlas/_mmm.atlas", TextureAtlas.class));
		animationRenderSystem.assignResource(assetManager.get("atlas/_aaa.atlas", TextureAtlas.class));
		numbersRenderSystem.assignResource(assetManager.get("atlas/_fff.atlas", TextureAtlas.class));

		if (Data.RoomVip)
			EntityFactory.createSprite(world, 100, 80, "table1_vip", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		else
			EntityFactory.createSprite(world, 100, 80, "table1", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		EntityFactory.createSprite(world, 25, 5, "info_back", SpriteComponent.Layer.ACTORS_1, 0).addToWorld();
		createSeats();
	}

	private void createSeats() {
		// seats must already hold at least four slots. The rotations 0, -90, 180 and 90 turn each
		// chair toward the table from the top, right, bottom and left.
		seats[0] = EntityFactory.createSprite(world, 370, 400, "ghe", SpriteComponent.Layer.ACTORS_1, 0);
		seats[0].addToWorld();
		seats[1] = EntityFactory.createSprite(world, 700, 215, "ghe", SpriteComponent.Layer.ACTORS_1, -90);
		seats[1].addToWorld();
		seats[2] = EntityFactory.createSprite(world, 370, 8, "ghe", SpriteComponent.Layer.ACTORS_1, 180);
		seats[2].addToWorld();
		seats[3] = EntityFactory.createSprite(world, 28, 215, "ghe", SpriteComponent.Layer.ACTORS_1, 90);
		seats[3].addToWorld();
	}

	private void initChat() {
		chatBoard = new Table();
		// Returning true consumes touches on the board, so they never reach the card and seat
		// handlers or backStage.
		chatBoard.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});

		chatBoard.setTransform(true);
		// Puts the 600-wide board 5 px from the right edge and 5 px from the bottom.
		chatBoard.setPosition(Game.VIRTUAL_WIDTH - 600 - 5, 5);

		Image backImage = new Image(loader.assignRegion("chat_board"));
		chatBoard.addActor(backImage);

		TextureRegion region;
		region = loader.assignRegion("x_button_up");
		closeButton = new Button(new TextureRegionDrawable(region), null);
		closeButton.setPosition(585 - closeButton.getWidth() - 5, 5);
		closeButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Buttons.LEFT) {
					closeButton.setColor(.8f, .8f, .8f, 1);
					return true;
				}
				return false;
			};
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				closeButton.setColor(Color.WHITE);
				chatBoard.clearActions();
				// Hiding scales the board to zero and fades it out. onUpdate only moves new
				// messages in while alpha is exactly 1.
				chatBoard.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			};
		});
		chatBoard.addActor(closeButton);

		region = loader.assignRegion("button_send_up");
		sendButton = new Button(new TextureRegionDrawable(region), null);
		sendButton.setPosition(585 - sendButton.getWidth() - 5, 342
				- sendButton.getHeight() - 5);
		sendButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == Buttons.LEFT) {
					sendButton.setColor(.8f, .8f, .8f, 1);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				sendButton.setColor(Color.WHITE);
				String message = chatField.getText();
				// Blank or whitespace-only text is not sent, but the field is still cleared.
				// Non-blank text is sent untrimmed.
				if (message.trim().length() > 0)
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
				parent.getVirtualKeyboard().flush();
				chatField.setText("");
			}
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
				if (message.trim().length() > 0)
					connector.sendChatMessage(chatField.getText(), Data.USER_NAME);
				chatField.setText("");
				parent.getVirtualKeyboard().clear();
			}
		});
		chatBoard.addActor(chatField);
		chatField.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Registers again on each touch so the virtual keyboard writes into this field.
				parent.getVirtualKeyboard().registerTextField(chatField, 0, 0);
				return true;
			}
		});

		// Message container
		messageContainer = new Table();
		messageScroll = new ScrollPane(messageContainer);
		chatBoard.addActor(messageScroll);

		// The scale animations grow and shrink around this point near the lower right. Scale 0
		// starts the board hidden.
		chatBoard.setOrigin(560, 10);
		chatBoard.setScale(0);
		frontStage.addActor(chatBoard);
	}
	private void initBackOptions() {
		backOptionsTable = new Table();

		backOptionsTable.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Consume touches on the menu
				return true;
			}
		});
		backOptionsTable.setTransform(true);
		backOptionsTable.setPosition(5, 55);

		Image idleImage = new Image(loader.assignRegion("back_options"));
		backOptionsTable.addActor(idleImage);

		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;

		standupButton = new TextButton("Đứng lên", textBtStytle);
		standupButton.setBounds(0, 10, 200, 65);
		turnOffButton(standupButton);

		standupButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!standupButton.isDisabled()) {
					turnOffButton(standupButton);

					// Send stand up request
					connector.sendUDP("game.stand_up", new SFSObject(), false);
				}
				backOptionsTable.clearActions();
				backOptionsTable.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(standupButton);

		backButton = new TextButton("Ra chọn bàn", textBtStytle);
		backButton.setBounds(0, 65, 200, 65);
		backButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!backButton.isDisabled()) {
					// A negative seat and waitingSeat mean the user neither sits nor waits, so the
					// room can be left without the server. Otherwise the button is disabled until
					// the server answers.
					if (seat < 0 && waitingSeat < 0) {
						parent.changeState("ChoiceRoomState");
					} else {
						turnOffButton(backButton);
						connector.sendUDP("game.leave_room", new SFSObject(), false);
					}
				}
				backOptionsTable.clearActions();
				backOptionsTable.addAction(parallel( delay(1),
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(backButton);

		TextButton closeOptions = new TextButton("Đóng", textBtStytle);
		closeOptions.setBounds(0, 130, 200, 65);
		closeOptions.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backOptionsTable.clearActions();
				backOptionsTable.addAction(parallel(
						scaleTo(0, 0, .4f, Interpolation.swingIn),
						alpha(0, .6f, Interpolation.fade)));
			}
		});
		backOptionsTable.addActor(closeOptions);

		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}

	private void initReadyLabels() {
		readyContainer = new Table();
		backStage.addActor(readyContainer);

		NinePatch patch = loader.assignPatch("white_patch");
		patch.setTopHeight(5);
		patch.setBottomHeight(5);
		patch.setLeftWidth(5);
		patch.setRightWidth(5);
		Label.LabelStyle style = new Label.LabelStyle(FontFactory.getFont18(), Color.BLACK);

		style.background = new NinePatchDrawable(patch);

		readyLabels = new Label[4];
		for (int i = 0; i < readyLabels.length; i++) {
			readyLabels[i] = new Label("Sẵn sàng", style);
			readyLabels[i].setVisible(false);
			readyContainer.addActor(readyLabels[i]);
		}
		// Both the container and each label start hidden and must be shown separately.
		readyContainer.setVisible(false);
	}

	@Override
	protected void onUpdate(float deltaT) {

		// Update Message queue
		if (messageQueue.size() > 1) {
			if (delayPreviewMessage <= 0) {
				// 30 / 0.5 = 60 px per second, so each step moves every message up by one 30 px
				// line over 0.5 s.
				float messageStep = messageDistance / .5f;
				time += deltaT;
				if (time >= .5f) {
					// Cuts deltaT back by the overshoot so the step totals exactly 30 px. For
					// example, time 0.45 plus deltaT 0.1 gives 0.55, so deltaT becomes 0.05 and 3
					// px are added. The reduced deltaT is also what the sound timers and the clock
					// below receive this frame.
					deltaT += .5f - time;
					// After each step the queue holds still for 3 seconds before the next one.
					delayPreviewMessage = 3;
					messageQueue.remove(0);
					time = 0;
				}
				Message message;
				for (int i = 0; i < messageQueue.size(); i++) {
					message = messageQueue.get(i);
					message.y -= messageStep * deltaT;
				}
			} else
				delayPreviewMessage -= deltaT;
		} else
			delayPreviewMessage = 0;

		if (newMessages.size() > 0 && chatBoard.getColor().a == 1) {
			// Only one pending message is taken per frame. The newest goes to index 0, so it is
			// listed first.
			messages.insertElementAt(newMessages.remove(0), 0);

			// The whole list is rebuilt from labels every time a message arrives.
			messageContainer.clearChildren();
			Label.LabelStyle sStyle = new Label.LabelStyle(FontFactory.getFont15(), new Color(2.0f / 255, 202.0f / 255,
					176.0f / 255, 1));
			Label.LabelStyle cStyle = new Label.LabelStyle(FontFactory.getFont15(), Color.WHITE);
			messageContainer.add(new Label("    ", cStyle));// Tạo hàng trống
			messageContainer.row();
			for (Message message : messages) {

				Label sLabel = new Label(message.sender + ":", sStyle);
				Label cLabel = new Label(message.content, cStyle);

				messageContainer.add(sLabel).left().padBottom(5);
				messageContainer.add(cLabel).padLeft(5).left().padBottom(5);
				messageContainer.row();

			}
			messageContainer.pack();
			// The scroll area is capped at 510 x 260. Its top edge stays at y = 270, so a 100 px
			// tall list sits at y = 170.
			messageScroll.setWidth(Math.min(510, messageContainer.getWidth()));
			messageScroll.setHeight(Math.min(260, messageContainer.getHeight()));
			messageScroll.setPosition(20, 320 - messageScroll.getHeight() - 50);
		}

		// A negative dealerTime means no deal is running. The deal sound plays each time the
		// tenths digit changes, so about ten times a second.
		if (dealerTime >= 0) {
			float pre = dealerTime;
			dealerTime += deltaT;
			if ((int) (10 * pre) != (int) (10 * dealerTime) && Config.SOUND)

				dealCardSound.play();
		}
		// Past one second the timer gets deltaT a second time each frame, and the deal sound is
		// stopped on every frame.
		if (dealerTime > 1) {
			dealerTime += deltaT;
			dealCardSound.stop();
		}
		// Plays the start sound once and sets the timer back to idle (-1).
		if (dealerTime > 1.6f) {
			if (Config.SOUND)
				startSound.play();
			dealerTime = -1;
		}
		// Each compare timer is idle at -1 and plays the compare sound once, at 0.2, 5.2 or 10.2
		// seconds after it starts.
		if (compareTime1 >= 0) {
			compareTime1 += deltaT;
		}
		if (compareTime1 > .2f) {
			if (Config.SOUND)
				compareSound.play();
			compareTime1 = -1;
		}
		if (compareTime2 >= 0) {
			compareTime2 += deltaT;
		}
		if (compareTime2 > 5.2f) {
			if (Config.SOUND)
				compareSound.play();
			compareTime2 = -1;
		}
		if (compareTime3 >= 0) {
			compareTime3 += deltaT;
		}
		if(compareTime3>10.2f){
			if (Config.SOUND)
				compareSound.play();
			compareTime3 = -1;
		}
		if (sumaryTime >= 0)
			sumaryTime += deltaT;
		// With isShowA the result sound waits 20.5 s, otherwise 15.5 s. 1 is lose, 2 win, 3
		// binhlung and 4 maubinh. Any other value plays nothing but still ends the timer.
		if (isShowA) {
			if (sumaryTime > 20.5f) {
				sumaryTime = -1;
				if (kindSumarySound == 1) {
					if (Config.SOUND)
						loseSound.play();
				} else if (kindSumarySound == 2) {

					if (Config.SOUND)
						winSound.play();
				} else if (kindSumarySound == 3) {
					if (Config.SOUND)
						binhlungSound.play();
				} else if (kindSumarySound == 4)
					if (Config.SOUND)
						maubinhSound.play();
			}
		}else
			if (sumaryTime > 15.5f) {
				sumaryTime = -1;
				if (kindSumarySound == 1) {
					if (Config.SOUND)
						loseSound.play();
				} else if (kindSumarySound == 2) {

					if (Config.SOUND)
						winSound.play();
				} else if (kindSumarySound == 3) {
					if (Config.SOUND)
						binhlungSound.play();
				} else if (kindSumarySound == 4)
					if (Config.SOUND)
						maubinhSound.play();
			}
		// The clock advances even while sound is off, with the possibly shortened deltaT.
		clock.update(deltaT);
	}

	@Override
	protected void onResume() {
	}

}
