package obtaria.game.scenes;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.game.objects.CreditCardItem;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.Present;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.TextArea;
import obtaria.game.objects.TopItem;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.utils.Utils;

/**
 * Room-choice lobby. Each server command rebuilds or updates the room list, mail, payment,
 * top-list, friend and alert boards shown here.
 */
public class ChoiceRoomScene extends ChoiceScene {

	private List<Button> allFriends;
	private List<Button> allRooms;
	private List<Button> allSmsButton;
	private Table askPaymentBoard;
	private Image avatar;
	private TextureRegionDrawable avatarDefault;
	private TextureRegion background;
	private Table changePassBoard;
	private Table creditCardTable;
	private CheckBox dontShowInviteButton;
	private BitmapFont font15;
	private BitmapFont font18;
	private BitmapFont font20;
	private BitmapFont font30;
	private Label foreRestartAlertLabel;
	private List<Image> friendAvatars;
	private List<String> friendContentMails;
	private Table friendMailEditor;
	private int friendMailID;
	private List<Button> friendMails;
	private TextArea friendMessageArea;
	private Label friendName;
	private Table friendsBoard;
	private Table friendsContact;
	private TextButton friendsContactTab;
	private Table friendsContainer;
	private Table friendsDetail;
	private Table friendsInbox;
	private Table friendsMailContainer;
	private Table friendsMailContent;
	private Label friendsMailLabel;
	private ScrollPane friendsMailScroll;
	private Table helpBoard;
	private Table infoBoard;
	private Table inviteBoard;
	private Label inviteLabel;
	private Table itemHisContainer;
	private Label loadFriendLabel;
	private Label loadFriendMessageLabel;
	private Label loadingItemsLabel;
	private boolean lockedRoomInvite;
	private Table mailBoard;
	private Table mailContent;
	private Label mailLoadingLabel;
	private Label moneyLabel;
	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;
	private BitmapFont numberFont;
	private TextureRegionDrawable offlineImage;
	private boolean online;
	private TextureRegionDrawable onlineImage;
	private Table paymentBoard;
	private Table popupBoard;
	private Label popupLabel;
	private List<Present> presents;
	private Image refreshImage;
	private Table roomContainer;
	private int roomLevel;
	private Table roomLevelButton;
	private Table roomLevelContainer;
	private Label roomLevelLabel;
	private List<Image> roomLockedImages;
	private int roomMaxPlayerInvite;
	private Table roomPassBoard;
	private TextField roomPassField;
	private Table roomPopUpTable;
	private List<Image> roomStateImages;
	private List<Label> roomStateLabels;
	private int roomType;
	private int roomTypeInvite;
	private Label roomTypeLabel;
	private Table scratchCardHisContainer;
	private Table settingBoard;
	private Table topResetBoard;
	private Table topResetContainer;
	private Label topResetLoadingLabel;
	private ScrollPane topResetScroll;
	private Table topRichBoard;
	private Table topRichContainer;
	private Label topRichLoadingLabel;
	private ScrollPane topRichScroll;
	private boolean updateRoom;
	private Image vipImage;
	private Image vipInfoImage;
	private String roomNameInvite = "";
	private String roomTitleInvite = "";
	private String friendID = "";
	private boolean loadTopRich = false;
	private boolean loadTopReset = false;
	private ImageDownloader avatarDownloader;

	// Dispatches a server response by its command name.
	@Override
	protected void onUpdateResponseQueue(String cmd, ISFSObject params) {
		
		if (cmd.equals("get_full_list_table")){							
			connecting = false;
			Data.MONEY = params.getLong("money");
			// is_vip is optional in this response. When it is absent, the stored VIP flag is left
			// unchanged.
			if (params.containsKey("is_vip")){
				Data.VIP = (params.getInt("is_vip") == 1);
			}
			moneyLabel.setText(""+NumberFormat.getInstance().format(Data.MONEY));
			ISFSArray rooms = params.getSFSArray("list_rooms");
			List<Integer> fees = (List<Integer>) params.getIntArray("list_table_fee");	
			vipImage.setVisible(Data.VIP);	
			vipInfoImage.setVisible(Data.VIP);
			// Stops the refresh icon's spin and resets its rotation, but only when this list was
			// requested by a refresh.
			if (updateRoom){
				updateRoom = false;	
				refreshImage.clearActions();
				refreshImage.setRotation(0);
			}			
			roomContainer.clear();
			allRooms.clear();
			roomStateLabels.clear();
			roomStateImages.clear();
			roomLockedImages.clear();
			// Rooms are walked from the last server entry to the first, so the list shows them in
			// reverse order. allRooms, roomStateLabels, roomStateImages and roomLockedImages each
			// get exactly one entry per room in this loop, so the same index refers to the same
			// room in all four. The level and "all" filters below rely on that when they read
			// roomStateImages.get(i) for allRooms.get(i).
			for (int i = rooms.size() - 1; i >= 0; i--){		
				ISFSObject p = rooms.getSFSObject(i);				
				final int title = p.getInt("title");	
				int fee = p.getInt("table_fee");				
				final int min = p.getInt("min_join_money");
				final String name = p.getUtfString("room_name");
				int playing = p.getInt("number_players");	
				final int type = p.getInt("type");
				final boolean isVipRoom = p.getBool("is_vip");
				final boolean locked = p.getBool("is_lock");
				final int maxPlayer = p.getInt("max_player");
				String roomPass = "";
				if (p.containsKey("room_pass")){
					roomPass = p.getUtfString("room_pass");
				}

				// The lambda-style listener needs an effectively final copy. It holds the
				// server-provided room_pass, or "" when the key is absent.
				final String s = roomPass;
				Button room = new Button(
						new TextureRegionDrawable(loader.assignRegion("content_room_bar_down")),
						new TextureRegionDrawable(loader.assignRegion("content_room_bar_up")));	
				if (Data.GameID == 9){
					int tempType = type;
					if (type == 1 || type == 2){
						tempType = 1;
					}else if (type == 3 || type == 4){
						tempType = 2;
					}
					// For this game, types 1 and 2 are stored as type 1, and types 3 and 4 as type
					// 2, so a type filter matches both variants of a pair. The chicken icon below
					// still tells the variants apart.
					room.setName("level" + fee + "level" + "/type" + tempType + "type");
				}else{
					// The name holds the fee and type between repeated delimiters. A fee of 100
					// and type 1 give "level100level/type1type". A filter looking for
					// "level10level" cannot match it, because a fee of 10 must be followed
					// directly by "level".
					room.setName("level" + fee + "level" + "/type" + type + "type");
				}			
				if (isVipRoom){
					Image imgVip = new Image(new TextureRegionDrawable(
							loader.assignRegion("vip")));
					imgVip.setSize(imgVip.getWidth()*2/3, imgVip.getHeight()*2/3);
					imgVip.setPosition(5, room.getHeight()/2 - imgVip.getHeight()/2);
					room.addActor(imgVip);
				}			
				allRooms.add(room);
				room.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {	
						Data.RoomName = name;
						Data.RoomType = type;
						Data.RoomTitle = title+"";
						Data.RoomVip = isVipRoom;
						Data.RoomCapacity = maxPlayer;
						if (locked){						
							if (!alertMarquee.isVisible()){
								marquee.setVisible(true);
							}
							roomPassBoard.clearActions();
							roomPassBoard.addAction(Actions.parallel(
									Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
									Actions.alpha(1, 0.6f, Interpolation.fade)));
							// Fills the password field with the room_pass sent for this room, or
							// clears it when none was sent.
							roomPassField.setText(s);
						}else{
							connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
						}
					}
				});
				Label titleLabel = new Label(title + "", new LabelStyle(numberFont,
						Color.WHITE));
				titleLabel.setPosition(50 - titleLabel.getWidth()/2, 18);
				room.addActor(titleLabel);
				
				Image lock = new Image(loader.assignRegion("lockroom"));
				lock.setPosition(70, 15);
				lock.setName(name);
				if (locked){
					lock.setVisible(true);
				}else{
					lock.setVisible(false);
				}
				room.addActor(lock);
				roomLockedImages.add(lock);
				
				// A multiplier of 0 means the label shows a single value. Otherwise it shows "x /
				// x*multiplier". For example, a minimum join of 500 with maxJoin 10 shows 500 and
				// 5000, before checkDisplayMoney formats them.
				int maxFee = 0;
				int maxJoin = 0;			
				if (Data.GameID == 4){
					maxFee = 2;
					maxJoin = 10;
				}else if (Data.GameID == 5 || Data.GameID == 6){
					maxJoin = 10;						
				}else if (Data.GameID == 3){	
					maxJoin = 5;
				}
				Label feeLabel;
				if (maxFee > 0){
					feeLabel = new Label(checkDisplayMoney((int)fee) + " / " + 
							checkDisplayMoney((int)(fee*maxFee)), 
							new LabelStyle(numberFont, Colors.colorYellowIdol));					
				}else{
					feeLabel = new Label(checkDisplayMoney((int)fee), new LabelStyle(numberFont, 
							Colors.colorYellowIdol));
				}				
				if (Data.GameID == 9){
					feeLabel.setPosition(162 - feeLabel.getWidth()/2, 18);
				}else{
					feeLabel.setPosition(192 - feeLabel.getWidth()/2, 18);
				}
				
				room.addActor(feeLabel);
				Label minLabel;
				if (maxJoin > 0){
					minLabel = new Label(checkDisplayMoney((int)min)+" / "+
							checkDisplayMoney((int) (min*maxJoin)), 
							new LabelStyle(numberFont, Color.WHITE));					
				}else{
					minLabel = new Label(checkDisplayMoney((int)min), new LabelStyle(numberFont, 
							Color.WHITE));					
				}
				if (Data.GameID == 9){
					minLabel.setPosition(295 - minLabel.getWidth()/2, 18);
				}else{
					minLabel.setPosition(360 - minLabel.getWidth()/2, 18);
				}
				room.addActor(minLabel);				
				if (Data.GameID == 9){
					if (type == 0){
						Label roomTypeLabel = new Label("Tập sự", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);					
					}else if (type == 1 || type == 2){
						Label roomTypeLabel = new Label("Tự do", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);
					}else if (type == 3 || type == 4){
						Label roomTypeLabel = new Label("4 điểm", new LabelStyle(numberFont, 
								Color.WHITE));
						roomTypeLabel.setPosition(415 - roomTypeLabel.getWidth()/2, 18);
						room.addActor(roomTypeLabel);
					}
					if (type == 2 || type == 4){
						Image chickenIcon = new Image(loader.assignRegion("chicken_icon"));
						chickenIcon.setPosition(415, 10);
						room.addActor(chickenIcon);
					}
				}				
				Label playingLabel = new Label(playing+" / " + maxPlayer, 
						new LabelStyle(numberFont, Colors.colorYellowIdol));
				playingLabel.setAlignment(Align.left);
				playingLabel.setName(name);
				
				Image state1 = new Image(loader.assignRegion("background_room_state"));
				room.addActor(state1);
				Image state2 = new Image(loader.assignRegion("foreground_room_state"));
				state2.setName(name);
				// The bar's width shows how full the room is: 3 of 4 players gives a scale of
				// 0.75. The filters treat a scale above 0 as "has players". This is float
				// division, so maxPlayer 0 throws nothing and yields Infinity or NaN instead, and
				// NaN never passes the > 0 test.
				state2.setScaleX(playing*1.0f/maxPlayer);
				if (Data.GameID == 9){
					playingLabel.setPosition(515, 18);
					state1.setPosition(560, 22);
					state2.setPosition(560 + 4, 22 + 3);
				}else{
					playingLabel.setPosition(505, 18);
					state1.setPosition(550, 22);
					state2.setPosition(550 + 4, 22 + 3);

				}
				room.addActor(state2);				
				room.addActor(playingLabel);
				roomStateLabels.add(playingLabel);
				roomStateImages.add(state2);
				roomContainer.add(room).pad(-1);
				roomContainer.row();
			}
			roomLevelContainer.clear();
			TextButtonStyle txtBtSytle = new TextButtonStyle();
			txtBtSytle.font = font20;
			txtBtSytle.fontColor = Color.WHITE;
			txtBtSytle.down = new TextureRegionDrawable(loader.assignRegion("room_choice"));
			for (int i = fees.size()-1; i >= 0; i--){
				final int level = (int)fees.get(i);
				TextButton levelButton = new TextButton(checkDisplayMoney(level), 
						txtBtSytle);
				levelButton.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {
						// The list is filtered locally right away. Then the same money level is
						// requested from the server.
						roomContainer.clear();
						for (int i = 0; i < allRooms.size(); i++) {						
							if (allRooms.get(i).getName().contains("level"+level+"level")){
								if (roomType < 0 || allRooms.get(i).getName().contains("type" + roomType + "type")){
									// When online is set, only rooms whose fill bar is above zero
									// are listed. A roomType below 0 turns the type filter off.
									if (!online || roomStateImages.get(i).getScaleX() > 0){
										roomContainer.add(allRooms.get(i));
										roomContainer.row();	
									}											
								}														
							}
						}	
						roomLevel = level;
						roomLevelLabel.setText(checkDisplayMoney(level));				
						roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn));
						ISFSObject params = new SFSObject();
						params.putInt("game_id", Data.GameID);
						params.putInt("money", level);
						connector.send("lobby.get_list_table_by_money", params, true);
					}
				});
				roomLevelContainer.add(levelButton).padTop(5f);
				roomLevelContainer.row();
			}
			TextButton allButton = new TextButton("TẤT CẢ", txtBtSytle);
			allButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					roomContainer.clear();
					for (int i = 0; i < allRooms.size(); i++) {
						if (!online || roomStateImages.get(i).getScaleX() > 0){
							if (roomType < 0 || allRooms.get(i).getName().contains("type" + roomType + "type")){
								roomContainer.add(allRooms.get(i));
								roomContainer.row();		
							}										
						}															
					}			
					// -1 marks "all levels" in roomLevel.
					roomLevel = -1;
					roomLevelLabel.setText("TẤT CẢ");					
					roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn));
				}
			});		
			roomLevelContainer.add(allButton).padTop(5f);
			roomLevelButton.row();			
		}else if (cmd.equals("get_user_statistic")) {			
			setUserInfo(params);
		}else if (cmd.equals("get_user_message")) {
			mailLoadingLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("user_message");
			Mail[] mails = new Mail[array.size()];
			// The reverse walk fills the array back to front. With 3 entries, the server's index 2
			// lands at mails[0] and index 0 at mails[2].
			for (int i = array.size() - 1; i >= 0; i--){
				ISFSObject mail = array.getSFSObject(i);
				int id = mail.getInt("id");
				String title = mail.getUtfString("title");
				String content = mail.getUtfString("content");
				long genDate = mail.getLong("gen_date");
				int isRead = mail.getInt("is_read");
				mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
			}
			setPrivateMailData(mails);
		}else if (cmd.equals("purchase")){
			// fee, exchange and id arrive as parallel comma-separated lists, matched by position.
			// fee and exchange need at least as many entries as id. String.split drops trailing
			// empty entries, and Long.parseLong throws on any non-numeric entry.
			String strFee = params.getUtfString("fee");
			String strExchange = params.getUtfString("exchange");
			String strId = params.getUtfString("id");
			String GOOGLE_KEY = params.getUtfString("google_key");
			String[] feeIAP = strFee.split(",");
			String[] exchangeIAP = strExchange.split(",");
			String[] idIAP = strId.split(",");
			creditCardTable.clear();
			Data.itemsPurchaseIAP.clear();
			for (int i = 0; i < idIAP.length; i++) {
				// Ids whose fee is empty get no card. They still take their grid slot, because the
				// position uses i.
				if (feeIAP[i].length() > 0){
					Image imgCreditCardBackground = new Image(loader.assignRegion("card_iap"));
					final CreditCardItem creditCardItem = new CreditCardItem(idIAP[i], imgCreditCardBackground,
							Long.parseLong(feeIAP[i]), Long.parseLong(exchangeIAP[i]));
					// The grid has 3 columns 200 px apart and rows 165 px apart. For i = 4 the
					// card goes to x = 1*200 + 100 = 300 and y = (1 + 1)*165 - 90 = 240.
					creditCardItem.setPosition((i % 3)*200 + 100, (i / 3 + 1)*165 - 90);
					creditCardItem.addListener(new ClickListener(){
						@Override
						public boolean touchDown(InputEvent event, float x,
								float y, int pointer, int button) {
							// touchDown claims only the left button. scene2d delivers touchUp only
							// to a listener that claimed the touchDown, so other buttons never
							// start a purchase.
							if (button == Buttons.LEFT) {
								creditCardItem
										.setColor(0.8f, 0.8f, 0.8f, 0.5f);
								return true;
							}
							return false;
						}

						@Override
						public void touchUp(InputEvent event, float x,float y, int pointer, int button) {
 							creditCardItem.setColor(1.0f, 1.0f, 1.0f, 1.0f);
 							// The purchase is requested on release, and only when an IAP resolver
 							// is present.
 							if (GameBai.iapResolver != null) {
 								GameBai.iapResolver.requestPurchase(creditCardItem.id);
							}
						}
					});
					Data.itemsPurchaseIAP.add(creditCardItem);
					creditCardTable.addActor(creditCardItem);
					creditCardTable.setVisible(false);
				}				
			}
			((GameBai) parent).initIAPPurchase(GOOGLE_KEY, idIAP);
		} else if (cmd.equals("verify_purchase")) {
			boolean isSuccess = params.getBool("is_success");
			if (isSuccess) {
				int money_exchange = params.getInt("money_exchange");
				long new_money = params.getLong("new_money");
				popupLabel.setText("Bạn đã nạp tiền thành công: "
						+ money_exchange + ".\n Tổng tiền hiện tại của bạn là: "
						+ NumberFormat.getInstance().format(new_money));
				popupLabel.pack();
				popupLabel.setPosition(
						(dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(
						Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
				Data.MONEY = new_money;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			} else {
				popupLabel.setText(params.getUtfString("message"));
				popupLabel.pack();
				popupLabel.setPosition(
						(dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(
						Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
						Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
			}
		}else if (cmd.equals("get_admin_message")) {
			mailLoadingLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("admin_message");
			Mail[] mails = new Mail[array.size()];
			// The reverse walk fills the array back to front, in the same way as the user-message
			// branch.
			for (int i = array.size() - 1; i >= 0; i--){
				ISFSObject mail = array.getSFSObject(i);
				int id = mail.getInt("id");
				String title = mail.getUtfString("title");
				String content = mail.getUtfString("content");
				long genDate = mail.getLong("gen_date");
				int isRead = mail.getInt("is_read");
				mails[array.size() - 1 - i] = new Mail(id, title, content, genDate, isRead == 1);
			}
			setPublicMailData(mails);
		}else if (cmd.equals("quick_play")){
			boolean isFound = params.getBool("is_found");
			if (isFound){
				String roomName = params.getUtfString("room_name");
				int title = params.getInt("title");
				int type = params.getInt("type");
				Data.RoomName = roomName;
				Data.RoomType = type;
				Data.RoomTitle = title+"";
				int maxPlayer = 0;
				if (params.containsKey("max_player")){
					maxPlayer = params.getInt("max_player");
				}
				Data.RoomCapacity = maxPlayer;
				connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
			}else{				
				toast("Không tìm thấy bàn phù hợp!");
			}
		}else if (cmd.equals("recharge_sms")){
			long deltaMoney = params.getLong("money_recharge");
			long totalMoney = params.getLong("new_money");
			int vip = 0;
			// is_vip is optional here. When reading it fails, vip stays 0, and Data.VIP below is
			// set to false.
			try{
				vip = params.getInt("is_vip");
			}catch (Exception e){
				
			}			
			String message = "Nạp tiền thành công,";
			if (vip == 1){
				message += " bạn đã trở thành VIP và được cộng ";
			}else{
				message += " bạn đã được cộng ";
			}
			message += NumberFormat.getInstance().format(deltaMoney) + "$ "
					+ "vào tài khoản. Số tiền hiện tại của bạn là "
					+ NumberFormat.getInstance().format(totalMoney) + "$.";
			message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
			Data.MONEY = totalMoney;
			Data.VIP = vip == 1;
			vipImage.setVisible(Data.VIP);
			vipInfoImage.setVisible(Data.VIP);
			for (int i = 0; i < allSmsButton.size(); i++) {
				allSmsButton.get(i).setColor(1, 1, 1, 1);
			}
			moneyLabel.setText(""+NumberFormat.getInstance().format(Data.MONEY));
			alertLabel.setText(message);
			alertLabel.pack();
			// Centres the label vertically in the space above the OK button, leaving a 10 px gap.
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);			
			// Old listeners are removed first because the same OK button serves every alert.
			// Without this, each earlier alert's handler would also run on the next click.
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					// A board counts as open while its X scale is above 0, since boards are hidden
					// by scaling to 0. The marquee comes back only if one of them is still open
					// behind the alert.
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}			
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("recharge_card")){
			String message;
			if (params.getBool("is_success")){
				long deltaMoney = params.getLong("money_recharge");
				long totalMoney = params.getLong("new_money");
				int vip = 0;
				// is_vip is optional here. When reading it fails, vip stays 0, and Data.VIP below
				// is set to false.
				try{
					vip = params.getInt("is_vip");
				}catch (Exception e){
					
				}
				message = "Nạp tiền thành công,";
				if (vip == 1){
					message += " bạn đã trở thành VIP và được cộng ";
				}else{
					message += " bạn đã được cộng ";
				}
				message += NumberFormat.getInstance().format(deltaMoney) + "$ "
						+ "vào tài khoản. Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				Data.VIP = vip == 1;
				vipImage.setVisible(Data.VIP);
				vipInfoImage.setVisible(Data.VIP);
				moneyLabel.setText(""+ NumberFormat.getInstance().format(Data.MONEY));
			}else{
				message = params.getUtfString("reason");				
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);		
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					// A board counts as open while its X scale is above 0. The marquee comes back
					// only if one of them is still open behind the alert.
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0 || topResetBoard.getScaleX() > 0
							|| topRichBoard.getScaleX() > 0 || changePassBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("game_invite")){
			// The invite is dropped if the user has chosen not to see invites or an invite board
			// is already open. The pending invite fields are then not overwritten.
			if (!dontShowInviteButton.isChecked() && inviteBoard.getScaleX() <= 0 ){
				int gameId = params.getInt("game_id");
				// Invites for a different game than the current one are ignored.
				if (gameId == Data.GameID){
					String game = "";
					String gametype = "";
					if (gameId == 3){
						game = "BA CÂY";
					}else if (gameId == 9){
						game = "CHĂN";
					}else if (gameId == 6){
						game = "LIÊNG";
					}else if (gameId == 8){
						game = "MẬU BINH";
					}else if (gameId == 4){
						game = "POKER";
					}else if (gameId == 7){
						game = "SÂM";
					}else if (gameId == 0){
						game = "TÁ LẢ";
					}else if (gameId == 2){
						game = "TLDL";
					}else if (gameId == 1){
						game = "TLMB";
					}else if (gameId == 5){
						game = "XÌ TỐ";
					}else if (gameId == 10){
						game = "TLMN";
					}
					String invite = params.getUtfString("user_invite");
					int fee = params.getInt("table_fee") ;
					int title = params.getInt("title");
					int type = params.getInt("type");
					if (gameId == 9){
						if (type == 0){
							gametype = "tập sự ";
						}else if (type == 1 || type == 2){
							gametype = "tự do ";
						}else if (type == 3 || type == 4){
							gametype = "4 điểm ";
						}
					}
					boolean locked = params.getBool("is_lock");
					String message = "Người chơi " + invite + " mời bạn chơi " + game + " (Bàn "
							+ gametype + title + ": " + checkDisplayMoney(fee) + "$)";
					message = Utils.alignString(message, dialogWidth - 40, font20);
					inviteLabel.setText(message);
					inviteLabel.pack();
					inviteLabel.setPosition((dialogWidth - inviteLabel.getWidth()) / 2, 50);
					if (!alertMarquee.isVisible()){
						marquee.setVisible(true);
					}
					inviteBoard.clearActions();
					inviteBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, 
								Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));					
					roomNameInvite = params.getUtfString("room_name");
					// When max_player is absent, roomMaxPlayerInvite keeps the value from the
					// previous invite.
					if (params.containsKey("max_player")){				
						roomMaxPlayerInvite = params.getInt("max_player");
					}
					roomTitleInvite = title + "";
					roomTypeInvite = type;
					lockedRoomInvite = locked;
				}
			}			
		}else if (cmd.equals("change_pass")){
			if (params.getBool("is_success")){
				toast("Đổi mật khẩu thành công!");
			}else{
				String message = params.getUtfString("reason");
				toast(message);
			}
		}else if (cmd.equals("new_message")){
			Config.new_mails = params.getInt("number_not_read");
			if (Config.new_mails > 0){				
				newMailLabel.setText(""+Config.new_mails);
				newMailLabel.pack();
				newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel.getWidth())/2, 
						(newMailImage.getHeight() - newMailLabel.getHeight())/2);
				newMail.clearActions();
				// The badge pulses to 1.5x and back over 0.2 s in total. clearActions stops a
				// pulse already running from stacking with this one.
				newMail.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.1f, Interpolation.fade),
						Actions.scaleTo(1, 1, 0.1f, Interpolation.fade)));
				newMail.setVisible(true);
			}else{
				newMail.setVisible(false);
			}	
			// This overrides the count check above, so the badge stays hidden in this mode even
			// with unread mail.
			if (Config.VERIFY_APPSTORE){
				newMail.setVisible(false);
			}
		}else if (cmd.equals("exchange_gift")){
			boolean success = params.getBool("is_success");
			long moneyNeed = params.getLong("money_need");
			String message;
			if (success){
				Data.MONEY = params.getLong("new_money");
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
				message = Utils.alignString("Chúng tôi đã nhận được yêu cầu đổi thưởng của bạn. Yêu cầu"
						+ " sẽ được duyệt và trả lời trong thời gian sớm nhất!", 
						dialogWidth - 30, FontFactory.getFont22());
			}else{
				message = Utils.alignString("Số dư trong tài khoản cần tối thiểu " 
						+ NumberFormat.getInstance().format(moneyNeed), 
						dialogWidth - 30, FontFactory.getFont22());
			}			
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);
			
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if  (cmd.equals("get_gift_info")){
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
		}else if (cmd.equals("get_transaction_log")){
			ISFSArray array1 = params.getSFSArray("recharge_money");
			ISFSArray array2 = params.getSFSArray("gift_exchange");		
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
			scratchCardHisContainer.clear();
			itemHisContainer.clear();
			// Both history lists are added newest-last from the server's point of view, because
			// the walk runs backwards.
			for (int i = array1.size() - 1; i >= 0; i--) {
				ISFSObject object = array1.getSFSObject(i);
				int type = object.getInt("type");
				String des = object.getUtfString("des");				
				long gen = object.getLong("gen_date");
								
				Table scratch = new Table();
				// gen_date is epoch milliseconds. DateFormat.format(Object) accepts a Number as
				// milliseconds.
				Label genLabel = new Label(dateFormat.format(gen),
						new LabelStyle(font15, Color.WHITE));
				genLabel.setPosition(0, 5);
				scratch.addActor(genLabel);
				
				Label typeLabel = new Label(type == 0 ? "Tin nhắn" : "Thẻ cào", 
						new LabelStyle(font15, Color.WHITE));
				typeLabel.setPosition(170, 5);
				scratch.addActor(typeLabel);
				
				Label desLabel = new Label(des, 
						new LabelStyle(font15, Color.WHITE));
				desLabel.setPosition(290, 5);
				scratch.addActor(desLabel);
				
				scratchCardHisContainer.add(scratch).height(30f);
				scratchCardHisContainer.row();
			}		
			for (int i = array2.size() - 1; i >= 0; i--) {
				ISFSObject object = array2.getSFSObject(i);
				int type = object.getInt("type");
				String des = object.getUtfString("des");				
				long gen = object.getLong("gen_date");
					
				Table item = new Table();
				Label genLabel = new Label(dateFormat.format(gen),
						new LabelStyle(font15, Color.WHITE));
				genLabel.setPosition(0, 5);
				item.addActor(genLabel);
				
				Label typeLabel = new Label(type == 0 ? "Thẻ cào" : "Vật phẩm", 
						new LabelStyle(font15, Color.WHITE));
				typeLabel.setPosition(170, 5);
				item.addActor(typeLabel);
				
				Label desLabel = new Label(des, 
						new LabelStyle(font15, Color.WHITE));
				desLabel.setPosition(290, 5);
				item.addActor(desLabel);
				
				itemHisContainer.add(item).height(30f);
				itemHisContainer.row();
			}											
		}else if (cmd.equals("notify_all_server")){
			String message = params.getUtfString("content");
			message = Utils.alignString(message, Game.VIRTUAL_WIDTH - 300, font30);
			foreRestartAlertLabel.setText(message);
			foreRestartAlertLabel.pack();
			foreRestartAlertLabel.setPosition((Game.VIRTUAL_WIDTH - foreRestartAlertLabel.getWidth())/2, 
					(Game.VIRTUAL_HEIGHT - foreRestartAlertLabel.getHeight())/2);
			// Alpha is reset because the previous notice faded the label to 0. It stays visible
			// with alpha 0 afterwards. The notice shows for 5 s and then fades over 0.7 s.
			foreRestartAlertLabel.getColor().a = 1;
			foreRestartAlertLabel.setVisible(true);
			foreRestartAlertLabel.addAction(Actions.sequence(Actions.delay(5f), 
					Actions.alpha(0, 0.7f, Interpolation.fade)));
		}else if  (cmd.equals("pop_up")){
			Data.MONEY = params.getLong("new_money");			
			Data.VIP = params.getInt("is_vip")==1;
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));				
			vipImage.setVisible(Data.VIP);	
			vipInfoImage.setVisible(Data.VIP);
			// Money and VIP are always updated. The popup itself is shown only when this condition
			// holds.
			if (Config.APP_STORE == 0 || Config.USE_PAYMENT){
				String str = params.getUtfString("content");
				str = Utils.alignString(str, dialogWidth - 60, font20);
				popupLabel.setText(str);
				popupLabel.pack();
				popupLabel.setPosition((dialogWidth - popupLabel.getWidth()) / 2, 50);
				popupBoard.clearActions();
				popupBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, 
							Interpolation.swingOut), Actions.alpha(1, 0.6f, Interpolation.fade)));
				alertMarquee.setVisible(true);
			}			
		}else if (cmd.equals("top_rich")){
			// The list is built only for the first response. Later top_rich responses only hide
			// the loading label and show the scroll pane.
			if (!loadTopRich){
				ISFSArray array = params.getSFSArray("top");				
				Label.LabelStyle style1 = new Label.LabelStyle(font15, Color.WHITE);
				Label.LabelStyle style2 = new Label.LabelStyle(FontFactory.getFont20(), Color.YELLOW);
				topRichContainer.clear();
				for (int i = array.size() - 1; i >= 0; i--){
					ISFSObject a = array.getSFSObject(i);				
					
					Image background = new Image(loader.assignRegion("toptab2"));
					
					Image iconTop;
					// i is the server index, and the walk runs backwards. So the server's first
					// three entries get the top1 to top3 icons and are added last.
					if (i == 0){
						iconTop = new Image(loader.assignRegion("top1"));
					}else if (i == 1){
						iconTop = new Image(loader.assignRegion("top2"));
					}else if (i == 2){
						iconTop = new Image(loader.assignRegion("top3"));
					}else{
						iconTop = new Image(loader.assignRegion("top4"));
					}
					
					Image avatar = new Image(avatarDefault);
					String nickName = a.getUtfString("fb_name");
					// Long names are cut to 25 characters plus "...", 28 in total. A 30-character
					// name becomes its first 25 characters followed by "...".
					if (nickName.length() > 28){
						nickName = nickName.substring(0, 25)	+ "...";
					}
					Label name = new Label(nickName, style1);
					Label content = new Label(NumberFormat.getInstance().format(a.getLong("money")), style2);
					avatar.setSize(50, 50);
					avatarDownloader.download(a.getUtfString("avatar"), avatar);
					topRichContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
					topRichContainer.row();
				}
			}
			loadTopRich = true;
			topRichLoadingLabel.setVisible(false);
			topRichScroll.setVisible(true);
		}else if (cmd.equals("top_reset")){
			// The list is built only for the first response. Later ones only toggle visibility.
			if (!loadTopReset){
				ISFSArray array = params.getSFSArray("top");
				Label.LabelStyle style1 = new Label.LabelStyle(font15, Color.WHITE);
				Label.LabelStyle style2 = new Label.LabelStyle(font15, Color.DARK_GRAY);
				topResetContainer.clear();
				for (int i = array.size() - 1; i >= 0; i--){
					ISFSObject a = array.getSFSObject(i);
					Image background = new Image(loader.assignRegion("mail_bar"));
					
					Image iconTop = new Image(loader.assignRegion("top1"));
					Image avatar = new Image(avatarDefault);
					Label name = new Label(a.getUtfString("fb_name"), style1);
					Label content = new Label("Phá sản " 
							+ NumberFormat.getInstance().format(a.getInt("reset")) + " lần", style2);
					avatar.setSize(50, 50);
					avatarDownloader.download(a.getUtfString("avatar"), avatar);
					topResetContainer.add(new TopItem(background, iconTop, avatar, name, content))
								.size(background.getWidth(), background.getHeight()).padTop(2);
					topResetContainer.row();
				}
			}
			loadTopReset = true;
			topResetLoadingLabel.setVisible(false);
			topResetScroll.setVisible(true);
		}else if (cmd.equals("recharge_code")){
			String message;
			if (params.getBool("is_success")){
				long deltaMoney = params.getLong("value");
				long totalMoney = params.getLong("new_money");				
				message = "Gift code hợp lệ, bạn đã được cộng "
						+ NumberFormat.getInstance().format(deltaMoney) + "$ "
						+ "vào tài khoản. Số tiền hiện tại của bạn là "
						+ NumberFormat.getInstance().format(totalMoney) + "$.";
				message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
				Data.MONEY = totalMoney;
				moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			}else{
				message = "Code không sử dụng được";
				message = Utils.alignString(message, dialogWidth - 30, FontFactory.getFont22());
			}
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);			
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || paymentBoard.getScaleX() > 0
							|| mailBoard.getScaleX() > 0 || helpBoard.getScaleX() > 0 
							|| settingBoard.getScaleX() > 0){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("ask_reset")){			
			// The payment prompt for a reset needs both payment flags. The recharge prompt below
			// needs only one of its two conditions.
			if (Config.USE_PAYMENT && Config.PAYMENT_PERMISSION){
				askPaymentBoard.clearActions();
				askPaymentBoard.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
					Actions.alpha(1, 0.6f, Interpolation.fade)));
				if (!alertMarquee.isVisible()){
					marquee.setVisible(true);
				}
			}						
		}else if (cmd.equals("ask_recharge")){
			if (Config.APP_STORE == 0 || Config.USE_PAYMENT){
				askPaymentBoard.clearActions();
				askPaymentBoard.addAction(Actions.parallel(
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut), 
					Actions.alpha(1, 0.6f, Interpolation.fade)));
				if (!alertMarquee.isVisible()){
					marquee.setVisible(true);
				}
			}						
		}else if (cmd.equals("bonus_first_play")){
			String content = params.getUtfString("content");
			long totalMoney = params.getLong("new_money");
			String message = content + " Số tiền hiện tại của bạn là "
					+ NumberFormat.getInstance().format(totalMoney) + "$.";
			message = Utils.alignString(message, dialogWidth - 20, FontFactory.getFont22());
			Data.MONEY = totalMoney;
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY));
			alertLabel.setText(message);
			alertLabel.pack();
			alertLabel.setPosition(
					(dialogWidth - alertLabel.getWidth()) / 2,
					(dialogHeight - okButton.getHeight() - 10 - alertLabel
							.getHeight()) / 2);		
			okButton.clearListeners();
			okButton.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					alertMarquee.setVisible(false);
					if (infoBoard.getScaleX() > 0 || mailBoard.getScaleX() > 0 
							|| helpBoard.getScaleX() > 0	
							|| settingBoard.getScaleX() > 0	){
						marquee.setVisible(true);
					}					
					alertBoard.clearActions();
					alertBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 
							0.4f, Interpolation.swingIn),Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			alertBoard.clearActions();
			alertBoard.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
					Actions.alpha(1, 0.6f, Interpolation.fade)));
			if (marquee.isVisible()){
				marquee.setVisible(false);
			}
			alertMarquee.setVisible(true);
		}else if (cmd.equals("get_list_friend")){
			final Button.ButtonStyle style = new Button.ButtonStyle();
			style.up = new TextureRegionDrawable(loader.assignRegion("friend_item_up"));
			style.checked = new TextureRegionDrawable(loader.assignRegion("friend_item_checked"));
			ButtonGroup buttonGroup = new ButtonGroup();
			loadFriendLabel.setVisible(false);
			ISFSArray array = params.getSFSArray("friend");
			friendsContainer.clear();
			
			// The avatars are children of friendsDetail, not friendsContainer. They must be
			// removed separately, or old avatars stay on screen after a reload.
			for (Image  image : friendAvatars) {				
				image.remove();
			}
			friendAvatars.clear();
			
			allFriends.clear();
			for (int i = 0; i < array.size(); i++){
				ISFSObject ob = array.getSFSObject(i);
				final String userID = ob.getUtfString("user_id");
				final String nickName = ob.getUtfString("nick_name");
				String linkAvatar = ob.getUtfString("avatar");
				int online = ob.getInt("is_online");
				// index matches this friend's slot in friendAvatars, because each avatar is
				// appended once in the same iteration.
				final int index = i;
				Button item = new Button(style);
				item.addListener(new ClickListener() {
					public void clicked(InputEvent event, float x, float y) {						
						for (Image image : friendAvatars) {
							image.setVisible(false);
						}
						friendAvatars.get(index).setVisible(true);		
						friendsDetail.setVisible(true);
						friendName.setText(nickName);
						friendID = userID;
					}
				});
				item.setName(nickName);
				Image friendOnlImg = new Image(online == 1 ? onlineImage : offlineImage);
				friendOnlImg.setPosition(10, (item.getHeight() - friendOnlImg.getHeight()) / 2);
				item.addActor(friendOnlImg);
				Label friendNameLabel = new Label(checkLengthOfString(nickName, font15, 200), 
						new LabelStyle(font15, Color.BLACK));
				friendNameLabel.setPosition(30, (item.getHeight() - friendNameLabel.getHeight()) / 2);
				item.addActor(friendNameLabel);
				friendsContainer.add(item).padTop(2);
				friendsContainer.row();
				Image avatarImg = new Image(avatarDefault);
				avatarDownloader.download(linkAvatar, avatarImg);
				avatarImg.setPosition(50, 40);
				avatarImg.setVisible(false);
				friendAvatars.add(avatarImg);
				friendsDetail.addActor(avatarImg);
				// The last friend in the server list is preselected. The ButtonGroup keeps only
				// one item checked at a time.
				if (i == array.size()- 1){
					item.setChecked(true);
					avatarImg.setVisible(true);
					friendName.setText(nickName);
					friendID = userID;
				}		
				buttonGroup.add(item);
				allFriends.add(item);
			}
			// An empty list shows the "no data" label and hides the detail panel.
			if (array.size() > 0){
				friendsDetail.setVisible(true);
			}else{
				loadFriendLabel.setText("Không có dữ liệu");
				loadFriendLabel.setVisible(true);
				friendsDetail.setVisible(false);
			}
		}else if (cmd.equals("get_friend_message")){
			ISFSArray array = params.getSFSArray("friend_message");	
			friendMails.clear();
			friendContentMails.clear();
			friendsMailContainer.clear();
			loadFriendMessageLabel.setVisible(false);
			for (int i = 0; i < array.size(); i++) {
				ISFSObject ob = array.getSFSObject(i);			
				final String sender = ob.getUtfString("sender");
				String content = ob.getUtfString("content");
				long genDate = ob.getLong("gen_date");
				int mailID = ob.getInt("id");
				// The button name carries the mail id. friendMails and friendContentMails are
				// filled in step, so the index found by name also picks the content.
				final String mailBtName = "mail" + mailID;			
				Date date = new Date(genDate);				
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				String sendDate = dateFormat.format(date);
				Button item = new Button(
						new TextureRegionDrawable(loader.assignRegion("mail_bar")), null);
				item.setName(mailBtName);
				friendMails.add(item);
				item.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {
						for (int i = 0; i < friendMails.size(); i++) {
							if (friendMails.get(i).getName().equals(mailBtName)){
								friendsMailContent.clearActions();
								friendsMailContent.getColor().a = 0;
								friendsMailContent.setVisible(true);
								friendsMailContent.addAction(Actions.alpha(1, 0.6f, Interpolation.fade));
								friendsMailScroll.setVisible(false);
								friendsMailLabel.setText(friendContentMails.get(i));
								friendsMailLabel.pack();
								// Removes the 4-character "mail" prefix: "mail57" gives 57.
								friendMailID = Integer.valueOf(mailBtName.substring(4));
								break;
							}							
						}
					}
				});
				item.align(Align.left);
				Label mailSender = new Label(checkLengthOfString(sender, font15, 90),
						new LabelStyle(font15,Color.WHITE));
				mailSender.setAlignment(Align.left);
				mailSender.setPosition(5, (item.getHeight() - mailSender.getHeight()) / 2);
				item.addActor(mailSender);
				// Stores the full text, wrapped to 400 px, for the detail view. The row itself
				// shows a shortened copy.
				friendContentMails.add(Utils.alignString(sender + ":\n" + content, 400, font18));				
				Label mailContent = new Label(checkLengthOfString(content, font15, 200), 
						new LabelStyle(font15, Color.WHITE));
				mailContent.setPosition(100, (item.getHeight() - mailContent.getHeight()) / 2);
				mailContent.setAlignment(Align.left);
				item.addActor(mailContent);
				Label genMail = new Label(sendDate, new LabelStyle(FontFactory.getFont15(), 
						new Color(1, 1, 1, 0.5f)));
				genMail.setPosition(360, (item.getHeight() - genMail.getHeight()) / 2);
				item.addActor(genMail);
				friendsMailContainer.add(item).padTop(2);
				friendsMailContainer.row();
			}
			if (array.size() <= 0){
				loadFriendMessageLabel.setText("Không có dữ liệu");
				loadFriendMessageLabel.setVisible(true);
			}
		}else if (cmd.equals("send_message")){
			// The server's reason text is shown as a toast whatever the outcome, and the message
			// area is cleared either way.
			String message = params.getUtfString("reason");
			message = Utils.alignString(message, Game.VIRTUAL_WIDTH/2, font20);
			toast(message);
			friendMessageArea.setText("");
			// After a send, the user returns to the contacts tab only if the friends board is open
			// with the editor showing.
			if (friendsBoard.getScaleX() > 0 && friendMailEditor.isVisible()){
				friendsContact.setVisible(true);
				friendsInbox.setVisible(false);
				friendMailEditor.setVisible(false);
				friendsContactTab.setChecked(true);
			}
		}else if (cmd.equals("minigame_taixiu_finish_match")){
			Data.MONEY = params.getLong("m");
			moneyLabel.setText(NumberFormat.getInstance().format(Data.MONEY)+"");	
			long mw = params.getLong("mw");
			long ml = params.getLong("ml");
			long mr = params.getLong("mr");
			int resultType = params.getInt("t");
			String message = "";
			// Only t == 0 gives the first result text; any other value gives the second.
			if (resultType == 0){
				message += "Ván cược tài xỉu về TÀI.";
			}else{
				message += "Ván cược tài xỉu về XỈU.";
			}
			// Each line is added only for a non-zero amount, so a round with no loss, win or
			// refund shows only the result line.
			if (ml != 0){
				message += "\n";
				message += "Bạn thua " + NumberFormat.getInstance().format(ml);
			}
			if (mw != 0){
				message += "\n";
				message += "Bạn thắng " + NumberFormat.getInstance().format(mw);
			}
			if (mr != 0){
				message += "\n";
				message += "Bạn được hoàn lại " + NumberFormat.getInstance().format(mr);
			}
			toast(message);
		}

	}

}
