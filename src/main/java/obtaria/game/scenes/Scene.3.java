package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.ITelephone;
import obtaria.utils.Utils;

public abstract class Scene extends obtaria.impl.State {

	private BitmapFont font15, font30;

	/**
	 * Builds one purchase button per SMS entry and sorts them into the all and cheap lists. Does
	 * nothing when there is no SMS info, so both lists keep whatever they held before.
	 */
	private void initSms() {
		Sms[] sms = ((GameBai) parent).getSmsInfo();
		if (sms != null) {
			String name = null;
			if (Data.LOGIN_TYPE == 1) {
				name = Data.ID;
			} else {
				name = Data.USER_NAME;
			}

			// Rebuilds only when the logged-in name differs from the one last built for. Otherwise
			// the existing buttons are kept, along with their dimmed state. A null name never
			// matches, so it rebuilds on every call.
			if (!username.equals(name)) {
				cheapSmsButton = new ArrayList<Button>();
				allSmsButton = new ArrayList<Button>();
				username = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;

				for (int i = 0; i < sms.length; i++) {
					final TextureRegion up = stateLoader.assignRegion("tab_sms_on");
					final TextureRegion down = stateLoader.assignRegion("tab_sms_down");
					final String number = sms[i].number;
					final String syntax = sms[i].syntax;
					final long cost = sms[i].cost;
					final Button smsButton = new Button(new TextureRegionDrawable(up),
							new TextureRegionDrawable(down));
					smsButton.addListener(new ClickListener() {

						@Override
						public void clicked(InputEvent event, float x, float y) {
							String stringConfirm = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn "+NumberFormat.getInstance().format(cost)+"Đ không?", dialogWidth - 30,
									FontFactory.getFont22());
							confirmLabel.setText(stringConfirm);
							confirmLabel.pack();
							confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);

							// The confirm dialog is shared by all SMS buttons. Old listeners are
							// dropped so OK sends only the entry clicked last.
							okConfirmButton.clearListeners();
							okConfirmButton.addListener(new ClickListener() {
								@Override
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									// Only button 0, the primary button, is accepted. Returning
									// true is what lets this listener receive touchUp.
									if (button == 0) {
										okConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1f);
										return true;
									}
									return false;
								}

								@Override
								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									okConfirmButton.setColor(1f, 1f, 1f, 1f);
									confirmTable.clearActions();
									confirmTable.addAction(Actions.parallel(
											Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
											Actions.alpha(0, 0.6f, Interpolation.fade)));
									alertMarquee.setVisible(false);

									// Nút mờ đi sau khi gửi, chỉ gửi khi nút còn sáng
									if (telephone != null && smsButton.getColor().a == 1)
									{
										smsButton.setColor(1f, 1f, 1f, 0.3f);
										telephone.sendSms(number, syntax, null);
									}
								}
							});

							confirmTable.clearActions();
							confirmTable.addAction(
									Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
											Actions.alpha(1f, 0.6f, Interpolation.fade)));
							if (marquee.isVisible()) {
								marquee.setVisible(false);
							}
							alertMarquee.setVisible(true);
						}
					});

					Table temp1 = new Table();
					// 8 is Align.left in libGDX.
					temp1.align(8);
					Label.LabelStyle labelStyle = new Label.LabelStyle(font30, Color.WHITE);
					temp1.add(new Label("SMS", labelStyle));
					temp1.add(new Label(sms[i].cost + "Đ:", labelStyle)).padLeft(10);
					labelStyle = new Label.LabelStyle(font30, Color.ORANGE);
					temp1.add(new Label("" + sms[i].money, labelStyle)).padLeft(10);
					temp1.setPosition(20, 20);
					smsButton.addActor(temp1);

					Table temp2 = new Table();
					temp2.align(8);
					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, 0.5f));
					temp2.add(new Label("Soạn tin: ", labelStyle));
					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(syntax, labelStyle)).padLeft(10);
					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, 0.5f));
					temp2.add(new Label("gửi", labelStyle)).padLeft(5);
					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(sms[i].number, labelStyle)).padLeft(5);
					temp2.setPosition(20, 50);
					smsButton.addActor(temp2);

					// Type 0 entries are listed as cheap too. Every entry goes into the all list.
					if (sms[i].type == 0) {
						cheapSmsButton.add(smsButton);
					}
					allSmsButton.add(smsButton);
				}

			}
		}
	}

	private List<Button> allSmsButton, cheapSmsButton;

	private float dialogHeight, dialogWidth;

	@Override
	public void onErrorDispatched(String message) {
		// Hiện thông báo lỗi, nhấn OK để thoát game
		message = Utils.alignString(message, dialogWidth - 40, FontFactory.getFont22());
		alertLabel.setText(message);
		alertLabel.pack();
		// Centres the label in the space above the OK button and its 10px gap. With height 300,
		// button 60 and label 40, that gives (300-60-10-40)/2 = 95.
		alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
				(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);

		// Replaces any earlier handler so OK here always exits the app.
		okButton.clearListeners();
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.exit();
			}
		});
		alertBoard.clearActions();
		alertBoard.addAction(
				Actions.parallel(Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
						Actions.alpha(1f, 0.6f, Interpolation.fade)));
		// The alert marquee takes the main marquee's place while the dialog is shown.
		if (marquee.isVisible()) {
			marquee.setVisible(false);
		}
		alertMarquee.setVisible(true);
	}

	public enum State {
		Loading, Running
	}

	private String username = "";
	private Label alertLabel;
	private Table alertBoard;
	private Button okButton;

	private Button okConfirmButton;

	protected ITelephone telephone;
	private StretchImage marquee, alertMarquee;
	private Table confirmTable;
	private Label confirmLabel;
	private SceneLoader stateLoader;

}
