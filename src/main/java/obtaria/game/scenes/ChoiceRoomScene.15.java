package obtaria.game.scenes;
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
import obtaria.game.core.Documents;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Sms;
import obtaria.game.utils.FontFactory;
import obtaria.utils.Utils;

public class ChoiceRoomScene extends ChoiceScene {
	
	private String username = "";
	
	private Label gameRuleTitleLabel;
	private Label gameRuleContentLabel;
	private Button talaRuleButton;
	private Button tldlRuleButton;
	private Button bacayRuleButton;
	private Button pokerRuleButton;
	private Button xitoRuleButton;
	private Button liengRuleButton;
	private Button samRuleButton;
	private Button maubinhRuleButton;
	private Button tlmnRuleButton;
	private Button xocdiaRuleButton;
	private Button taixiuRuleButton;
	private BitmapFont font15;
	private Table listRuleButtonsContainer;
	
	private List<Button> cheapSmsButton;
	private List<Button> allSmsButton;
	
	private void initGameRule() {
		listRuleButtonsContainer.clear();
		int size = Data.ACTIVE_GAMES.size();
		int sizeButonRule = 100;
		int padLeftSize = 5;
		// Walks the active games backwards so index 0 is handled last: its rule fills the title
		// and content labels and its button is checked, and buttons are added right to left. With
		// no active games the container stays empty and the labels keep their text.
		for (int i = size - 1; i >= 0; i--) {
			int gameId= Data.ACTIVE_GAMES.get(i).intValue();
			switch (gameId) {
			case 0:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					talaRuleButton.setChecked(true);
				}
				talaRuleButton.setChecked(true);
				listRuleButtonsContainer.add(talaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 2:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLĐL");
					gameRuleContentLabel.setText(Documents.getRule(2));
					tldlRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(tldlRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 3:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					bacayRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(bacayRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 4:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					pokerRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(pokerRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 5:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					xitoRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(xitoRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 6:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					liengRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(liengRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 7:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					samRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(samRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 8:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					gameRuleContentLabel.setText(Documents.getRule(8));
					maubinhRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(maubinhRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 10:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TLMN");
					gameRuleContentLabel.setText(Documents.getRule(10));
					tlmnRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(tlmnRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 11:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					xocdiaRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(xocdiaRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			case 12:
				if (i == 0) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					taixiuRuleButton.setChecked(true);
				}
				
				listRuleButtonsContainer.add(taixiuRuleButton).height(sizeButonRule).width(127).padLeft(padLeftSize);
				break;
			default:
				break;
			}
		}
	}
	
	private void initSms() {
		final Sms[] sms = ((GameBai) parent).getSmsInfo();
		
		// With no SMS info the existing button lists are left as they were.
		if (sms == null) {
			return;
		}
		
		String name;
		
		if (Data.LOGIN_TYPE == 1) {
			name = Data.ID;
		} else {
			name = Data.USER_NAME;
		}
		// Rebuild the SMS buttons only when the logged-in account has changed
		if (!username.equals(name)) {
			cheapSmsButton = new ArrayList<Button>();
			allSmsButton = new ArrayList<Button>();
			
			// Takes the same value as name above: the ID for login type 1, otherwise the user
			// name.
			username = (Data.LOGIN_TYPE == 1)? Data.ID : Data.USER_NAME;
			
			for (int i = 0; i < sms.length; i++) {
				
				TextureRegion up = loader.assignRegion("tab_sms_on");
				TextureRegion down = loader.assignRegion("tab_sms_down");
				
				final String number = sms[i].number;
				final String syntax = sms[i].syntax;
				final long cost = sms[i].cost;
				
				final Button smsButton = new Button(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
				
				smsButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Cost uses the default locale's digit grouping. The text is wrapped to 30
						// pixels less than the dialog width.
						String message = Utils.alignString("Bạn có chắc chắn gửi một tin nhắn " + NumberFormat.getInstance().format(cost) + "Đ không?", dialogWidth - 30, FontFactory.getFont22());
						confirmLabel.setText(message);
						confirmLabel.pack();
						// Centres the wrapped message horizontally, 60 pixels above the dialog's
						// bottom.
						confirmLabel.setPosition((dialogWidth - confirmLabel.getWidth()) / 2, 60);
						
						okConfirmButton.clearActions();
						okConfirmButton.addListener(new ClickListener() {
							@Override
							public boolean touchDown(InputEvent event, float x,
									float y, int pointer, int button) {
								// Only the primary button claims the touch, so touchUp runs only
								// for it.
								if (button == 0) {
									okConfirmButton.setColor(.8f, .8f, .8f, 1);
									
									return true;
								}
								return false;
							}
							
							@Override
							public void touchUp(InputEvent event, float x, float y,
									int pointer, int button) {
								okConfirmButton.setColor(1, 1, 1, 1);
								confirmTable.clearActions();
								confirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, .4f, Interpolation.swingIn), Actions.alpha(0, .6f, Interpolation.fade)));
								alertMarquee.setVisible(false);
								// Alpha 1 marks a button that has not sent yet; dropping it to 0.3
								// below makes each button send at most once while it stays faded.
								// With no telephone the dialog still closes but nothing is sent.
								if (telephone != null && smsButton.getColor().a == 1) {
									smsButton.setColor(1, 1, 1, 0.3f);
									telephone.sendSms(number, syntax, null);
								}
							}
						});
						
						confirmTable.clearActions();
						// Opens the dialog with the reverse of the closing animation: scale back
						// to 1 and fade in.
						confirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, .4f, Interpolation.swingOut), Actions.alpha(1, .6f, Interpolation.fade)));
						
						if (marquee.isVisible()) {
							marquee.setVisible(false);
						}
						// The alert marquee replaces the normal marquee while the dialog is open
						// and is hidden again on confirm.
						alertMarquee.setVisible(true);
					}
				});
				
				Table temp1 = new Table();
				// 8 is Align.left, so each row starts at the button's left edge.
				temp1.align(8);
				temp1.add(new Label("SMS", new Label.LabelStyle(FontFactory.getFont22(), Color.WHITE)));
				temp1.add(new Label(cost + "Đ:", new Label.LabelStyle(FontFactory.getFont22(), Color.RED))).padLeft(10);
				temp1.add(new Label(sms[i].money + "" , new Label.LabelStyle(FontFactory.getFont22(), Color.ORANGE))).padLeft(10);
				// Price row at y 20; the syntax row below sits higher at y 50.
				temp1.setPosition(20, 20);
				smsButton.addActor(temp1);
				
				Table temp2 = new Table();
				temp2.align(8);
				temp2.add(new Label("Soạn tin: ", new Label.LabelStyle(font15, new Color(1, 1, 1, 0.5f))));
				temp2.add(new Label(syntax, new Label.LabelStyle(font15, Color.WHITE))).padLeft(10);
				temp2.add(new Label("gửi", new Label.LabelStyle(font15, new Color(1, 1, 1, 0.5f)))).padLeft(5);
				temp2.add(new Label(sms[i].number, new Label.LabelStyle(font15, Color.WHITE))).padLeft(5);
				temp2.setPosition(20 , 50);
				smsButton.addActor(temp2);
				
				// Only type 0 entries count as cheap; every entry goes into allSmsButton.
				if (sms[i].type == 0) {
					cheapSmsButton.add(smsButton);
				}
				
				allSmsButton.add(smsButton);
			}
		}
	}
}
