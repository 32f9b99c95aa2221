package obtaria.game.scenes;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import obtaria.coverflow.CoverFlow;
import obtaria.coverflow.CoverFlowItem;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.core.GameBai.Platform;
import obtaria.game.objects.CreditCardItem;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.PopupMessage;
import obtaria.game.objects.Present;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.Sms;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.objects.TopItem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ITelephone;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

/**
 * Lobby scene. Server responses arrive here by command name, and each one updates the shared
 * Data/Config values and the lobby widgets that show them.
 */
public class LobbyScene extends ManualState {
	private Label loadingLabel, usernameLabel, loadingItemsLabel;
	private Label moneyLabel;
	private TextureRegion background;
	private StretchImage marquee, alertMarquee;

	private BitmapFont font20, font15, font30;
	private ImageDownloader avatarDownloader;
	private String avatarUrl = "";
	private String adString = "";
	private String updateUrl = "";
	private ITelephone telephone;
	private Image avatar, vipImage, adImage, vipInfoImage;
	private SceneLoader loader = new SceneLoader(parent,
			new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas" });
	private Table topRichBoard, topResetBoard, changePassBoard, friendsBoard, mailBoard, infoBoard, helpBoard, settingBoard,
			creditCardTable;
	private float dialogWidth, dialogHeight;
	private CoverFlow coverFlow;
	private float iconGameWidth, iconGameHeight;
	private CoverFlowItem tala, tldl, xito, xocdia, bacay, lieng, tlmn, maubinh, sam, poker, taixiu;

	private Table updateBoard, friendsMailContainer, friendsMailContent, friendsContainer, friendsDetail,
			mailContent, alertBoard, newMail, itemHisContainer, topRichContainer, topResetContainer;
	private TextureRegionDrawable avatarDefault, onlineImage, offlineImage;
	private List<Present> presents;
	private Vector<PopupMessage> popupQueues;

	private TextButton friendsContactTab;
	private Table friendsInbox, friendsContact, friendMailEditor, scratchCardHisContainer,
			registerPhonenubmerBoard, registerNameGameBoard;
	private Label newMailLabel, alertLabel, foreRestartAlertLabel, updateLabel, loadFriendMessageLabel, mailLoadingLabel,
			loadFriendLabel, friendsMailLabel, topResetLoadingLabel, topRichLoadingLabel, friendName;
	private Label label;

	private Image newMailImage;

	Button downloadButton, likeFbButton, rateButton, shareFbButton, inviteFbButton, coinButton,
			exchangeGiftButton;
	private boolean loadTopRich = false;
	private boolean loadTopReset = false;
	private List<Button> allFriends;
	private Table toast;
	private List<Image> friendAvatars;
	private List<Button> allSmsButton;
	private String friendID = "";
	private List<Button> friendMails;
	private List<String> friendContentMails;
	private int friendMailID;
	Label notifyContent;
	TextButton notifyLink;
	private TextArea friendMessageArea;
	private ScrollPane topResetScroll, topRichScroll, friendsMailScroll;
	private TextureRegion exRow1, exRow2;
	private Table exchangeRateContainer;
	ButtonGroup<TextButton> buttonTabNotify;
	Table notifyButtonContainer;
	Button yesUpdateButton, cancelUpdateButton, okUpdateButton;
	Button okButton;

	/**
	 * Dispatches one server response by its command name. Each branch reads its own fixed keys
	 * from params. A command that matches no branch is ignored. Several branches reuse the same
	 * alertBoard, alertLabel and okButton, so whichever alert arrives last owns them.
	 */
	private void onUpdateResponseQueue(String cmd, ISFSObject params) {
		if (cmd.equals("user_info")) {
			loadingLabel.setVisible(false);
			Data.USER_NAME = params.getUtfString("nick_name");
			Data.URL_AVATAR = params.getUtfString("avatar");
			Data.MONEY = params.getLong("money");
			Data.VIP = params.getInt("is_vip") == 1 ? true : false;
			Data.PHONE = params.getUtfString("phone");
			// open_money only counts on Android and only when the key is present. Otherwise
			// Config.USE_PAYMENT keeps its earlier value.
			if (GameBai.platform == Platform.Android && params.containsKey("open_money")) {
				Config.USE_PAYMENT = params.getInt("open_money") == 1 ? true : false;
			}
			Config.USE_REFCODE = params.getBool("is_refcode");
			// iOS uses app_store_open instead. Both platform checks must run before the button
			// visibility below, which depends on the result.
			if (GameBai.platform == Platform.iOS && params.containsKey("app_store_open")) {
				Config.USE_PAYMENT = params.getInt("app_store_open") == 1 ? true : false;
			}
			// The exchange and coin buttons need both the server switch and the local permission.
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
				exchangeGiftButton.setVisible(true);
				coinButton.setVisible(true);
			} else {
				exchangeGiftButton.setVisible(false);
				coinButton.setVisible(false);
			}

			usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
			vipImage.setVisible(Data.VIP);
			vipInfoImage.setVisible(Data.VIP);

			// Card exchange rate table
			String type = params.getUtfString("card_types");
			String money = params.getUtfString("card_value");
			// Both lists are comma-separated and paired by position. Java's split drops trailing
			// empty entries.
			Data.cardType = type.split(",");
			Data.cardMoney = money.split(",");
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION) {
				exchangeRateContainer.clear();
				Data.exchangeRowTable.clear();
				// Only complete pairs are shown. For example, "10000,20000,50000" with
				// "9000,18000" gives two rows, and the third type is dropped.
				int size = Math.min(Data.cardType.length, Data.cardMoney.length);
				LabelStyle labelStyle = new LabelStyle(FontFactory.getFont20(), Color.WHITE);
				// Walks from the last pair to the first, so the table shows the server order
				// reversed. The row shade comes from the pair's index, not from the row's
				// position.
				for (int i = size - 1; i >= 0; i--) {
					Group row = new Group();
					Image backRow;
					if (i % 2 == 0)
						backRow = new Image(exRow1);
					else
						backRow = new Image(exRow2);
					row.setSize(backRow.getWidth(), backRow.getHeight());
					row.addActor(backRow);
					// Every entry must be a whole number that fits in an int. Otherwise
					// Integer.valueOf throws a NumberFormatException.
					Label rowLabel1 = new Label(
							NumberFormat.getInstance().format(Integer.valueOf(Data.cardType[i])) + "VNĐ", labelStyle);
					// Fixed x columns at 120 and 460. The y value centres the label on the row
					// background.
					rowLabel1.setPosition(120, (backRow.getHeight() - rowLabel1.getHeight()) / 2);
					row.addActor(rowLabel1);
					Label rowLabel2 = new Label(NumberFormat.getInstance().format(Integer.valueOf(Data.cardMoney[i])),
							labelStyle);
					rowLabel2.setPosition(460, (backRow.getHeight() - rowLabel2.getHeight()) / 2);
					row.addActor(rowLabel2);
					Data.exchangeRowTable.add(row);
					exchangeRateContainer.add(row).size(backRow.getWidth(), backRow.getHeight());
					exchangeRateContainer.row();
				}
			}
			avatarUrl = new String(Data.URL_AVATAR);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY) + "");
			moneyLabel.setAlignment(Align.left);
		} else if (cmd.equals("game_view")) {
			// Keeps only the ids the client also lists, in server order. A duplicate id in the
			// server list is added twice.
			List<Integer> list = (List<Integer>) params.getIntArray("game");
			Data.ACTIVE_GAMES.clear();
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++) {
					if (Config.LIST_ACTIVE_ID_GAME_CLIENT[j] == list.get(i)) {
						Data.ACTIVE_GAMES.add(Config.LIST_ACTIVE_ID_GAME_CLIENT[j]);
						break;
					}
				}
			}
			// The cover flow is sized from the filtered count before any item is added. An id with
			// no case below is counted but gets no item.
			coverFlow.init(Data.ACTIVE_GAMES.size());
			int cc = 0;
			for (int i = 0; i < Data.ACTIVE_GAMES.size(); i++) {
				switch (Data.ACTIVE_GAMES.get(i)) {
				case 0:
					// Items are spaced 28% of the virtual width apart and sit 50 above centre. For
					// example, with a width of 1000 and an icon width of 200, item 2 is at 400 + 2
					// × 280 = 960.
					tala.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tala);
					break;
				case 2:
					// Remembers the position of game id 2 so the flow can open centred on it.
					cc = i;
					tldl.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tldl);
					break;
				case 3:
					bacay.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(bacay);
					break;
				case 4:
					poker.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(poker);
					break;
				case 5:
					xito.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(xito);
					break;
				case 6:
					lieng.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(lieng);
					break;
				case 7:
					sam.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(sam);
					break;
				case 8:
					maubinh.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(maubinh);
					break;
				case 10:
					tlmn.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(tlmn);
					break;
				case 11:
					xocdia.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(xocdia);
					break;
				case 12:
					taixiu.setPosition((Game.VIRTUAL_WIDTH - iconGameWidth) / 2 + i * 0.28f * Game.VIRTUAL_WIDTH,
							(Game.VIRTUAL_HEIGHT - iconGameHeight) / 2 + 50);
					coverFlow.addItem(taixiu);
					break;
				}
			}
			// When id 2 is first, the flow centres on index 1 instead. This needs at least one
			// active game, because get(0) on an empty list throws.
			if (Data.ACTIVE_GAMES.get(0) == 2)
				cc = 1;
			coverFlow.setCenterIndex(cc);
			coverFlow.setVisible(true);
			// Runs only after the cover flow has been filled.
			initGameRule();
		} else if (cmd.equals("get_user_statistic")) {
			setUserInfo(params);
		} else if (cmd.equals("recharge_card")) {
			String message;
			if (params.getBool("is_success")) {
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				// Any exception while reading is_vip leaves vip at 0, so a missing value counts as
				// non-VIP.
				try {
					vip = params.getInt("is_vip");
				} catch (Exception e) {
				}
				message = "Nạp tiền thành công,";
				if (vip == 1)
					message += " bạn đã trở thành VIP và được cộng ";
				else
					message += " bạn đã được cộng ";
				message += NumberFormat.getInstance().format(deltaMoney) + "$ vào tài khoản. ";
				message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
				// Success text wraps at dialog width minus 20, and failure text at minus 30.
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1 ? true : false;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			} else {
				message = params.getUtfString("reason");
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			// Centres the label in the space above the ok button and its 10-pixel gap. For
			// example, a height of 400, a button of 60 and a label of 100 give y = (400 − 60 − 10
			// − 100) / 2 = 115.
			alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
			// Old handlers are removed first so that a click runs only the handler of the latest
			// alert.
			okButton.clearListeners();
			okButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					// Boards are closed by scaling to 0, so a positive scaleX means that board is
					// open. The marquee comes back only while one of these boards is open.
					if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0)
						marquee.setVisible(true);
					alertBoard.clearActions();
					// Closing mirrors opening: the scale shrinks over 0.4 s while the alpha fades
					// over 0.6 s.
					alertBoard.addAction(
							parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(
					parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
			// While the alert is up, alertMarquee replaces marquee.
			if (marquee.isVisible())
				marquee.setVisible(false);
			alertMarquee.setVisible(true);
		} else {
			if (cmd.equals("recharge_sms")) {
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				try {
					vip = params.getInt("is_vip");
				} catch (Exception e) {
				}
				String message = "Nạp tiền thành công,";
				if (vip == 1)
					message += " bạn đã trở thành VIP và được cộng ";
				else
					message += " bạn đã được cộng ";
				message += NumberFormat.getInstance().format(deltaMoney) + "$ vào tài khoản. ";
				message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1 ? true : false;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				// After an SMS top-up, every SMS button returns to full opacity.
				for (int i = 0; i < allSmsButton.size(); i++) {
					allSmsButton.get(i).setColor(1, 1, 1, 1);
				}
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
								|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("message_title")) {
				// The key is read exactly as spelled, so it must match the server's key.
				Data.AD_MESSAGE = params.getUtfString("admin_mesage");
				adString = Data.AD_MESSAGE;
				Data.AD_LINK = params.getUtfString("link_ad");
				// The fan page setting is overwritten with the ad link every time.
				Config.FANPAGE = Data.AD_LINK;
				// Cleared before the check, so a null or empty link leaves the ad image with no
				// click action.
				adImage.clearListeners();
				if (Data.AD_LINK != null && Data.AD_LINK.length() > 0) {
					adImage.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							telephone.openBrowser(Data.AD_LINK, null);
						}
					});
				}
				// Here the unread count is read as a long. The new_message branch reads it as an
				// int.
				Config.new_mails = params.getLong("number_message_not_read");
				if (Config.new_mails > 0) {
					newMailLabel.setText(Config.new_mails + "");
					newMailLabel.pack();
					newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth()) / 2,
							(newMailImage.getHeight() - newMailLabel.getHeight()) / 2);
					newMail.setVisible(true);
				} else
					newMail.setVisible(false);
				// Must come after the count logic, because it hides the badge whatever the count
				// is.
				if (Config.VERIFY_APPSTORE) {
					newMail.setVisible(false);
				}
			} else if (cmd.equals("sms_info")) {
				ISFSArray array = params.getSFSArray("sms_info");
				List<Integer> nsp = (List<Integer>) params.getIntArray("high_value_telco");
				// Earlier SMS info is replaced only when the array is non-empty. initSms still
				// runs in every case.
				if (array.size() > 0) {
					Sms[] smsInfo = new Sms[array.size()];
					for (int i = 0; i < array.size(); i++) {
						ISFSObject object = array.getSFSObject(i);
						int type = object.getInt("type");
						String number = object.getUtfString("sms_number");
						int money = object.getInt("money_exchange");
						int cost = object.getInt("fee");
						String syntax = object.getUtfString("syntax");
						smsInfo[i] = new Sms(type, number, cost, money, syntax);
					}
					((GameBai) parent).setSmsInfo(smsInfo, nsp);
				}
				initSms();
			} else if (cmd.equals("get_user_message")) {
				mailLoadingLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("user_message");
				Mail[] mails = new Mail[array.size()];
				for (int i = array.size() - 1; i >= 0; i--) {
					ISFSObject mail = array.getSFSObject(i);
					int id = mail.getInt("id");
					String title = mail.getUtfString("title");
					String content = mail.getUtfString("content");
					long genDate = mail.getLong("gen_date");
					int isRead = mail.getInt("is_read");
					// Stores the mails in reverse. For example, with 3 mails the server's index 2
					// lands in slot 0.
					mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
				}
				setPrivateMailData(mails);
			} else if (cmd.equals("get_admin_message")) {
				mailLoadingLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("admin_message");
				Mail[] mails = new Mail[array.size()];
				for (int i = array.size() - 1; i >= 0; i--) {
					ISFSObject mail = array.getSFSObject(i);
					int id = mail.getInt("id");
					String title = mail.getUtfString("title");
					String content = mail.getUtfString("content");
					long genDate = mail.getLong("gen_date");
					int isRead = mail.getInt("is_read");
					mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
				}
				setPublicMailData(mails);
			} else if (cmd.equals("change_pass")) {
				if (params.getBool("is_success")) {
					toast("Đổi mật khẩu thành công!");
				} else {
					String message = params.getUtfString("reason");
					toast(message);
				}
			} else if (cmd.equals("new_message")) {
				Config.new_mails = params.getInt("number_not_read");
				if (Config.new_mails > 0) {
					newMailLabel.setText(Config.new_mails + "");
					newMailLabel.pack();
					newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth()) / 2,
							(newMailImage.getHeight() - newMailLabel.getHeight()) / 2);
					newMail.clearActions();
					// The badge pulses to 1.5× and back, over 0.2 s in total.
					newMail.addAction(sequence(scaleTo(1.5f, 1.5f, 0.1f, Interpolation.fade),
							scaleTo(1f, 1f, 0.1f, Interpolation.fade)));
					newMail.setVisible(true);
				} else
					newMail.setVisible(false);
			} else if (cmd.equals("exchange_gift")) {
				boolean success = params.getBool("is_success");
				// money_need is read on success too, but only the failure text uses it.
				long moneyNeed = params.getLong("money_need");
				String message;
				if (success) {
					Data.MONEY = params.getLong("new_money");
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
					message = "Chúng tôi đã nhận được yêu cầu đổi thưởng của bạn. Yêu cầu sẽ được duyệt và trả lời trong thời gian sớm nhất!";
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				} else {
					message = "Số dư trong tài khoản cần tối thiểu " + NumberFormat.getInstance().format(moneyNeed);
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				}
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("purchase")) {
				String strFee = params.getUtfString("fee");
				String strExchange = params.getUtfString("exchange");
				String strId = params.getUtfString("id");
				String GOOGLE_KEY = params.getUtfString("google_key");
				String[] feeIAP = strFee.split(",");
				String[] exchangeIAP = strExchange.split(",");
				String[] idIAP = strId.split(",");
				this.creditCardTable.clear();
				Data.itemsPurchaseIAP.clear();
				// Non-Android platforms get only a placeholder label, whose left edge sits at the
				// table's horizontal centre.
				if (GameBai.platform != Platform.Android) {
					Label label = new Label("Chức năng đang cập nhật!",
							new LabelStyle(FontFactory.getFont20(), Color.WHITE));
					label.setPosition(this.creditCardTable.getWidth() / 2,
							this.creditCardTable.getHeight() / 2 - label.getHeight() / 2);
					this.creditCardTable.addActor(label);
				} else {
					// Fee and exchange are indexed by the id's position, so both lists must be at
					// least as long as the id list.
					for (int i = 0; i < idIAP.length; i++) {
						// An id with an empty fee gets no item, but its grid slot stays empty
						// because position uses i.
						if (feeIAP[i].length() > 0) {
							Image imgCreditCardBackground = new Image(loader.assignRegion("card_iap"));
							final CreditCardItem creditCardItem = new CreditCardItem(idIAP[i], imgCreditCardBackground,
									Long.parseLong(feeIAP[i]), Long.parseLong(exchangeIAP[i]));
							// Three columns 200 apart, with rows 165 apart going up. For example,
							// i = 4 gives x = 1 × 200 + 100 = 300 and y = 2 × 165 − 90 = 240.
							creditCardItem.setPosition(i % 3 * 200 + 100, (i / 3 + 1) * 165 - 90);
							creditCardItem.addListener(new ClickListener() {

								@Override
								public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
									if (button == Buttons.LEFT) {
										creditCardItem.setColor(0.8f, 0.8f, 0.8f, 0.5f);
										return true;
									}
									return false;
								}

								@Override
								public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
									// Since touchUp is overridden, releasing after a left press
									// requests the purchase. No request is made while iapResolver
									// is null.
									creditCardItem.setColor(1.0f, 1.0f, 1.0f, 1.0f);
									if (GameBai.iapResolver != null) {
										GameBai.iapResolver.requestPurchase(creditCardItem.id);
									}
								}
							});
							Data.itemsPurchaseIAP.add(creditCardItem);
							this.creditCardTable.addActor(creditCardItem);
							// The table is left hidden here.
							this.creditCardTable.setVisible(false);
						}
					}
				}
				((GameBai) parent).initIAPPurchase(GOOGLE_KEY, idIAP);
			} else if (cmd.equals("verify_purchase")) {
				if (params.getBool("is_success")) {
					int money_exchange = params.getInt("money_exchange");
					long new_money = params.getLong("new_money");
					// Results are queued as popups rather than shown immediately.
					this.popupQueues.add(new PopupMessage("Bạn đã nạp tiền thành công: " + money_exchange
							+ ".\n Tổng tiền hiện tại của bạn là: "
							+ NumberFormat.getInstance().format(new_money), ""));
					Data.MONEY = new_money;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				} else {
					this.popupQueues.add(new PopupMessage(params.getUtfString("message"), ""));
				}
			} else if (cmd.equals("get_transaction_log")) {
				ISFSArray array1 = params.getSFSArray("recharge_money");
				ISFSArray array2 = params.getSFSArray("gift_exchange");

				// format accepts the long as epoch milliseconds.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				scratchCardHisContainer.clear();
				itemHisContainer.clear();
				// Both logs are listed from the server's last entry to its first.
				for (int i = array1.size() - 1; i >= 0; i--) {
					ISFSObject object = array1.getSFSObject(i);
					int type = object.getInt("type");
					String des = object.getUtfString("des");
					long gen = object.getLong("gen_date");
					Table scratch = new Table();
					Label genLabel = new Label(dateFormat.format(gen), new LabelStyle(font15, Color.WHITE));
					genLabel.setPosition(0, 5);
					scratch.addActor(genLabel);
					// Type 0 means different things in the two logs, so each list has its own
					// labels.
					Label typeLabel = new Label(type == 0 ? "Tin nhắn" : "Thẻ cào",
							new LabelStyle(font15, Color.WHITE));
					typeLabel.setPosition(170, 5);
					scratch.addActor(typeLabel);
					Label desLabel = new Label(des, new LabelStyle(font15, Color.WHITE));
					desLabel.setPosition(290, 5);
					scratch.addActor(desLabel);
					scratchCardHisContainer.add(scratch).height(30);
					scratchCardHisContainer.row();
				}
				for (int i = array2.size() - 1; i >= 0; i--) {
					ISFSObject object = array2.getSFSObject(i);
					int type = object.getInt("type");
					String des = object.getUtfString("des");
					long gen = object.getLong("gen_date");
					Table item = new Table();
					Label genLabel = new Label(dateFormat.format(gen), new LabelStyle(font15, Color.WHITE));
					genLabel.setPosition(0, 5);
					item.addActor(genLabel);
					Label typeLabel = new Label(type == 0 ? "Thẻ cào" : "Vật phẩm",
							new LabelStyle(font15, Color.WHITE));
					typeLabel.setPosition(170, 5);
					item.addActor(typeLabel);
					Label desLabel = new Label(des, new LabelStyle(font15, Color.WHITE));
					desLabel.setPosition(290, 5);
					item.addActor(desLabel);
					itemHisContainer.add(item).height(30);
					itemHisContainer.row();
				}
			} else if (cmd.equals("notify_all_server")) {
				String message = params.getUtfString("content");
				message = Utils.alignString(message, Game.VIRTUAL_WIDTH - 300, font30);
				foreRestartAlertLabel.setText(message);
				foreRestartAlertLabel.pack();
				foreRestartAlertLabel.setPosition((Game.VIRTUAL_WIDTH - foreRestartAlertLabel.getWidth()) / 2,
						(Game.VIRTUAL_HEIGHT - foreRestartAlertLabel.getHeight()) / 2);
				// Alpha is reset to 1 because the previous notice faded the label to 0. It fades
				// again after 5 s, over 0.7 s.
				foreRestartAlertLabel.getColor().a = 1;
				foreRestartAlertLabel.setVisible(true);
				foreRestartAlertLabel.addAction(sequence(delay(5), alpha(0, 0.7f, Interpolation.fade)));
			} else if (cmd.equals("version_info")) {
				// must_update 0 offers yes and cancel. Any other value leaves only ok.
				if (params.getInt("must_update") == 0) {
					String message = "Game có phiên bản mới, bạn có muốn cập nhật không?";
					message = Utils.alignString(message, dialogWidth - 30, font20);
					updateLabel.setText(message);
					updateLabel.pack();
					updateLabel.setPosition((dialogWidth - updateLabel.getWidth()) / 2, 60);
					yesUpdateButton.setVisible(true);
					cancelUpdateButton.setVisible(true);
					okUpdateButton.setVisible(false);
				} else {
					String message = "Game có phiên bản mới, bạn cần cập nhật để tiếp tục chơi.";
					message = Utils.alignString(message, dialogWidth - 30, font20);
					updateLabel.setText(message);
					updateLabel.pack();
					updateLabel.setPosition((dialogWidth - updateLabel.getWidth()) / 2, 60);
					yesUpdateButton.setVisible(false);
					cancelUpdateButton.setVisible(false);
					okUpdateButton.setVisible(true);
				}
				// Versions are compared as dd/MM/yyyy dates. The board opens only when the
				// server's date is later than Config.VERSION_CODE.
				String version = params.getUtfString("current_version");
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				try {
					Date d1 = dateFormat.parse(version);
					Date d2 = dateFormat.parse(Config.VERSION_CODE);
					if (d1.compareTo(d2) > 0) {
						this.updateUrl = params.getUtfString("link_update");
						this.updateBoard.clearActions();
						this.updateBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
								alpha(1, 0.6f, Interpolation.fade)));
						alertMarquee.setVisible(true);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (cmd.equals("pop_up")) {
				Data.MONEY = params.getLong("new_money");
				Data.VIP = params.getInt("is_vip") == 1 ? true : false;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				// Money and VIP always update. The popup is queued only when APP_STORE is 0 or
				// payment is enabled.
				if ((Config.APP_STORE) == 0 || Config.USE_PAYMENT)
					this.popupQueues.add(new PopupMessage(params.getUtfString("content"), params.getUtfString("link")));
			} else if (cmd.equals("top_rich")) {
				// Each top list is built once per scene. Later responses only hide the loading
				// label and show the scroll.
				if (!loadTopRich) {
					ISFSArray array = params.getSFSArray("top");
					LabelStyle style1 = new LabelStyle(font15, Color.WHITE);
					LabelStyle style2 = new LabelStyle(FontFactory.getFont20(), Color.YELLOW);
					topRichContainer.clear();
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject topUser = array.getSFSObject(i);
						Image background = new Image(loader.assignRegion("toptab2"));
						Image iconTop;
						// The rank icon follows the server index, while rows are added in reverse
						// order.
						if (i == 0) {
							iconTop = new Image(loader.assignRegion("top1"));
						} else if (i == 1) {
							iconTop = new Image(loader.assignRegion("top2"));
						} else if (i == 2) {
							iconTop = new Image(loader.assignRegion("top3"));
						} else {
							iconTop = new Image(loader.assignRegion("top4"));
						}
						Image avatar = new Image(avatarDefault);
						String nickName = topUser.getUtfString("fb_name");
						// Names over 28 characters are cut to 25 plus "...", which is 28 in total.
						if (nickName.length() > 28)
							nickName = nickName.substring(0, 25) + "...";
						Label name = new Label(nickName, style1);
						Label content = new Label(NumberFormat.getInstance().format(topUser.getLong("money")), style2);
						avatar.setSize(50, 50);
						avatarDownloader.download(topUser.getUtfString("avatar"), avatar);
						topRichContainer.add(new TopItem(background, iconTop, avatar, name, content)).size(
								background.getWidth(), background.getHeight());
						topRichContainer.row();
					}
				}
				loadTopRich = true;
				topRichLoadingLabel.setVisible(false);
				topRichScroll.setVisible(true);
			} else if (cmd.equals("top_reset")) {
				if (!loadTopReset) {
					ISFSArray array = params.getSFSArray("top");
					LabelStyle style1 = new LabelStyle(font15, Color.WHITE);
					LabelStyle style2 = new LabelStyle(font15, Color.DARK_GRAY);
					topResetContainer.clear();
					for (int i = array.size() - 1; i >= 0; i--) {
						ISFSObject topUser = array.getSFSObject(i);
						Image background = new Image(loader.assignRegion("mail_bar"));
						Image iconTop = new Image(loader.assignRegion("top1"));
						Image avatar = new Image(avatarDefault);
						Label name = new Label(topUser.getUtfString("fb_name"), style1);
						Label content = new Label(
								"Phá sản " + NumberFormat.getInstance().format(topUser.getInt("reset")) + " lần", style2);
						avatar.setSize(50, 50);
						avatarDownloader.download(topUser.getUtfString("avatar"), avatar);
						topResetContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
						topResetContainer.row();
					}
				}
				loadTopReset = true;
				topResetLoadingLabel.setVisible(false);
				topResetScroll.setVisible(true);
			} else if (cmd.equals("get_bonus")) {
				int deltaMoney = params.getInt("bonus_money");
				// A bonus of zero or less is ignored entirely, and button colours stay unchanged.
				if (deltaMoney > 0) {
					long totalMoney = params.getLong("new_money");
					String message = "Bạn đã được cộng " + NumberFormat.getInstance().format(deltaMoney)
							+ "$ vào tài khoản. ";
					message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
					message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
					Data.MONEY = totalMoney;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
					alertLabel.setText(message);
					alertLabel.pack();
					alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
							(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
					int bonus_type = params.getInt("bonus_type");
					// bonus_type maps 0 to like, 1 to rate, 2 to download and 3 to share. The
					// button is shown at full opacity when another bonus is possible and at half
					// opacity otherwise.
					if (params.getBool("can_bonus_next")) {
						if (bonus_type == 2) {
							downloadButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 0) {
							likeFbButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 1) {
							rateButton.setColor(1, 1, 1, 1);
						} else if (bonus_type == 3) {
							shareFbButton.setColor(1, 1, 1, 1);
						}
					} else {
						if (bonus_type == 2) {
							downloadButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 0) {
							likeFbButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 1) {
							rateButton.setColor(1, 1, 1, 0.5f);
						} else if (bonus_type == 3) {
							shareFbButton.setColor(1, 1, 1, 0.5f);
						}
					}
					okButton.clearListeners();
					okButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							alertMarquee.setVisible(false);
							// Unlike the recharge alerts, this close reshows the marquee only for
							// these four boards.
							if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
									|| settingBoard.getScaleX() > 0)
								marquee.setVisible(true);
							alertBoard.clearActions();
							alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									alpha(0, 0.6f, Interpolation.fade)));
						}
					});
					alertBoard.clearActions();
					alertBoard.addAction(
							parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
					if (marquee.isVisible())
						marquee.setVisible(false);
					alertMarquee.setVisible(true);
				}
			} else if (cmd.equals("recharge_code")) {
				String message;
				if (params.getBool("is_success")) {
					long deltaMoney = params.getLong("value");
					long totalMoney = params.getLong("new_money");
					message = "Gift code hợp lệ, bạn đã được cộng " + NumberFormat.getInstance().format(deltaMoney)
							+ "$ vào tài khoản. ";
					message += "Số tiền hiện tại của bạn là " + NumberFormat.getInstance().format(totalMoney) + "$.";
					message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
					Data.MONEY = totalMoney;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				} else {
					message = "Code không sử dụng được";
					message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
				}
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("ask_reset")) {
				// Both ask commands only set the flag.
				Data.showAskRequest = true;
			} else if (cmd.equals("ask_recharge")) {
				Data.showAskRequest = true;
			} else if (cmd.equals("bonus_first_play")) {
				String content = params.getUtfString("content");
				long totalMoney = params.getLong("new_money");
				String message = content + " Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				alertLabel.setText(message);
				alertLabel.pack();
				alertLabel.setPosition((dialogWidth - alertLabel.getWidth()) / 2,
						(dialogHeight - okButton.getHeight() - 10 - alertLabel.getHeight()) / 2);
				okButton.clearListeners();
				okButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						alertMarquee.setVisible(false);
						if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0
								|| settingBoard.getScaleX() > 0)
							marquee.setVisible(true);
						alertBoard.clearActions();
						alertBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn),
								alpha(0, 0.6f, Interpolation.fade)));
					}
				});
				alertBoard.clearActions();
				alertBoard.addAction(
						parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				if (marquee.isVisible())
					marquee.setVisible(false);
				alertMarquee.setVisible(true);
			} else if (cmd.equals("get_gift_info")) {
				ISFSArray array = params.getSFSArray("info");
				presents.clear();
				for (int i = 0; i < array.size(); i++) {
					ISFSObject object = array.getSFSObject(i);
					int id = object.getInt("id");
					int type = object.getInt("type");
					long fee = object.getLong("fee");
					String img = object.getUtfString("img");
					String des = object.getUtfString("des");
					Present present = new Present(id, type, fee, img, des);
					presents.add(present);
				}
				loadingItemsLabel.setVisible(false);
				initPresents();
			} else if (cmd.equals("dialog")) {
				final String title = params.getUtfString("title");
				// Literal backslash-n sequences from the server become real line breaks.
				final String content = params.getUtfString("content").replace("\\n", "\n");
				final String link = params.getUtfString("link");
				TextButtonStyle txtBtStyle = new TextButtonStyle();
				txtBtStyle.font = FontFactory.getFont22();
				// Text on unchecked tabs is drawn 30% opaque.
				txtBtStyle.fontColor = new Color(1f, 1f, 1f, 0.3f);
				txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("tab_notify_down"));
				txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("tab_notify_down"));
				txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("tab_notify_up"));
				txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
				TextButton textButton = new TextButton(title, txtBtStyle);
				textButton.setSize(244, 79);
				textButton.getLabel().setWidth(244);
				textButton.getLabel().setWrap(true);
				textButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						notifyContent.setText(content);
						if (link != null && !link.equals("")) {
							notifyLink.setText(link);
						} else {
							notifyLink.setText("");
						}
					}
				});
				buttonTabNotify.add(textButton);
				// After each new tab is added, every tab except the first is toggled once.
				if (buttonTabNotify.getButtons().size > 1) {
					for (int i = 1; i < buttonTabNotify.getButtons().size; i++) {
						buttonTabNotify.getButtons().get(i).toggle();
					}
				}
				notifyButtonContainer.add(textButton).width(244).height(79).padTop(2);
				// The content area always shows the newest dialog.
				notifyContent.setText(content);
				if (link != null && !link.equals(""))
					notifyLink.setText(link);
				else
					notifyLink.setText("");
				notifyButtonContainer.row();
				Data.showNotifyBoard = true;
			} else if (cmd.equals("get_list_friend")) {
				ButtonStyle style = new ButtonStyle();
				style.up = new TextureRegionDrawable(loader.assignRegion("friend_item_up"));
				style.checked = new TextureRegionDrawable(loader.assignRegion("friend_item_checked"));
				// One group means only one friend button is checked at a time.
				ButtonGroup buttonGroup = new ButtonGroup<>();
				loadFriendLabel.setVisible(false);
				ISFSArray array = params.getSFSArray("friend");
				friendsContainer.clear();
				// Avatars were added to friendsDetail, not friendsContainer, so they must be
				// removed from it by hand.
				for (Image image : friendAvatars) {
					image.remove();
				}
				friendAvatars.clear();
				allFriends.clear();
				for (int i = 0; i < array.size(); i++) {
					ISFSObject ob = array.getSFSObject(i);
					final String userID = ob.getUtfString("user_id");
					final String nickName = ob.getUtfString("nick_name");
					final String linkAvatar = ob.getUtfString("avatar");
					int online = ob.getInt("is_online");
					// The index matches the avatar's position in friendAvatars, which is filled in
					// the same loop.
					final int index = i;
					Button button = new Button(style);
					button.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							for (Image image : friendAvatars) {
								image.setVisible(false);
							}
							friendAvatars.get(index).setVisible(true);
							friendName.setText(nickName);
							friendsDetail.setVisible(true);
							friendID = userID;
						}
					});
					button.setName(nickName);
					Image friendOnlImg = new Image(online == 1 ? onlineImage : offlineImage);
					friendOnlImg.setPosition(10, (button.getHeight() - friendOnlImg.getHeight()) / 2);
					button.addActor(friendOnlImg);
					Label friendNameLabel = new Label(checkLengthOfString(nickName, font15, 200),
							new LabelStyle(font15, Color.BLACK));
					friendNameLabel.setPosition(30, (button.getHeight() - friendNameLabel.getHeight()) / 2);
					button.addActor(friendNameLabel);
					friendsContainer.add(button).padTop(2);
					friendsContainer.row();
					Image avatarImg = new Image(avatarDefault);
					avatarDownloader.download(linkAvatar, avatarImg);
					avatarImg.setPosition(50, 40);
					avatarImg.setVisible(false);
					friendAvatars.add(avatarImg);
					friendsDetail.addActor(avatarImg);
					// The last friend starts selected.
					if (i == array.size() - 1) {
						button.setChecked(true);
						avatarImg.setVisible(true);
						friendName.setText(nickName);
						friendID = userID;
					}
					buttonGroup.add(button);
					allFriends.add(button);
				}
				// An empty list shows the no-data text and hides the detail panel.
				if (array.size() > 0) {
					friendsDetail.setVisible(true);
				} else {
					loadFriendLabel.setText("Không có dữ liệu");
					loadFriendLabel.setVisible(true);
					friendsDetail.setVisible(false);
				}
			} else if (cmd.equals("first_enter")) {
				// Shown only with payment permission. The marquee is raised only when no alert
				// marquee is up.
				if ((Config.PAYMENT_PERMISSION)) {
					if (!alertMarquee.isVisible())
						marquee.setVisible(true);
					registerNameGameBoard.clearActions();
					registerNameGameBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)));
				}
			} else if (cmd.equals("register_phone")) {
				// Skipped while the app-store verify flag is set.
				if ((!Config.VERIFY_APPSTORE)) {
					if (!alertMarquee.isVisible())
						marquee.setVisible(true);
					registerPhonenubmerBoard.clearActions();
					registerPhonenubmerBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut),
							alpha(1, 0.6f, Interpolation.fade)));
				}
			} else if (cmd.equals("change_nick")) {
				if (params.getBool("is_success")) {
					Data.USER_NAME = params.getUtfString("new_nick");
					usernameLabel.setText(checkLengthOfString(Data.USER_NAME, FontFactory.getFont20(), 120));
					toast("Thiết lập tên hiển thị thành công!");
				} else {
					String message = Utils.alignString(params.getUtfString("message"), Game.VIRTUAL_WIDTH / 2, font20);
					toast(message);
				}
			} else if (cmd.equals("transfer_coin")) {
				long new_money = params.getLong("new_money");
				boolean isSuccess = params.getBool("is_success");
				String message = params.getUtfString("message");
				toast(Utils.alignString(message, 500, FontFactory.getFont18()));
				if (isSuccess) {
					Data.MONEY = new_money;
					moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				}
			} else if (cmd.equals("get_friend_message")) {
				ISFSArray array = params.getSFSArray("friend_message");
				friendMails.clear();
				friendContentMails.clear();
				friendsMailContainer.clear();
				loadFriendMessageLabel.setVisible(false);
				for (int i = 0; i < array.size(); i++) {
					ISFSObject ob = array.getSFSObject(i);
					String sender = ob.getUtfString("sender");
					String content = ob.getUtfString("content");
					long genDate = ob.getLong("gen_date");
					final int mailID = ob.getInt("id");
					// The button name carries the id. The click handler finds the button by name
					// and recovers the id by skipping the four-character prefix, so "mail57" gives
					// 57.
					final String mailBtName = "mail" + mailID;
					String sendDate;
					Date date = new Date(genDate);
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
					sendDate = dateFormat.format(date);

					Button mailButton = new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null);
					mailButton.setName(mailBtName);
					friendMails.add(mailButton);
					mailButton.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							// Button i and its content text share an index because both are
							// appended in the same iteration.
							for (int i = 0; i < friendMails.size(); i++) {
								if (friendMails.get(i).getName().equals(mailBtName)) {
									friendsMailContent.clearActions();
									// Alpha starts at 0 so the content fades in from invisible.
									friendsMailContent.getColor().a = 0;
									friendsMailContent.setVisible(true);
									friendsMailContent.addAction(alpha(1, 0.6f, Interpolation.fade));
									friendsMailScroll.setVisible(false);
									friendsMailLabel.setText(friendContentMails.get(i));
									friendsMailLabel.pack();
									friendMailID = Integer.valueOf(mailBtName.substring(4));
									break;
								}
							}
						}
					});
					mailButton.align(Align.left);
					Label mailSender = new Label(checkLengthOfString(sender, font15, 90),
							new LabelStyle(font15, Color.WHITE));
					mailSender.setAlignment(Align.left);
					mailSender.setPosition(5, (mailButton.getHeight() - mailSender.getHeight()) / 2);
					mailButton.addActor(mailSender);
					friendContentMails.add(Utils.alignString(sender + ":\n" + content, 400, FontFactory.getFont20()));
					Label mailContent = new Label(checkLengthOfString(content, font15, 200),
							new LabelStyle(font15, Color.WHITE));
					mailContent.setPosition(100, (mailButton.getHeight() - mailContent.getHeight()) / 2);
					mailContent.setAlignment(Align.left);
					mailButton.addActor(mailContent);
					Label genMail = new Label(sendDate,
							new LabelStyle(FontFactory.getFont15(), new Color(1, 1, 1, 0.5f)));
					genMail.setPosition(360, (mailButton.getHeight() - genMail.getHeight()) / 2);
					mailButton.addActor(genMail);
					friendsMailContainer.add(mailButton).padTop(2);
					friendsMailContainer.row();
				}
				if (array.size() <= 0) {
					loadFriendMessageLabel.setText("Không có dữ liệu");
					loadFriendMessageLabel.setVisible(true);
				}
			} else if (cmd.equals("send_message")) {
				String message = params.getUtfString("reason");
				message = Utils.alignString(message, Game.VIRTUAL_WIDTH / 2, font20);
				toast(message);
				friendMessageArea.setText("");
				// Sending from an open friends board switches it back to the contact tab.
				if (friendsBoard.getScaleX() > 0) {
					if (friendMailEditor.isVisible()) {
						friendsContact.setVisible(true);
						friendsInbox.setVisible(false);
						friendMailEditor.setVisible(false);
						friendsContactTab.setChecked(true);
					}
				}
			} else if (cmd.equals("list_facebook_invite")) {
				boolean isSuccess = params.getBool("is_success");
				if (params.getBool("can_bonus_next")) {
					inviteFbButton.setColor(1, 1, 1, 1);
				} else {
					inviteFbButton.setColor(1, 1, 1, 0.5f);
				}
			} else if (cmd.equals("minigame_taixiu_finish_match")) {
				Data.MONEY = params.getLong("m");
				moneyLabel.setText((NumberFormat.getInstance().format(Data.MONEY)) + "");
				long mw = params.getLong("mw");
				long ml = params.getLong("ml");
				long mr = params.getLong("mr");
				int resultType = params.getInt("t");
				String message = "";
				// t = 0 gives the first result text, and any other value gives the second.
				if (resultType == 0)
					message += " Ván cược tài xỉu về TÀI. ";
				else
					message += " Ván cược tài xỉu về XỈU. ";
				// Only nonzero amounts add a line.
				if (ml != 0) {
					message += "\n";
					message += "Bạn thua " + NumberFormat.getInstance().format(ml);
				}
				if (mw != 0) {
					message += "\n";
					message += "Bạn thắng " + NumberFormat.getInstance().format(mw);
				}
				if (mr != 0) {
					message += "\n";
					message += "Bạn được hoàn lại " + NumberFormat.getInstance().format(mr);
				}
				toast(message);
			}
		}
	}


}
