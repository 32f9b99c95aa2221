package obtaria.game.scenes;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.utils.Utils;

public abstract class Scene extends obtaria.impl.State {
	public static enum State {
		Loading, Running
	};

	protected ISFSConnector connector;

	private SceneLoader stateLoader;

	private ImageDownloader avatarDownloader;
	private Table infoBoard;

	private Label label;
	private Label topDaiGiaLabel;
	private Label idUserLabel;
	private Label nameLabel;
	private Label resetAcLabel;
	private Label moneyInfoLabel;
	private Label mailLabel;
	private Label emptyMailLabel;
	private Label historyLabel;
	private Label loadingInfoLabel;
	private StretchImage marquee;
	private StretchImage alertMarquee;
	protected Button lockButton;
	private Button addFriendButton;
	protected Button inviteButton;
	private Image vipInfoImage;
	private Image avatarInfo;
	private TextureRegionDrawable avatarDefault;

	private Button buttonInfo1, buttonInfo3, buttonInfo4;
	// Mail content
	private Table mailContent;
	private Table publicMailContainer;
	private Table privateMailContainer;
	private List<Button> publicMails;
	private List<Button> privateMails;
	private List<String> publicContentMails;
	private List<String> privateContentMails;
	private Label contentMailLabel;
	private TextButton publicMailTab;
	private TextButton privateMailTab;
	private ScrollPane publicMailScroll;
	private ScrollPane privateMailScroll;
	private String addFriendID = "";
	private int buttonID = 0;
	private FlipPane flipPane;

	public void sendUserInfoRequest(String username) {
		ISFSObject params = new SFSObject();
		params.putUtfString("user_name", username);
		connector.send("lobby.get_user_statistic", params, true);
	}

	public void showUserInfoBoard(String username, String id, String linkAvatar, boolean isVip) {
		// When VERIFY_APPSTORE is set, the whole board stays untouched and hidden.
		if (!Config.VERIFY_APPSTORE) {
			// The default avatar is set before downloading, so the previous user's picture does
			// not stay up while the new one loads.
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(linkAvatar, avatarInfo);

			vipInfoImage.setVisible(isVip);

			addFriendID = id;
			// With login type 1 the board belongs to the current user when the ids match.
			// Otherwise the usernames must match. Only the owner sees the account buttons, and
			// only others get the add-friend button.
			if ((Data.LOGIN_TYPE == 1 && id.equals(Data.ID)) || (Data.LOGIN_TYPE != 1 && username.equals(Data.USER_NAME))) {
				buttonInfo1.setVisible(true);
				buttonInfo3.setVisible(true);

				if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
					buttonInfo4.setVisible(true);
					historyLabel.setVisible(true);
				} else {
					buttonInfo4.setVisible(false);
					historyLabel.setVisible(false);
				}

				topDaiGiaLabel.setVisible(true);
				mailLabel.setVisible(true);
				addFriendButton.setVisible(false);
			} else {
				buttonInfo1.setVisible(false);
				buttonInfo3.setVisible(false);
				buttonInfo4.setVisible(false);

				topDaiGiaLabel.setVisible(false);
				mailLabel.setVisible(false);
				historyLabel.setVisible(false);
				addFriendButton.setVisible(true);
			}

			nameLabel.setText(username);

			resetAcLabel.setVisible(false);

			infoBoard.setVisible(true);
			// Clearing first stops a second open from stacking on an animation that is still
			// running. The actions always end at full scale and full alpha.
			infoBoard.clearActions();
			infoBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

			// The plain marquee is only shown when the alert marquee is not already using the
			// space.
			if (!alertMarquee.isVisible()) {
				marquee.setVisible(true);
			}

			// The loading label covers the board until setUserInfo fills the flip pane and swaps
			// the two back.
			loadingInfoLabel.setVisible(true);
			flipPane.setVisible(false);
		}
	}

	public void showLockButton(boolean isShow) {
		lockButton.setVisible(isShow);
	}

	public void showInviteButton(boolean isShow) {
		inviteButton.setVisible(isShow);
	}

	private void setUserInfo(ISFSObject data) {
		long money = data.getLong("money");
		moneyInfoLabel.setText(NumberFormat.getInstance().format(money));
		moneyInfoLabel.pack();
		// The label is centred on x = 170. A width of 80 puts it at x = 130.
		moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() / 2, 145);

		// This also stores the user id globally, whichever user's board is being shown.
		Data.USER_ID = data.getInt("user_id");
		idUserLabel.setText("(ID: " + Data.USER_ID + ")");
		idUserLabel.pack();
		idUserLabel.setPosition(170 - idUserLabel.getWidth() / 2, 125);

		int resets = data.getInt("reset");
		if (resets > 0) {
			resetAcLabel.setText("(reset " + resets + " lần)");
		} else {
			resetAcLabel.setText("(chưa reset)");
		}

		ISFSArray arr = data.getSFSArray("statistic");

		ISFSArray arrActive = new SFSArray();
		// Only games listed in LIST_ACTIVE_ID_GAME_CLIENT get a pane. The break stops a repeated
		// id in that list from adding the same entry twice.
		for (int i = 0; i < arr.size(); i++) {
			ISFSObject sfs = arr.getSFSObject(i);
			int id = sfs.getInt("game_id");

			for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
				if (id == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]) {
					arrActive.addSFSObject(sfs);
					break;
				}
			}
		}

		// If no game is active, the flip pane gets an empty array.
		Group[] panes = new Group[arrActive.size()];

		for (int i = 0; i < arrActive.size(); i++) {
			ISFSObject sfs = arrActive.getSFSObject(i);

			int id = sfs.getInt("game_id");
			int number = sfs.getInt("number_matchs");
			int win = sfs.getInt("win");
			int lose = sfs.getInt("lose");
			int draw = sfs.getInt("draw");
			int level = sfs.getInt("level");
			int bestHand = sfs.getInt("best_hand");
			int promoteLevel = sfs.getInt("level_percent");
			long change = sfs.getLong("money_change");

			// Any game_id not matched below keeps this icon and an empty title.
			Image imgTitle = new Image(new TextureRegionDrawable(stateLoader.assignRegion("icon-bacay")));
			String nameNameGame = "";

			switch (id) {
			case 0:
				nameNameGame = "TÁ LẢ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tala")));
				break;
			case 1:
				nameNameGame = "TIẾN LÊN MIỀN BẮC";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tlmn")));
				break;
			case 2:
				nameNameGame = "TIẾN LÊN ĐẾM LÁ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tldl")));
				break;
			case 3:
				nameNameGame = "BA CÂY";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-bacay")));
				break;
			case 4:
				nameNameGame = "POKER";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-poker")));
				break;
			case 5:
				nameNameGame = "XÌ TỐ";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-xito")));
				break;
			case 6:
				nameNameGame = "LIÊNG";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-lieng")));
				break;
			case 7:
				nameNameGame = "SÂM";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-sam")));
				break;
			case 8:
				nameNameGame = "MẬU BINH";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-maubinh")));
				break;
			case 9:
				nameNameGame = "CHẮN";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-chan")));
				break;
			case 10:
				nameNameGame = "TIẾN LÊN MIỀN NAM";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tlmn")));
				break;
			case 11:
				nameNameGame = "XÓC ĐĨA";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-xoc-dia")));
				break;
			case 12:
				nameNameGame = "TÀI XỈU";
				imgTitle.setDrawable(new TextureRegionDrawable(stateLoader.assignRegion("icon-tai-xiu")));
				break;
			default:
				break;
			}

			Group pane = new Group();
			pane.setWidth(380);
			pane.setHeight(280);

			// Statistic
			Label label = new Label(nameNameGame, new LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));

			imgTitle.setSize(110, 86);
			imgTitle.setPosition(0, -40);
			pane.addActor(imgTitle);

			label.setPosition(imgTitle.getX() + imgTitle.getWidth() + 20, imgTitle.getY() + imgTitle.getHeight() / 2);
			pane.addActor(label);

			// Bar (copies of the atlas regions, so flipping does not touch the shared ones)
			TextureAtlas atlas = parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
			TextureRegion regionFore = new TextureRegion(atlas.findRegion("level_foreground"));
			TextureRegion regionBack = new TextureRegion(atlas.findRegion("level_background"));

			regionFore.flip(false, true);
			regionBack.flip(false, true);
			Image barBack = new Image(regionBack);
			barBack.setPosition(20, 90);

			Image barFore = new Image(regionFore);
			barFore.setPosition(20, 90);
			// Multiplying by 1f keeps the division in float. Plain int math would give 50 / 100 =
			// 0 and an empty bar; with it, level_percent 50 scales the foreground to half the
			// width of the background.
			barFore.setScaleX(promoteLevel * 1f / 100);

			pane.addActor(barBack);
			pane.addActor(barFore);

			// Info statistic
			LabelStyle styleInfoStatistic = new LabelStyle(FontFactory.getFont20(), Color.WHITE);

			// Level
			Label nameInfo = new Label("Level " + level, styleInfoStatistic);
			nameInfo.setPosition(20, 60);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thắng", styleInfoStatistic);
			nameInfo.setPosition(20, 115);
			pane.addActor(nameInfo);

			// Guarding on number > 0 avoids an integer division by zero. The percentage truncates,
			// so 7 wins of 9 matches shows "7/9(77%)".
			nameInfo = new Label(number > 0 ? win + "/" + number + "(" + (win * 100 / number) + "%)" : "0", styleInfoStatistic);
			// Values are right-aligned to x = 350 using the width the label already has after
			// construction. A width of 60 gives x = 290.
			nameInfo.setPosition(350 - nameInfo.getWidth(), 115);
			pane.addActor(nameInfo);

			nameInfo = new Label("Hòa", styleInfoStatistic);
			nameInfo.setPosition(20, 145);
			pane.addActor(nameInfo);

			nameInfo = new Label(draw + "", styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 145);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thua", styleInfoStatistic);
			nameInfo.setPosition(20, 175);
			pane.addActor(nameInfo);

			nameInfo = new Label(lose + "", styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 175);
			pane.addActor(nameInfo);

			nameInfo = new Label("Thắng nhiều nhất", styleInfoStatistic);
			nameInfo.setPosition(20, 205);
			pane.addActor(nameInfo);

			nameInfo = new Label(NumberFormat.getInstance().format(bestHand), styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 205);
			pane.addActor(nameInfo);

			nameInfo = new Label("Lời lỗ", styleInfoStatistic);
			nameInfo.setPosition(20, 235);
			pane.addActor(nameInfo);

			nameInfo = new Label(NumberFormat.getInstance().format(change), styleInfoStatistic);
			nameInfo.setPosition(350 - nameInfo.getWidth(), 235);
			pane.addActor(nameInfo);

			panes[i] = pane;
		}

		flipPane.setPanes(panes);

		flipPane.setVisible(true);
		loadingInfoLabel.setVisible(false);
	}

	private void setPublicMailData(Mail[] mails) {
		// These three lists run in parallel by index, so they are cleared together before
		// rebuilding.
		publicContentMails.clear();
		publicMailContainer.clear();
		publicMails.clear();

		// emptyMailLabel is shared by both tabs. It is only changed when this tab is the one
		// showing, so loading the other tab's data cannot hide or show it wrongly.
		if (mails.length > 0) {
			if (publicMailTab.isChecked()) {
				emptyMailLabel.setVisible(false);
			}

			for (int i = 0; i < mails.length; i++) {
				publicMails.add(new Button(new TextureRegionDrawable(stateLoader.assignRegion("mail_bar")), null));

				// buttonID is shared by both mail lists and never reset, so every button name
				// stays unique across tabs and reloads. A listener left on a button from an
				// earlier load finds no matching name and does nothing.
				final String mailBtName = "button" + buttonID++;

				publicMails.get(i).setName(mailBtName);

				if (mails[i].isRead == true) {
					publicMails.get(i).getColor().a = 0.5f;
				}

				publicMails.get(i).addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The name lookup gives the button's current index. That index also picks
						// the content string, which relies on publicMails and publicContentMails
						// being filled in the same order.
						for (int i = 0; i < publicMails.size(); i++) {
							if (publicMails.get(i).getName().equals(mailBtName)) {
								// Show detail
								mailContent.clearActions();
								mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

								privateMailScroll.setVisible(false);
								publicMailScroll.setVisible(false);

								// The button is dimmed to the same 0.5 alpha used for mails that
								// arrive already read.
								publicMails.get(i).getColor().a = 0.5f;

								contentMailLabel.setText(publicContentMails.get(i));
								contentMailLabel.pack();

								break;
							}
						}
					}
				});

				publicMails.get(i).align(Align.left);

				// Title
				Label title = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350), new LabelStyle(FontFactory.getFont20(), Color.WHITE));

				// Content
				publicContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));

				title.setAlignment(Align.left);
				title.setPosition(10, 20);
				publicMails.get(i).addActor(title);

				// Gen date
				Label genDate = new Label(mails[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
				genDate.setPosition(400, 22);
				publicMails.get(i).addActor(genDate);

				publicMailContainer.add(publicMails.get(i)).padTop(1);
				publicMailContainer.row();
			}
		} else {
			if (publicMailTab.isChecked()) {
				emptyMailLabel.setVisible(true);
			}
		}

		// Opening a mail hides both scroll panes, so this puts the pane for the checked tab back.
		// If neither tab is checked, visibility is left as it was.
		if (privateMailTab.isChecked()) {
			privateMailScroll.setVisible(true);
			publicMailScroll.setVisible(false);
		} else if (publicMailTab.isChecked()) {
			privateMailScroll.setVisible(false);
			publicMailScroll.setVisible(true);
		}
	}

	private void setPrivateMailData(Mail[] mails) {
		// These three lists also run in parallel by index and are cleared together.
		privateContentMails.clear();
		privateMailContainer.clear();
		privateMails.clear();

		if (mails.length > 0) {
			if (privateMailTab.isChecked()) {
				emptyMailLabel.setVisible(false);
			}

			for (int i = 0; i < mails.length; i++) {
				privateMails.add(new Button(new TextureRegionDrawable(stateLoader.assignRegion("mail_bar")), null));

				final String mailBtName = "button" + buttonID++;

				// The id is copied into a final local so the click listener can send it.
				final int id = mails[i].id;

				privateMails.get(i).setName(mailBtName);

				if (mails[i].isRead == true) {
					privateMails.get(i).getColor().a = 0.5f;
				}

				privateMails.get(i).addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The same name lookup applies here. The index into privateMails also
						// indexes privateContentMails.
						for (int i = 0; i < privateMails.size(); i++) {
							if (privateMails.get(i).getName().equals(mailBtName)) {

								// Show detail
								mailContent.clearActions();
								mailContent.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), Actions.alpha(1f, 0.6f, Interpolation.fade)));

								privateMailScroll.setVisible(false);
								publicMailScroll.setVisible(false);

								privateMails.get(i).getColor().a = 0.5f;

								contentMailLabel.setText(privateContentMails.get(i));
								contentMailLabel.pack();

								// Mark read
								ISFSObject params = new SFSObject();
								// The read notice is sent on every click, including mails that
								// were already marked read.
								params.putInt("id", id);
								connector.send("lobby.read_personal_message", params, true);

								break;
							}
						}
					}
				});

				privateMails.get(i).align(Align.left);

				// Title
				Label title = new Label(checkLengthOfString(mails[i].title, FontFactory.getFont20(), 350), new LabelStyle(FontFactory.getFont20(), Color.WHITE));

				// Content
				privateContentMails.add(Utils.alignString(mails[i].content, 400, FontFactory.getFont20()));

				title.setAlignment(Align.left);
				title.setPosition(10, 20);
				privateMails.get(i).addActor(title);

				// Gen date
				Label genDate = new Label(mails[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
				genDate.setPosition(400, 25);
				privateMails.get(i).addActor(genDate);

				privateMailContainer.add(privateMails.get(i)).padTop(1);
				privateMailContainer.row();
			}
		} else {
			if (privateMailTab.isChecked()) {
				emptyMailLabel.setVisible(true);
			}
		}

		if (privateMailTab.isChecked()) {
			privateMailScroll.setVisible(true);
			publicMailScroll.setVisible(false);
		} else if (publicMailTab.isChecked()) {
			privateMailScroll.setVisible(false);
			publicMailScroll.setVisible(true);
		}
	}

}
