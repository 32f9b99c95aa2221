package obtaria.game.scenes;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public abstract class Scene extends obtaria.impl.State {
	private StretchImage marquee;
	private StretchImage alertMarquee;
	private SceneLoader stateLoader;

	protected Stage frontStage;
	protected ISFSConnector connector;

	// Cac trang thai cua man choi
	public enum State {
		Loading, Running
	}

	private Button noResetButton;
	private Button okResetButton;
	private TextField roomPassField;
	private Button closePassSettingButton;
	private Button okPassSettingButton;
	private Label popupLabel;
	private Button popupOkButton;
	private List<Button> allSmsButton;
	private Label label;

	private BitmapFont font20;
	private Table passSettingBoard;
	private Table popupBoard;
	private Table resetBoard;
	private Table paymentBoard;
	private Table toast;

	/**
	 * Khoi tao vung thong bao dat mat khau ban choi
	 */
	private void initRoomPassSettingBoard() {
		if (passSettingBoard == null) {
			passSettingBoard = new Table();
			// Transform must be on for the scale animations to affect the board's children.
			passSettingBoard.setTransform(true);

			// Returning true consumes every touch on the board so it does not reach actors behind
			// the dialog.
			passSettingBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			Image background = new Image(stateLoader.assignRegion("dialog"));
			passSettingBoard.addActor(background);

			// Centres the dialog on the virtual screen; for example, a 400-wide dialog on an
			// 800-wide screen gets x = (800 - 400) / 2 = 200.
			passSettingBoard
					.setPosition(
							(Game.VIRTUAL_WIDTH - background.getWidth()) / 2.0f,
							(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2.0f);
			// The origin is the dialog's centre, so scaling grows and shrinks around the middle
			// rather than a corner.
			passSettingBoard.setOrigin(background.getWidth() / 2.0f,
					background.getHeight() / 2.0f);

			final String message = "Mật khẩu bàn chơi cần có ít nhất 3 ký tự và không được chứa ký tự đặc biệt.";

			// Wrapping to the dialog width minus 40 leaves about 20 px of margin on each side.
			String alignedMsg = Utils.alignString(message,
					background.getWidth() - 40, font20);
			Label label = new Label(alignedMsg, new Label.LabelStyle(font20,
					Color.WHITE));
			label.setPosition((background.getWidth() - label.getWidth()) / 2.0f, 40);
			passSettingBoard.addActor(label);

			final Image edit = new Image(stateLoader.assignRegion("phone_number"));
			edit.setPosition(38, 133);
			passSettingBoard.addActor(edit);

			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = Color.WHITE;
			// Placeholder text is drawn at 30% opacity to set it apart from typed text.
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
			this.roomPassField = new TextField("", txtFieldStyle);
			// Sits 7 px inside the frame image placed at (38, 133).
			this.roomPassField.setBounds(45, 140, 283, 30);
			this.roomPassField.setMessageText("Mật khẩu bàn chơi");
			this.roomPassField.setOnscreenKeyboard(parent
					.getVirtualKeyboard());
			// The field is registered with the virtual keyboard on every touch, not once at build
			// time.
			this.roomPassField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent e, float x, float y,
						int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(
							roomPassField, 0, 0);
					return true;
				}
			});

			passSettingBoard.addActor(roomPassField);

			// Them nut dong y dat mat khau.
			this.okPassSettingButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_ok_up")), null);
			okPassSettingButton.setPosition(
					(background.getWidth() - okPassSettingButton.getWidth())
							/ 2.0f, 180);
			okPassSettingButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					// Only a left press returns true, and ClickListener delivers touchUp only
					// after touchDown returned true, so other buttons never trigger the action.
					// The 0.8 tint is the pressed look, undone in touchUp.
					if (button == Input.Buttons.LEFT) {
						okPassSettingButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// touchUp also fires when the press is released outside the button, so the
					// action runs wherever the finger lifts.
					okPassSettingButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					String pass = roomPassField.getText();
					// Length is the only rule enforced here: an empty field and 1 or 2 characters
					// each show a toast and keep the board open, while 3 or more characters are
					// sent.
					if (pass != null && pass.length() > 0) {
						int len = pass.length();
						if (len < 3) {
							toast("Mật khẩu phải có ít nhất 3 ký tự!");
						} else {
							ISFSObject data = new SFSObject();
							data.putUtfString("pass", pass);

							connector.send("game.set_room_pass", data, false);

							marquee.setVisible(false);
							// Clearing first stops any opening animation that is still running
							// from fighting the close. The board collapses over 0.4s and fades
							// over 0.6s but stays on the stage at scale 0.
							passSettingBoard.clearActions();
							passSettingBoard.addAction(parallel(scaleTo(0.0f,
									0.0f, 0.4f, Interpolation.swingIn), alpha(
									0.0f, 0.6f, Interpolation.fade)));
						}
					} else {
						toast("Chưa nhập mật khẩu!");
					}
				}
			});
			passSettingBoard.addActor(okPassSettingButton);

			closePassSettingButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("close_messenger")), null);
			// The close button overhangs the dialog by 15 px on the right and 10 px below.
			closePassSettingButton.setPosition(background.getWidth()
					- closePassSettingButton.getWidth() + 15, -10);
			closePassSettingButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						closePassSettingButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closePassSettingButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					marquee.setVisible(false);
					passSettingBoard.clearActions();
					passSettingBoard.addAction(parallel(scaleTo(0.0f, 0.0f,
							0.4f, Interpolation.swingIn), alpha(0.0f, 0.6f,
							Interpolation.fade)));
				}
			});
			passSettingBoard.addActor(closePassSettingButton);
		}

		// Every call resets to scale 0 and re-adds the board, so it starts fully collapsed and is
		// drawn above other frontStage actors; re-adding an actor that already has a parent moves
		// it rather than duplicating it. The opening animation is left to the caller.
		passSettingBoard.clearActions();
		passSettingBoard.setScale(0.0f);
		frontStage.addActor(passSettingBoard);
	}

	/**
	 * Khoi tao giao dien popup thong bao
	 */
	private void initPopupBoard() {
		if (this.popupBoard == null) {
			this.popupBoard = new Table();
			this.popupBoard.setTransform(true);

			this.popupBoard.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			Image backImage = new Image(stateLoader.assignRegion("dialog"));
			this.popupBoard.addActor(backImage);

			this.popupBoard
					.setPosition(
							(Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2.0f,
							(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2.0f);
			this.popupBoard.setOrigin(backImage.getWidth() / 2.0f,
					backImage.getHeight() / 2.0f);

			// Created empty; its text is filled in later, when a message is shown.
			this.popupLabel = new Label("", new Label.LabelStyle(font20,
					Color.WHITE));
			this.popupBoard.addActor(this.popupLabel);

			// Them nut Dong bang tin nhan.
			this.popupOkButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_ok_up")), null);
			// libGDX stage y grows upward, so this places the button 10 px below the dialog's top
			// edge.
			this.popupOkButton.setPosition(
					(backImage.getWidth() - this.popupOkButton.getWidth()) / 2.0f,
					backImage.getHeight() - this.popupOkButton.getHeight() - 10);
			this.popupOkButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						popupOkButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					popupOkButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					alertMarquee.setVisible(false);
					popupBoard.clearActions();
					popupBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.popupBoard.addActor(this.popupOkButton);
		}

		this.popupBoard.clearActions();
		this.popupBoard.setScale(0.0f);
		frontStage.addActor(this.popupBoard);
	}
	
	private Button noVipButton;
	private Button okVipButton;
	private Label vipRequestLabel;
	private Table vipRequestBoard;
	/**
	 * Khoi tao noi dung chon co mua goi VIP khong
	 */
	private void initVipBoard() {
		if (this.vipRequestBoard == null) {
			this.vipRequestBoard = new Table();
			this.vipRequestBoard.setTransform(true);
			
			Image backBoard = new Image(stateLoader.assignRegion("dialog"));
			this.vipRequestBoard.addActor(backBoard);
			
			this.vipRequestBoard.setOrigin(backBoard.getWidth() / 2.0f, backBoard.getHeight() / 2.0f);
			this.vipRequestBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f, 
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f);
			
			// Created empty; the question text is set on each use.
			vipRequestLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			this.vipRequestBoard.addActor(this.vipRequestLabel);
			
			this.okVipButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_yes_up")), null);
			this.okVipButton.setPosition(backBoard.getWidth() - this.okVipButton.getWidth() - 40, 200);
			this.okVipButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						okVipButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okVipButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					vipRequestBoard.clearActions();
					vipRequestBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
					// marquee is turned on only while alertMarquee is hidden, so this handler
					// never shows both.
					if (!alertMarquee.isVisible()) {
						marquee.setVisible(true);
					}
					
					// The list may not have been built yet; when it exists, every SMS button loses
					// any leftover pressed tint before the payment board opens.
					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							Button smsButton = allSmsButton.get(i);
							smsButton.setColor(1f, 1f, 1f, 1f);
						}
					}
					
					// paymentBoard must already exist when this runs, because it is used without a
					// null check.
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
							alpha(1.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.vipRequestBoard.addActor(this.okVipButton);
			
			this.noVipButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("button_no_up")), null);
			this.noVipButton.setPosition(40, 200);
			this.noVipButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						noVipButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					noVipButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					
					marquee.setVisible(false);
					
					vipRequestBoard.clearActions();
					vipRequestBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.vipRequestBoard.addActor(this.noVipButton);
		}
		
		//Thiet lap lai gia tri mac dinh va hien len giao dien
		vipRequestBoard.clearActions();
		vipRequestBoard.setScale(0.0f);
		
		frontStage.addActor(vipRequestBoard);
	}
	
	/**
	 * Khoi tao man hinh xac nhan chuyen thanh nguoi choi moi
	 */
	private void initAskReset() {
		if (this.resetBoard == null) {
			this.resetBoard = new Table();
			this.resetBoard.setTransform(true);

			Image backBoard = new Image(stateLoader.assignRegion("dialog"));
			this.resetBoard.addActor(backBoard);

			this.resetBoard.setOrigin(backBoard.getWidth() / 2.0f,
					backBoard.getHeight() / 2.0f);
			this.resetBoard.setPosition(
					(Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f);

			final String message = "Bạn không còn đủ tiền để tiếp tục chơi, hệ thống sẽ cộng tiền và reset tài khoản của bạn. "
					+ "Bạn có muốn nạp tiền để tiếp tục là VIP?";

			String alignedMessage = Utils.alignString(message,
					backBoard.getWidth() - 40, font20);
			Label label = new Label(alignedMessage, new Label.LabelStyle(
					font20, Color.WHITE));
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2.0f,
					40);
			this.resetBoard.addActor(label);

			// Them nut Co: mo bang nap tien
			this.okResetButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_yes_up")), null);
			this.okResetButton.setPosition(backBoard.getWidth()
					- this.okResetButton.getWidth() - 40, 200);
			this.okResetButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						okResetButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					okResetButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					resetBoard.clearActions();
					resetBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));

					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							Button smsButton = allSmsButton.get(i);
							smsButton.setColor(1f, 1f, 1f, 1f);
						}
					}

					// paymentBoard must already exist here too; it opens with the mirror of the
					// closing animation, scaling back to 1.
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1.0f, 1.0f, 0.4f, Interpolation.swingOut),
							alpha(1.0f, 0.6f, Interpolation.fade)));
				}
			});
			this.resetBoard.addActor(this.okResetButton);

			// Them nut Khong: dong y reset tai khoan
			this.noResetButton = new Button(new TextureRegionDrawable(
					stateLoader.assignRegion("button_no_up")), null);
			this.noResetButton.setPosition(40, 200);
			this.noResetButton.addListener(new ClickListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean isHandle = false;
					if (button == Input.Buttons.LEFT) {
						noResetButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						isHandle = true;
					}
					return isHandle;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					noResetButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					resetBoard.clearActions();
					resetBoard.addAction(parallel(
							scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							alpha(0.0f, 0.6f, Interpolation.fade)));
					// Declining closes the dialog and then tells the server to reset the account.
					marquee.setVisible(false);

					// Gui xac nhan
					connector.send("lobby.ask_reset", SFSObject.newInstance(),
							true);
				}
			});
			this.resetBoard.addActor(this.noResetButton);
		}

		this.resetBoard.clearActions();
		this.resetBoard.setScale(0.0f);

		frontStage.addActor(this.resetBoard);
	}
}
