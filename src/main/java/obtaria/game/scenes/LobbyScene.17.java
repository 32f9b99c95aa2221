package obtaria.game.scenes;

import com.badlogic.gdx.Input;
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
import com.badlogic.gdx.utils.Align;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Data;
import obtaria.game.core.Documents;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.ITelephone;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

/**
 * Lobby scene that builds the game-rule tab buttons and the SMS top-up buttons, with a confirm
 * dialog before any SMS is sent.
 */
public class LobbyScene extends ManualState {
	
	// Rule buttons
	Button talaRuleButton, bacayRuleButton, tldlRuleButton, xitoRuleButton, pokerRuleButton, liengRuleButton, samRuleButton,
			maubinhRuleButton, tlmnRuleButton, xocdiaRuleButton, taixiuRuleButton;

	// Labels
	private Label confirmLabel;
	private Label gameRuleTitleLabel, gameRuleContentLabel;

	// Tables
	private Table listRuleButtonsContainer;
	private Table confirmTable;

	// Alert marquee
	private StretchImage marquee, alertMarquee;
	private float dialogWidth;

	// Fonts
	private BitmapFont font15;

	// Object
	private List<Button> allSmsButton, cheapSmsButton;
	private String username = "";
	Button okConfirmButton;

	// Interface
	private ITelephone telephone;

	// Loader
	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas" });

	// Initialize
	private void initGameRule() {
		// remove all rule buttons
		listRuleButtonsContainer.clear();

		// Every rule button is laid out at 127 x 100 with 5 px left padding.
		int size = Data.ACTIVE_GAMES.size(), sizeButonRule = 100, padLeftSize = 5;

		// Walks ACTIVE_GAMES from last to first, so the buttons are added in reverse list order.
		// The first entry (i == 0) is handled last, and its rule text is what stays in the title
		// and content labels. An empty list leaves no buttons and the labels unchanged.
		for (int i = size - 1; i >= 0; i--) {
			int gameId = Data.ACTIVE_GAMES.get(i).intValue();

			switch (gameId) {
			case 0: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					talaRuleButton.setChecked(true);
				}
				talaRuleButton.setChecked(true);
				listRuleButtonsContainer.add(talaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 3: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					bacayRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(bacayRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 2: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLĐL");
					gameRuleContentLabel.setText(Documents.getRule(2));
					tldlRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(tldlRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 5: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					xitoRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(xitoRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 4: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					pokerRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(pokerRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 6: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					liengRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(liengRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 7: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					samRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(samRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 8: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					gameRuleContentLabel.setText(Documents.getRule(8));
					maubinhRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(maubinhRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 10: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLMN");
					gameRuleContentLabel.setText(Documents.getRule(10));
					tlmnRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(tlmnRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			case 11: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					xocdiaRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(xocdiaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}

			case 12: {
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					taixiuRuleButton.setChecked(true);
				}
				listRuleButtonsContainer.add(taixiuRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			}
			// Ids without a case here, such as 1 or 9, get no rule button.
			default:
				break;
			}
		}
	}

	/**
	 * Builds the SMS buttons from the parent's SMS info. If that info is null, nothing changes and
	 * the lists keep their last buttons.
	 */
	private void initSms() {
		Sms[] sms = ((GameBai) parent).getSmsInfo();

		if (sms != null) {
			// Login type 1 is keyed by Data.ID, and any other type by Data.USER_NAME.
			String name = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;
			// Rebuilds only when the login name differs from the one the current buttons were
			// built for. Otherwise the existing buttons, and their sent state, are kept.
			if (!username.equals(name)) {
				cheapSmsButton = new ArrayList<>();
				allSmsButton = new ArrayList<>();

				username = Data.LOGIN_TYPE == 1 ? Data.ID : Data.USER_NAME;

				for (int i = 0; i < sms.length; i++) {
					TextureRegion up = loader.assignRegion("tab_sms_on"), down = loader.assignRegion("tab_sms_down");
					// Copied into finals so the click listeners can capture them.
					final String number = sms[i].number, syntax = sms[i].syntax;
					final long cost = sms[i].cost;

					final Button smsButton = new Button(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
					smsButton.addListener(new ClickListener() {
						public void clicked(InputEvent event, float x, float y) {
							// The cost is formatted with the default locale's grouping. The text
							// is wrapped to fit the dialog width minus 30 px.
							String message = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn " + NumberFormat.getInstance().format(cost) + "Đ không?", dialogWidth - 30, FontFactory.getFont22());
							confirmLabel.setText(message);
							confirmLabel.pack();
							// Centres the message horizontally at y = 60 inside the dialog.
							confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);

							okConfirmButton.clearActions();
							okConfirmButton.addListener(new ClickListener() {
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									// Only a left-button press is claimed. Returning false for
									// other buttons means touchUp never runs for them.
									if (button == Input.Buttons.LEFT) {
										okConfirmButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
										return true;
									} else {
										return false;
									}
								}

								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									okConfirmButton.setColor(1f, 1f, 1f, 1f);
									confirmTable.clearActions();
									// Hides the dialog by shrinking it to zero scale and fading it
									// out together.
									confirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, .4f, Interpolation.swingIn), Actions.alpha(0, .6f, Interpolation.fade)));
									alertMarquee.setVisible(false);

									// a dimmed button marks an SMS that was already sent
									if (telephone != null) {
										// Sends only while the button is still fully opaque. A
										// second confirm on the same button therefore sends
										// nothing. With no telephone, nothing is sent and the
										// button is not dimmed.
										if (smsButton.getColor().a == 1) {
											smsButton.setColor(1.0f, 1.0f, 1.0f, 0.3f);
											telephone.sendSms(number, syntax, null);
										}
									}
								}
							});

							confirmTable.clearActions();
							// Shows the dialog by scaling it back to 1 and fading it in together.
							confirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut), Actions.alpha(1, .6f, Interpolation.fade)));
							// The normal marquee is hidden so that only the alert marquee shows
							// while the dialog is up.
							if (marquee.isVisible()) {
								marquee.setVisible(false);
							}
							alertMarquee.setVisible(true);
						}
					});

					Table temp1 = new Table();
					temp1.align(Align.left);

					Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE);
					temp1.add(new Label("SMS", labelStyle));

					labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.RED);
					temp1.add(new Label(sms[i].cost + "Đ:", labelStyle)).padLeft(10);

					labelStyle = new Label.LabelStyle(FontFactory.getFont22(), Color.ORANGE);
					temp1.add(new Label("" + sms[i].money, labelStyle)).padLeft(10);

					// Positions are relative to the button. The price row sits at y = 20 and the
					// syntax row at y = 50.
					temp1.setPosition(20, 20);
					smsButton.addActor(temp1);

					Table temp2 = new Table();
					temp2.align(Align.left);

					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, .5f));
					temp2.add(new Label("Soạn tin: ", labelStyle));

					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(syntax, labelStyle)).padLeft(10);

					labelStyle = new Label.LabelStyle(font15, new Color(1f, 1f, 1f, .5f));
					temp2.add(new Label("gửi", labelStyle)).padLeft(5);

					labelStyle = new Label.LabelStyle(font15, Color.WHITE);
					temp2.add(new Label(sms[i].number, labelStyle)).padLeft(5);

					temp2.setPosition(20, 50);
					smsButton.addActor(temp2);

					allSmsButton.add(smsButton);

					// Every button goes into allSmsButton. Only type 0 entries are also put in
					// cheapSmsButton.
					if (sms[i].type == 0) {
						cheapSmsButton.add(smsButton);
					}
				}
			}
		}
	}
}
