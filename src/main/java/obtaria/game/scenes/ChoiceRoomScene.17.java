package obtaria.game.scenes;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Config;
import obtaria.game.core.Constants;
import obtaria.game.core.Data;
import obtaria.game.objects.FlipPane;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Mail;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.utils.Utils;

public class ChoiceRoomScene extends ChoiceScene {
	private int 				buttonID;
	
	//mail box
	private List<Button> 		privateMails, publicMails;

	private List<String> 	privateContentMails, publicContentMails;
	private Table 				privateMailContainer, publicMailContainer;
	
	private Button 				buttonInfo4;
	private Image avatarInfo;
	
	//tab
	private Button 			publicMailTab, privateMailTab;
	
	private Label 			nameLabel,
							moneyInfoLabel,
							idUserLabel,
							loadingInfoLabel,
							resetAcLabel,
							emptyMailLabel,
							contentMailLabel,
							historyLabel;
	
	private ScrollPane 		privateMailScroll;
	private ScrollPane 		publicMailScroll;
	
	private Table 			mailContent;
	
	private BitmapFont 			font18;
	//advertisement
	private Image 			adImage;
	//info
	private Table 			infoBoard;
	
	private ImageDownloader avatarDownloader;
	
	private FlipPane 		flipPane;
	
	private float 			adPosX, adPosY, adTime, adWaitingTime;
	private String 			adString = "";
	/**
     * Set data for public mail list
     */
    private void setPublicMailData(Mail[] listMail) {
    	// publicMails and publicContentMails are parallel lists: entry i of one is the button for
    	// entry i of the other. All three collections are cleared together and refilled in the
    	// same loop iteration so the indexes stay aligned.
    	publicContentMails.clear();
        publicMailContainer.clear();
        publicMails.clear();
        // The empty-mail label is shared by both tabs, so it is only changed when this list's tab
        // is the one shown.
        if (listMail.length <= 0) {
        	if(publicMailTab.isChecked())
        		emptyMailLabel.setVisible(true);
        } else {
        	if(publicMailTab.isChecked())
            	emptyMailLabel.setVisible(false);
        	
        	for (int i = 0; i < listMail.length; i++) {
                publicMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));
                // buttonID is shared by both mail lists and never reset, so every button name
                // stays unique across tabs and reloads. The click handler finds its row by this
                // name at click time rather than keeping the loop index.
                final String mailBtName = "button" + buttonID++;
                publicMails.get(i).setName(mailBtName);
                if(listMail[i].isRead){
                	// A half-transparent bar marks a mail as read. Clicking it applies the same
                	// alpha.
                	publicMails.get(i).getColor().a = 0.5f;
                }
                publicMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        for (int i = 0; i < publicMails.size(); i++) {
                            if (publicMails.get(i).getName().equals(mailBtName)) {
                            	// Clearing pending actions first lets a second click restart the
                            	// open animation instead of stacking a second one on top.
                            	mailContent.clearActions();
        	    				mailContent.addAction(Actions.parallel(
        	    						Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
        	    						Actions.alpha(1, 0.6f, Interpolation.fade)));
					    		// Both lists are hidden while a mail's content is open. The tab
					    		// check at the end of a reload shows the active list again.
					    		privateMailScroll.setVisible(false);
					    		publicMailScroll.setVisible(false);
                            	publicMails.get(i).getColor().a = 0.5f;
                            	contentMailLabel.setText(publicContentMails.get(i));
                            	contentMailLabel.pack();
                                break;
                            }
                        }
                    }
                });
                publicMails.get(i).align(Align.left);
                
                // Titles are cut to 350 px with an ellipsis, while the body text is wrapped to 400
                // px for the content view.
                Label mailContentLabel = new Label(checkLengthOfString(listMail[i].title, font18, 350), new LabelStyle(font18, Color.WHITE));
                publicContentMails.add(Utils.alignString(listMail[i].content, 400, font18));
                mailContentLabel.setAlignment(Align.left);
                mailContentLabel.setPosition(10, 20);
                publicMails.get(i).addActor(mailContentLabel);
                Label dateLabel = new Label(listMail[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                dateLabel.setPosition(400, 22);
                publicMails.get(i).addActor(dateLabel);
                
                publicMailContainer.add(publicMails.get(i)).padTop(1);
                publicMailContainer.row();
            }
        }
        // The active tab decides which scroll pane is visible. If neither tab is checked,
        // visibility is left as it was.
        if(privateMailTab.isChecked()){
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        }
		else if(publicMailTab.isChecked()){
    		privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    /**
     * Set data for private mail list
     */
    private void setPrivateMailData(Mail[] listMail) {
        // privateMails and privateContentMails are parallel lists in the same way as the public
        // ones. They are cleared and refilled together so a click can use the button's index to
        // look up its content.
        privateContentMails.clear();
        privateMailContainer.clear();
        privateMails.clear();
        if (listMail.length <= 0) {
        	if(privateMailTab.isChecked())
        		emptyMailLabel.setVisible(true);
        } else {
        	if(privateMailTab.isChecked())
            	emptyMailLabel.setVisible(false);
        	
        	for (int i = 0; i < listMail.length; i++) {
                privateMails.add(new Button(new TextureRegionDrawable(loader.assignRegion("mail_bar")), null));
                final String mailBtName = "button" + buttonID++;
                final int idMail = listMail[i].id;
                privateMails.get(i).setName(mailBtName);
                if(listMail[i].isRead){
                	privateMails.get(i).getColor().a = 0.5f;
                }
                privateMails.get(i).addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        for (int i = 0; i < privateMails.size(); i++) {
                            if (privateMails.get(i).getName().equals(mailBtName)) {
                            	mailContent.clearActions();
        	    				mailContent.addAction(Actions.parallel(
        	    						Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
        	    						Actions.alpha(1, 0.6f, Interpolation.fade)));
					    		privateMailScroll.setVisible(false);
					    		publicMailScroll.setVisible(false);
                            	privateMails.get(i).getColor().a = 0.5f;
                            	contentMailLabel.setText(privateContentMails.get(i));
                            	contentMailLabel.pack();
                                ISFSObject map = new SFSObject();
            					map.putInt("id", idMail);
                            	// Only private mails report a read to the server, identified by
                            	// the mail id captured when the list was built. Public mails are
                            	// only dimmed locally.
                            	connector.send("lobby.read_personal_message", map, true);
                                break;
                            }
                        }
                    }
                });
                privateMails.get(i).align(Align.left);
                
                Label mailContentLabel = new Label(checkLengthOfString(listMail[i].title, font18, 350), new LabelStyle(font18, Color.WHITE));
                privateContentMails.add(Utils.alignString(listMail[i].content, 400, font18));
                mailContentLabel.setAlignment(Align.left);
                mailContentLabel.setPosition(10, 20);
                privateMails.get(i).addActor(mailContentLabel);
                Label dateLabel = new Label(listMail[i].genDate, new LabelStyle(FontFactory.getFont18(), new Color(1, 1, 1, 0.5f)));
                dateLabel.setPosition(400, 25);
                privateMails.get(i).addActor(dateLabel);
                privateMailContainer.add(privateMails.get(i)).padTop(1);
                privateMailContainer.row();
            }
        }
        if(privateMailTab.isChecked()){
            privateMailScroll.setVisible(true);
            publicMailScroll.setVisible(false);
        }
		else if(publicMailTab.isChecked()){
    		privateMailScroll.setVisible(false);
            publicMailScroll.setVisible(true);
        }
    }

    private String checkDisplayMoney(long money) {
    	return Utils.checkDisplayMoney(money);
    }
    
    private void autoJoin(ISFSObject map){
    	ISFSArray listRooms = map
				.getSFSArray("list_room_infos");
		String nameSuitableRoom = null;
		for (int i = 0; i < listRooms.size(); i++) {
			ISFSObject resObj = listRooms.getSFSObject(i);
			int countUsers = resObj.getInt("number_user_in_room");
			// Joins the first room in server order that has fewer than 20 users. If every room is
			// full, GroupRoom is set to null and the state still changes.
			if (countUsers < 20) {
				nameSuitableRoom = resObj.getUtfString("room_name");
				break;
			}
		}
		Data.GroupRoom = nameSuitableRoom;
		parent.changeState("ChoiceTableState");
    }
    
    private void setUserInfo(ISFSObject map){
		long moneyInfo = map.getLong("money");
		moneyInfoLabel.setText(NumberFormat.getInstance().format(moneyInfo));
		moneyInfoLabel.pack();
		// Centres the label on x = 170. For example, a label 60 px wide is placed at x = 140.
		moneyInfoLabel.setPosition(170 - moneyInfoLabel.getWidth() /2, 145);
		
		Data.USER_ID = map.getInt("user_id");
		idUserLabel.setText("(ID: "+Data.USER_ID+")");
		idUserLabel.pack();
		idUserLabel.setPosition(170 - idUserLabel.getWidth() /2, 125);
		//set reset ac
		int resetNumber = map.getInt("reset");
		if(resetNumber > 0)
			resetAcLabel.setText("(reset " + resetNumber + " lần)");
		else
			resetAcLabel.setText("(chưa reset)");
		ISFSArray tempArr2 = map.getSFSArray("statistic");
		ISFSArray tempArr = new SFSArray();
		
		// keep only statistics of games active on this client
		for(int i = 0; i < tempArr2.size(); i++){
			ISFSObject obj = tempArr2.getSFSObject(i);
			int gameid = obj.getInt("game_id");
			for(int j = 0; j < Config.LIST_ACTIVE_ID_GAME_CLIENT.length; j++){
				if(gameid == Config.LIST_ACTIVE_ID_GAME_CLIENT[j]){
					tempArr.addSFSObject(obj);
					break;
				}
			}
		}
		
		// One flip page per statistic that passed the active-game filter, kept in server order.
		Group[] listGroup = new Group[tempArr.size()];
		for(int i = 0; i < tempArr.size(); i++){
			ISFSObject obj = tempArr.getSFSObject(i);
			int gameID = obj.getInt("game_id");
			int matchs = obj.getInt("number_matchs");
			int win = obj.getInt("win");
			int lose = obj.getInt("lose");
			int draw = obj.getInt("draw");
			int level = obj.getInt("level");
			int bestHand = obj.getInt("best_hand");
			int levelPercent = obj.getInt("level_percent");
			long moneyChanged = obj.getLong("money_change");

			Image icon;
			// Ids outside 0 to 12 keep the Ba Cay icon and an empty name. Ids 1 and 10 share the
			// same icon.
			icon = new Image(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
			String gameName = "";
			switch (gameID) {
			case 0:
				gameName = "TÁ LẢ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tala")));
				break;
			case 1:
				gameName = "TIẾN LÊN MIỀN BẮC";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
				break;
			case 2:
				gameName = "TIẾN LÊN ĐẾM LÁ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tldl")));
				break;
			case 3:
				gameName = "BA CÂY";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
				break;
			case 4:
				gameName = "POKER";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-poker")));
				break;
			case 5:
				gameName = "XÌ TỐ";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-xito")));
				break;
			case 6:
				gameName = "LIÊNG";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-lieng")));
				break;
			case 7:
				gameName = "SÂM";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-sam")));
				break;
			case 8:
				gameName = "MẬU BINH";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-maubinh")));
				break;
			case 9:
				gameName = "CHẮN";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-chan")));
				break;
			case 10:
				gameName = "TIẾN LÊN MIỀN NAM";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
				break;
			case 11:
				gameName = "XÓC ĐĨA";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-xoc-dia")));
				break;	
			case 12:
				gameName = "TÀI XỈU";
				icon.setDrawable(new TextureRegionDrawable(loader.assignRegion("icon-tai-xiu")));
				break;
			default:
				break;
			}
			Group group = new Group();
			group.setWidth(380);
			group.setHeight(280);
			
			Label labelName = new Label(gameName, new LabelStyle(FontFactory.getIciel20p0(), Colors.colorCobanIdol));
			icon.setSize(110, 86);
			icon.setPosition(0, -40);
			group.addActor(icon);
			labelName.setPosition(icon.getX() + icon.getWidth() + 20, icon.getY() + icon.getHeight()/2);
			group.addActor(labelName);
			
			TextureAtlas atl = parent.getAssetManager().get("atlas/_kkk.atlas", TextureAtlas.class);
			TextureRegion foregroundRegion = atl.findRegion("level_foreground");
	        TextureRegion backgroundRegion = atl.findRegion("level_background");

	        foregroundRegion.flip(false, true);
	        backgroundRegion.flip(false, true);
	        
	        Image backgroundImage = new Image(backgroundRegion);
	        backgroundImage.setPosition(20, 90);
	        Image foregroundImage = new Image(foregroundRegion);
	        foregroundImage.setPosition(20, 90);
	        // The 1.0f forces float division. A levelPercent of 75 gives a scale of 0.75, while
	        // integer division would give 0.
	        foregroundImage.setScaleX(1.0f*levelPercent/100);
	        
			group.addActor(backgroundImage);
			group.addActor(foregroundImage);
			
			Label levelLabel = new Label("Level " + level, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			levelLabel.setPosition(20, 60);
			group.addActor(levelLabel);
			
			Label winLabel = new Label("Thắng", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			winLabel.setPosition(20, 115);
			group.addActor(winLabel);
			// Shows wins out of matches with an integer percentage, for example 7/20(35%). With
			// zero matches it shows "0", which also avoids dividing by zero.
			winLabel = new Label(""+((matchs > 0) ? (""+win +"/"+matchs+"("+win*100/matchs+"%)") : 0), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			// Value labels are right-aligned so their right edge sits at x = 350.
			winLabel.setPosition(350 - winLabel.getWidth(), 115);
			group.addActor(winLabel);
			
			Label drawLabel = new Label("Hòa", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			drawLabel.setPosition(20, 145);
			group.addActor(drawLabel);
			drawLabel = new Label(""+draw, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			drawLabel.setPosition(350 - drawLabel.getWidth(), 145);
			group.addActor(drawLabel);
			
			Label loseLabel = new Label("Thua", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			loseLabel.setPosition(20, 175);
			group.addActor(loseLabel);
			loseLabel = new Label(""+lose, new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			loseLabel.setPosition(350 - loseLabel.getWidth(), 175);
			group.addActor(loseLabel);
			
			Label bestHandLabel = new Label("Thắng nhiều nhất", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			bestHandLabel.setPosition(20, 205);
			group.addActor(bestHandLabel);
			bestHandLabel = new Label(NumberFormat.getInstance().format(bestHand), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			bestHandLabel.setPosition(350 - bestHandLabel.getWidth(), 205);
			group.addActor(bestHandLabel);
			
			Label moneyChangeLabel = new Label("Lời lỗ", new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			moneyChangeLabel.setPosition(20, 235);
			group.addActor(moneyChangeLabel);
			moneyChangeLabel = new Label(""+NumberFormat.getInstance().format(moneyChanged), new LabelStyle(FontFactory.getFont18(), Color.WHITE));
			moneyChangeLabel.setPosition(350 - moneyChangeLabel.getWidth(), 235);
			group.addActor(moneyChangeLabel);
			
			listGroup[i] = group;
		}
		flipPane.setPanes(listGroup);
		flipPane.setVisible(true);
		loadingInfoLabel.setVisible(false);
    }
    
    private void showUserInfoBoard() {
    	avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		nameLabel.setText(Data.USER_NAME);
		// The payment history button appears only when both payment flags are set.
		if(Config.USE_PAYMENT && Config.PAYMENT_PERMISSION){
			buttonInfo4.setVisible(true);
			historyLabel.setVisible(true);
		}
		else{
			buttonInfo4.setVisible(false);
			historyLabel.setVisible(false);
		}
    	
    	infoBoard.clearActions();
		infoBoard.addAction(Actions.parallel(
				Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut),
				Actions.alpha(1, 0.6f, Interpolation.fade)));
		// The loading label stays visible and the flip pane hidden until setUserInfo fills the
		// pages.
		loadingInfoLabel.setVisible(true);
		flipPane.setVisible(false);
    }
     
	private void drawAdvertisement(SpriteBatch batch)
	{
		TextBounds tBound = font18.getBounds(adString);

		adPosX = adImage.getX() + 5;
		// Centres the text vertically in the bar, nudged down by 2 px.
		adPosY = adImage.getY() + (adImage.getHeight() - tBound.height)/2 - 2;
		
		// Scroll offset is ADVERTISEMENT_SPEED × adTime. One cycle is the text width plus an 80 px
		// gap. For example, with a 300 px text and speed 100, the cycle ends after 3.8 s. The
		// position then snaps to exactly one cycle back and adTime becomes -1, which stops
		// scrolling until it is set non-negative again.
		if(adTime >= 0)
			if(Constants.ADVERTISEMENT_SPEED * adTime > tBound.width + 80)
			{
				adPosX -= tBound.width + 80;
				adTime = -1;
				adWaitingTime = 0;
			}
			else
				adPosX -= Constants.ADVERTISEMENT_SPEED * adTime;
		
		// clip the scrolling text to the advertisement bar
		batch.flush();	
		Rectangle scissors = new Rectangle();
		// The clip area is inset 5 px on each side of the advertisement image.
		Rectangle clipBounds = new Rectangle(adImage.getX() + 5, adImage.getY(), adImage.getWidth() - 10, adImage.getHeight());

		ScissorStack.calculateScissors(parent.getCamera(), parent.getViewPort().x, parent.getViewPort().y, parent.getViewPort().width, parent.getViewPort().height, batch.getTransformMatrix(), clipBounds, scissors);
		ScissorStack.pushScissors(scissors);
		
		font18.setColor(Color.WHITE);
		font18.draw(batch, adString, adPosX, adPosY);
		// A second copy is drawn one cycle to the right. This way the loop wraps without a blank
		// stretch, and at the snap point the second copy sits exactly where the first began.
		font18.draw(batch, adString, adPosX + tBound.width + 80, adPosY);
		batch.flush();
		ScissorStack.popScissors();
	}
	
	/**
	 * Returns the longest prefix of str whose width fits within maxLength minus the width of
	 * "...", and appends "..." only if characters were dropped. For example, with maxLength 350
	 * and a 20 px ellipsis, text is cut at 330 px. An empty string returns empty.
	 */
	private String checkLengthOfString(String str, BitmapFont font, float maxLength) {
		char[] temp = str.toCharArray();
		String resultStr = "";
		String tempStr = "";
		float offLength = font.getBounds("...").width;
		for (int i= 0; i< temp.length; i++) {
			tempStr = tempStr + temp[i];
			TextBounds tb = font.getBounds(tempStr);
			// Stops at the first character that would overflow, so the loop does not skip it and
			// keep adding later characters.
			if (tb.width > maxLength - offLength) {
				break;
			}
			resultStr = resultStr + temp[i];
		}
		if (resultStr.length() != str.length()) {
			resultStr = resultStr + "...";
		}
		return resultStr;
	}
}
