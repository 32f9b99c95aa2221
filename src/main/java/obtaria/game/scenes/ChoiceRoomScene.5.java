package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public class ChoiceRoomScene extends ChoiceScene {
	
	private Button closeSettingBt;
	private Button okPayButton;
	private Button noPayButton;
	
	private Table askPaymentBoard;
	private Table settingBoard;
	private Table paymentBoard;
	
	private CheckBox vibrateCheckbox;
	private CheckBox soundCheckbox;
	private CheckBox notifyCheckbox;
	
	private List<Button> allSmsButton;
	
	private BitmapFont font20;
	private BitmapFont font15;

	private void initAskPaymentBoard() {
		if (askPaymentBoard == null) {
			askPaymentBoard = new Table();
			// Transform must be on, or the scaleTo animations would not scale the children drawn
			// inside the table.
			askPaymentBoard.setTransform(true);
			// swallow touches so they don't reach actors behind the board
			askPaymentBoard.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image backBoard = new Image(loader.assignRegion("dialog"));
			askPaymentBoard.addActor(backBoard);
			askPaymentBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth())/2,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight())/2 + 5);
			// The origin is the centre of the background, so the scale animations grow and shrink
			// the board around its middle.
			askPaymentBoard.setOrigin(backBoard.getWidth()/2, backBoard.getHeight()/2);
			String message = Utils.alignString(
					"Bạn không còn đủ tiền để tiếp tục chơi, bạn có muốn nạp thêm tiền?",
					backBoard.getWidth() - 40, font20);
			Label label = new Label(message, new LabelStyle(font20, Color.WHITE));
			label.setPosition(
					(backBoard.getWidth() - label.getWidth())/2,
					60);
			askPaymentBoard.addActor(label);
			okPayButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okPayButton.setPosition(backBoard.getWidth() - okPayButton.getWidth() - 40, 180);
			okPayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						okPayButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					okPayButton.setColor(1, 1, 1, 1);
					askPaymentBoard.clearActions();
					askPaymentBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
					// The SMS buttons go back to full colour before the payment board is shown, in
					// case one was left tinted from an earlier press.
					if (allSmsButton != null) {
						for (int i = 0; i < allSmsButton.size(); i++) {
							allSmsButton.get(i).setColor(1, 1, 1, 1);
						}
					}
					// paymentBoard is used without a null check, so it must already exist before
					// this button can be released.
					paymentBoard.clearActions();
					paymentBoard.addAction(parallel(
							scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)
					));
				}
			});
			askPaymentBoard.addActor(okPayButton);
			
			noPayButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noPayButton.setPosition(40, 180);
			noPayButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						noPayButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					noPayButton.setColor(1, 1, 1, 1);
					// Declining hides the marquee as well as collapsing the dialog.
					marquee.setVisible(false);
					askPaymentBoard.clearActions();
					askPaymentBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
				}
			});
			askPaymentBoard.addActor(noPayButton);
			
		}
		// Each call resets the board to scale 0 and drops any running hide/show animation, so it
		// starts collapsed until something animates it open. Re-adding it to frontStage takes it
		// off its current parent first and puts it on top of the draw order.
		askPaymentBoard.clearActions();
		askPaymentBoard.setScale(0);
		frontStage.addActor(askPaymentBoard);
	}

	private void initSettingBoard() {
		if (settingBoard == null) {
			settingBoard = new Table();
			// swallow touches so they don't reach actors behind the board
			settingBoard.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			// Transform must be on so the scale animations apply to the board's children.
			settingBoard.setTransform(true);
			Image settingBackground = new Image(
					loader.assignRegion("setting_background"));
			settingBoard.addActor(settingBackground);
			settingBoard.setPosition(Game.VIRTUAL_WIDTH/2 - settingBackground.getWidth()/2,
					Game.VIRTUAL_HEIGHT/2 - settingBackground.getHeight()/2 + 5);
			// Scaling is centred on the background, the same as the payment dialog.
			settingBoard.setOrigin(
					settingBackground.getWidth()/2,
					settingBackground.getHeight()/2);
			closeSettingBt = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeSettingBt.setPosition(settingBackground.getWidth() - closeSettingBt.getWidth() + 5, 0);
			closeSettingBt.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeSettingBt.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeSettingBt.setColor(1, 1, 1, 1);
					// Closing the settings also hides the marquee.
					marquee.setVisible(false);
					settingBoard.clearActions();
					settingBoard.addAction(parallel(
							scaleTo(0, 0, 0.4f, Interpolation.swingIn),
							alpha(0, 0.6f, Interpolation.fade)
					));
				}
			});
			settingBoard.addActor(closeSettingBt);
			
			@SuppressWarnings("unused")
			LabelStyle titleStyle = new LabelStyle(
					FontFactory.getIciel24p0(), 
					Colors.colorCobanIdol);
				
			Image imageSetting = new Image(new TextureRegionDrawable(loader.assignRegion("setting")));
			imageSetting.setPosition(
					(settingBackground.getWidth() - imageSetting.getWidth())/2,
					25);
			settingBoard.addActor(imageSetting);
			
			LabelStyle labelStyle = new LabelStyle(FontFactory.getFont22(), Color.WHITE);
			
			Label label1 = new Label("Rung", labelStyle);
			label1.setPosition(settingBackground.getWidth()/2 - 140,
					125);
			settingBoard.addActor(label1);
			
			// All three toggles share this one style: button_off is the unchecked image and
			// button_on the checked one.
			CheckBoxStyle checkBoxStytle = new CheckBoxStyle(
					new TextureRegionDrawable(loader.assignRegion("button_off")), 
					new TextureRegionDrawable(loader.assignRegion("button_on")), font15, Color.WHITE);
			vibrateCheckbox = new CheckBox("", checkBoxStytle);
			vibrateCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					100);
			// The stored setting is applied before the listener is added, so this initial
			// setChecked does not write back to Config.
			vibrateCheckbox.setChecked(Config.VIBRATE);
			vibrateCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Config.VIBRATE always follows the box, whether the change comes from a tap
					// or from a later setChecked call.
					Config.VIBRATE = vibrateCheckbox.isChecked();
				}
			});
			settingBoard.addActor(vibrateCheckbox);
			
			
			Label label2 = new Label("Âm thanh", labelStyle);
			label2.setPosition(settingBackground.getWidth()/2 - 140,
					205);
			settingBoard.addActor(label2);
			
			soundCheckbox = new CheckBox("", checkBoxStytle);
			soundCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					180);
			soundCheckbox.setChecked(Config.SOUND);
			soundCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.SOUND = soundCheckbox.isChecked();
				}
			});
			settingBoard.addActor(soundCheckbox);
			
			Label label3 = new Label("Thông báo", labelStyle);
			label3.setPosition(settingBackground.getWidth()/2 - 140,
					285);
			settingBoard.addActor(label3);
			
			notifyCheckbox = new CheckBox("", checkBoxStytle);
			notifyCheckbox.setPosition(settingBackground.getWidth()/2 - 10,
					260);
			notifyCheckbox.setChecked(Config.NOTIFICATION);
			notifyCheckbox.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Config.NOTIFICATION = notifyCheckbox.isChecked();
				}
			});
			settingBoard.addActor(notifyCheckbox);
			
			
			
		}
		// Each call resets the board to scale 0 and brings it to the top of frontStage. Only the
		// scale is reset here, not the alpha.
		settingBoard.clearActions();
		settingBoard.setScale(0);
		frontStage.addActor(settingBoard);
	}

}
