/*
 * Base libGDX scene that shows a spinning loading indicator until the asset manager finishes, then
 * switches to running mode, where it hands queued server responses to a subclass hook and draws
 * through drawGame. Two stages share one FitViewport and the parent's sprite batch, and the toast,
 * alert and confirm dialogs are added to frontStage. onResume resets the scene to Loading and
 * pulls the connector, response queue and pending message list from the parent, which must be a
 * GameBai; onUpdate reads those fields, so onResume has to run before the first update. Queued
 * state-change messages appear as toasts, one at a time, with five seconds between them.
 * initAlertBoard and initConfirmBoard read regions through loader, so it must be set before they
 * are called.
 */
package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.connect.SFSResponse;
import obtaria.connect.SFSResponseController;
import obtaria.game.core.Config;
import obtaria.game.core.GameBai;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.IUploader;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

public abstract class ChoiceScene extends ManualState {
	/**
	 * Loading spins the indicator and polls the asset manager; Running dispatches responses, shows
	 * toasts and acts both stages.
	 */
	public enum State {
		Loading, Running
	}

	/**
	 * List owned by the parent and fetched in onResume; messages are taken from the front, one per
	 * toast.
	 */
	private Vector<String> changeStateMessages;
	private float transactionTime, transactionAlpha;
	/**
	 * -1 means no toast cooldown is running; otherwise it counts seconds since the last queued
	 * toast was shown, and the next one waits until it passes 5.
	 */
	private float messageTime = -1;
	/**
	 * Seconds of the connecting animation; it advances only while connecting is true and is reset
	 * to 0 by connecting() once it reaches 2.
	 */
	private float time;
	
	protected boolean connecting;
	
	protected Label alertLabel, label, confirmLabel;
	protected SceneLoader loader;
	protected ITelephone telephone;
	protected IUploader uploader;
	protected NinePatch patch;
	
	protected TextureRegion loading1, loading2, card;
	protected Sprite loadingSp;
	protected Vector2 loadingPos;
	
	protected float dialogWidth, dialogHeight;
	protected int presentId;
	
	protected Button okButton, okConfirmButton, cancelConfirmButton;
	protected Table alertBoard, confirmTable, toast;
	protected StretchImage marquee, alertMarquee;

	protected State state;
	protected Stage backStage, frontStage;
	protected Viewport viewport;
	protected ISFSConnector connector;

	protected SFSResponseController responseController;

	public ChoiceScene(Game game) {
		super(game);
		
		// FitViewport keeps the virtual aspect ratio and letterboxes the rest of the window.
		viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT,
				parent.getCamera());
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		frontStage = new Stage(viewport, parent.getSpriteBatch());
		backStage = new Stage(viewport, parent.getSpriteBatch());
		
		// The multiplexer offers input in list order, so frontStage sits after the processor at
		// index 0 and ahead of backStage, which is appended last; dialogs therefore see touches
		// before the back stage does.
		input.getProcessors().insert(1, frontStage);
		input.getProcessors().add(backStage);

		initLoading();
	}

	private void initLoading() {
		AssetManager asset = parent.getAssetManager();
		// Loaded synchronously because the spinner itself needs these regions before asynchronous
		// loading can be shown.
		if (!asset.isLoaded("atlas/_ddd.atlas", TextureAtlas.class)) {
			asset.load("atlas/_ddd.atlas", TextureAtlas.class);
			asset.finishLoading();
		}
		TextureAtlas loading = asset.get("atlas/_ddd.atlas", TextureAtlas.class);
		card = loading.findRegion("card");
		loading1 = loading.findRegion("loading");
		loading2 = loading.findRegion("rotating");
		loading1
				.getTexture()
				.setFilter(
						Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);
		loading2
				.getTexture()
				.setFilter(
						Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);
		// flip toggles, and the atlas regions are shared through the asset manager, so the check
		// keeps a second scene from undoing the first one's flip.
		if (!loading1.isFlipY())
			loading1.flip(false, true);
		if (!loading2.isFlipY())
			loading2.flip(false, true);
		loadingPos = new Vector2();
		loadingPos.x = (Game.VIRTUAL_WIDTH - Math.abs(loading1.getRegionWidth())) / 2;
		loadingPos.y = (Game.VIRTUAL_HEIGHT - Math.abs(loading1
				.getRegionHeight())) / 2;

		loadingSp = new Sprite(loading2);
		loadingSp.flip(false, true);
		loadingSp.setOrigin(loadingSp.getWidth() / 2, loadingSp.getHeight() / 2);
		// Centred, then shifted 28 units left on x.
		loadingSp.setPosition(
				(Game.VIRTUAL_WIDTH - Math.abs(loadingSp.getWidth())) / 2 - 28,
				(Game.VIRTUAL_HEIGHT - Math.abs(loadingSp.getHeight())) / 2);

		patch = loading.createPatch("toast");
	}

	protected void initToast() {
		if (toast == null) {
			Label.LabelStyle labelStyle = new Label.LabelStyle();
			labelStyle.background = new NinePatchDrawable(patch);
			labelStyle.font = FontFactory.getFont18();
			labelStyle.fontColor = Color.WHITE;

			label = new Label("", labelStyle);
			label.setAlignment(0);
			toast = new Table();
			// A Table ignores its scale unless transform is on, and the show and hide actions
			// animate scale.
			toast.setTransform(true);

			toast.addActor(label);
		}
		// Scale 0 keeps the toast invisible until toast() animates it in.
		toast.setScale(0);
		frontStage.addActor(toast);
	}
	
	protected void initAlertBoard() {
        if (alertBoard == null) {
            alertBoard = new Table();
            alertBoard.setTransform(true);
            // Returning true marks every event reaching the board as handled, so touches on the
            // dialog do not fall through to processors after frontStage.
            alertBoard.addCaptureListener( new EventListener() {
                @Override
                public boolean handle(Event event) {
                    return true;
                }
            });
            {
                Image backImage = new Image(loader.assignRegion("dialog"));
                dialogWidth = backImage.getWidth();
                dialogHeight = backImage.getHeight();
                alertBoard.addActor(backImage);
                alertBoard.setPosition((Game.VIRTUAL_WIDTH - dialogWidth)/2, (Game.VIRTUAL_HEIGHT - dialogHeight)/2);
                alertBoard.setOrigin(dialogWidth/2, dialogHeight/2);

                TextureRegion up = loader.assignRegion("button_ok_up");
                okButton = new Button(new TextureRegionDrawable(up), null);
                okButton.setPosition((dialogWidth - okButton.getWidth())/2, dialogHeight - okButton.getHeight() - 20);
                alertBoard.addActor(okButton);
                
                Label.LabelStyle labelStyle = new Label.LabelStyle();
                labelStyle.font = FontFactory.getFont22();
                labelStyle.fontColor = Color.WHITE;

                alertLabel = new Label("", labelStyle);
                alertLabel.setAlignment(0);
                alertBoard.addActor(alertLabel);
            }
        }
        // Starts collapsed; onErrorDispatched scales it to 1.
        alertBoard.setScale(0.0f);
        frontStage.addActor(alertBoard);
    }

	protected void initConfirmBoard() {
		if (confirmTable == null) {
			confirmTable = new Table();
			confirmTable.setTransform(true);
			// Only touch-down is consumed here, which blocks presses on the dialog background from
			// reaching later processors.
			confirmTable.addCaptureListener(new ClickListener() {
				@Override
				public boolean touchDown(
						com.badlogic.gdx.scenes.scene2d.InputEvent event,
						float x, float y, int pointer, int button) {
					return true;
				}
			});
			{

				Image backImage = new Image(loader.assignRegion("dialog"));
				confirmTable.addActor(backImage);
				confirmTable.setPosition(
						(Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2,
						(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
				confirmTable.setOrigin(backImage.getWidth() / 2,
						backImage.getHeight() / 2);

				confirmLabel = new Label("", new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE));
				confirmTable.addActor(confirmLabel);
				{
					okConfirmButton = new Button(
							new TextureRegionDrawable(loader
									.assignRegion("button_yes_up")), null);
					okConfirmButton.setPosition(212, 186);
					confirmTable.addActor(okConfirmButton);

					cancelConfirmButton = new Button(
							new TextureRegionDrawable(loader
									.assignRegion("button_no_up")), null);
					cancelConfirmButton.setPosition(40, 186);
					cancelConfirmButton.addListener(new ClickListener() {
						@Override
						public boolean touchDown(InputEvent event, float x,
								float y, int pointer, int button) {
							boolean handled = false;
							// Only a left press dims the button and returns true; ClickListener
							// sends touchUp only for a press it accepted, so other buttons do
							// nothing.
							if (button == Input.Buttons.LEFT) {
								cancelConfirmButton.setColor(0.8F, 0.8F, 0.8F,
										1F);
								handled = true;
							}
							return handled;
						}

						@Override
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {
							cancelConfirmButton
									.setColor(1F, 1F, 1F, 1F);

							// Clears any running show animation so it cannot fight the hide
							// animation.
							confirmTable.clearActions();

							confirmTable
									.addAction(Actions
											.parallel(
													Actions.scaleTo(0, 0, 0.4f,
															Interpolation.swingIn),
													Actions.alpha(0, 0.6f,
															Interpolation.fade)));
							alertMarquee.setVisible(false);
						}
					});
					confirmTable.addActor(cancelConfirmButton);
				}
			}
		}
		// Collapsed until some caller animates it open.
		confirmTable.setScale(0.0f);
		frontStage.addActor(confirmTable);
	}

	@Override
	public void resize(float x, float y, float width, float height) {
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	@Override
	protected void onUpdate(float deltaT) {
		if (state == State.Loading) {
			loadingSp.rotate(500 * deltaT);
			if (parent.getAssetManager().update()) {
				assignResources();
				state = State.Running;
			}
		} else {
			// At most one response is handled per frame.
			if (responseController.hasNext()) {
				SFSResponse response = responseController.obtain();
				String cmd = response.cmd;
				ISFSObject params = response.params;
				// Removed before dispatch, so the hook sees the queue already advanced.
				responseController.remove();
				if (Config.DEBUG) {
					System.out.println(ChoiceScene.class.getSimpleName() + ":: " + cmd);
				}
				onUpdateResponseQueue(cmd, params);
			}
			
			if (connecting) {
				time += deltaT;
			}
			if (messageTime >= 0)
				messageTime += deltaT;
			// Example: two messages queued and messageTime -1, so the first shows now and
			// messageTime becomes 0; once it passes 5 the second shows, the list is empty and
			// messageTime returns to -1.
			if (state == State.Running && changeStateMessages.size() > 0
					&& (messageTime < 0 || messageTime > 5)) {
				String message = changeStateMessages.remove(0);
				toast(message);
				if (changeStateMessages.size() == 0)
					messageTime = -1;
				else
					messageTime = 0;
			}
			
			// Stage actions, including dialog animations, advance only in Running.
			frontStage.act(deltaT);
			backStage.act(deltaT);
		}
	}

	/**
	 * Draws the loading indicator while loading, the game otherwise
	 */
	@Override
	protected final void onRender() {
		SpriteBatch batch = parent.getSpriteBatch();
		if (state == State.Loading) {
			batch.draw(loading1, loadingPos.x, loadingPos.y);
			loadingSp.draw(batch);
		} else {
			drawGame(batch);
		}
	}

	@Override
	protected void onPause() {
	}

	@Override
	public void onErrorDispatched(String message) {
		// Wraps the message to the dialog width less a 40-unit margin, measured with the same font
		// the label uses.
		String aligned = Utils.alignString(message, dialogWidth - 40F,  FontFactory.getFont22());
		alertLabel.setText(aligned);
		alertLabel.pack();
		// Centres the text horizontally and vertically within the height left after the OK button
		// and a 10-unit gap.
		alertLabel.setPosition((dialogWidth- alertLabel.getWidth())/2,  (dialogHeight - okButton.getHeight()- 10- alertLabel.getHeight())/2f);
		// Clearing first stops repeated errors from stacking exit handlers; it also drops any
		// other listener on okButton.
		okButton.clearListeners();
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		alertBoard.clearActions();
		alertBoard.addAction(Actions.parallel(
				Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
				Actions.alpha(1, 0.6f, Interpolation.fade)));
		// Relies on marquee and alertMarquee being non-null when an error arrives.
		if (marquee.isVisible()) {
			marquee.setVisible(false);
		}
		alertMarquee.setVisible(true);
	}

	@Override
	protected void onResume() {
		// Returning to Loading makes the next update poll the asset manager and call
		// assignResources before any response is handled.
		state = State.Loading;
		transactionTime = 0;
		transactionAlpha = 0;
		messageTime = -1;
		// The cast throws ClassCastException if the parent is not a GameBai.
		connector = ((GameBai) parent).getConnector();
		telephone = ((GameBai) parent).getTelephone();
		uploader = ((GameBai) parent).getUploader();
		responseController = ((GameBai) parent).getResponseController();
		changeStateMessages = ((GameBai) parent).getChangeStateMessages();
		connector.resetUDPController();
	}

	@Override
	public void load() {
		loader.load();
	}

	@Override
	public void unload() {
		loader.unload();
	}

	/**
	 * Show a message
	 */
	public void toast(String message) {
		label.setText(message);
		label.pack();
		// Fixed height of 300; the origin at the label centre makes the scale animation grow from
		// the middle.
		toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 300);
		toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		toast.clearActions();
		// Steps run in order: hide, fade in 0.2s, swing to full scale 0.2s, hold 3s, fade out
		// 0.3s, then scaleBy(-1,-1) takes scale from 1 back to 0, about 3.7s in all, inside the 5s
		// gap between queued messages.
		toast.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1,
				0.2f, Interpolation.fade), Actions.scaleTo(1, 1, 0.2f,
				Interpolation.swingOut), Actions.delay(3), Actions.alpha(1),
				Actions.alpha(0, 0.3f, Interpolation.fade), Actions
						.scaleBy(-1, -1)));
	}


	/**
	 * Receives each response command and its parameters, one per frame, on the render thread.
	 */
	protected abstract void onUpdateResponseQueue(String cmd, ISFSObject params);
	protected abstract void drawGame(SpriteBatch batch);
	/**
	 * Fans 11 card images out around a pivot near the screen centre, cycling every 2 seconds of
	 * time.
	 */
	protected void connecting(SpriteBatch batch) {
		batch.setColor(1, 1, 1, 1);
		for (int i = 0; i < 11; i++) {
			// pre is card i's resting angle in degrees: i=0 gives -25, i=10 gives 335.
			float rotate, pre = (i) * 36 - 25;
			// First second: all cards rotate at 500 degrees per second from -25 and each stops at
			// its own pre; at time 0.5 the angle is 225, so card 5 rests at 155 while card 7 sits
			// at 225.
			if (time < 1) {
				rotate = -25 + time * 500;
				if (rotate < pre)
					rotate = rotate;
				else
					rotate = pre;
				batch.draw(card, (Game.VIRTUAL_WIDTH / 2 - 5), Game.VIRTUAL_HEIGHT / 2 - 5, card.getRegionWidth()/2, -5, card.getRegionWidth(), card.getRegionHeight(), 1, 1, rotate);
			} else if(time >=1 && time <2){
				rotate = (i) * 36 - 25 + 500 * (time-1);
				if (rotate < 335)
					rotate = rotate;
				else
					rotate = 335;
				if(rotate < 335 || i==10)
					batch.draw(card, (Game.VIRTUAL_WIDTH / 2 - 5), Game.VIRTUAL_HEIGHT / 2 - 5,card.getRegionWidth()/2, -5, card.getRegionWidth(), card.getRegionHeight(), 1, 1, rotate);
			}else
				time = 0;
		}
	}
}
