package obtaria.game.scenes;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import obtaria.game.core.Data;
import obtaria.game.core.GameBai;
import obtaria.impl.Game;

/**
 * Scene holding three modal boards: change password, room password and invite. Each board is built
 * on the first call to its init method and reused after that.
 */
public class ChoiceRoomScene extends ChoiceScene {

	private BitmapFont font15;
	private BitmapFont font18;
	private BitmapFont font20;

	private boolean lockedRoomInvite;
	private boolean joinLockedRoom;
	private String roomNameInvite = "";
	private String roomTitleInvite = "";
	private int roomTypeInvite;
	private int roomMaxPlayerInvite;

	private Table inviteBoard;
	private Label inviteLabel;
	private CheckBox dontShowInviteButton;
	private Button okInviteButton;
	private Button cancelInviteButton;

	private Table changePassBoard;
	private TextField oldPassField;
	private TextField newPassField;
	private TextField confirmPassField;
	private Button okChangePassButton;
	private Button closeChangePassBoard;

	private Table roomPassBoard;
	private TextField roomPassField;
	private Button okRoomPassButton;
	private Button closeRoomPassButton;

	private TextureRegion background;

	/**
	 * Builds the change-password board once. font18 must already be loaded before the first call,
	 * since the field style reads it.
	 */
	private void initChangePassBoard(){
		if(changePassBoard == null){
			changePassBoard = new Table();
			// Claiming every touch on the board marks it handled, so a press on a blank part of
			// the dialog goes no further.
			changePassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			// Transform must stay on, or the scaleTo show and hide animations would not scale the
			// board's children when drawn.
			changePassBoard.setTransform(true);
			Image background = new Image(loader.assignRegion("board_background"));
			changePassBoard.addActor(background);
			// The board is centred on the virtual screen and shifted 5 units on y. A 560-wide
			// background on an 800-wide screen gives x = 120.
			changePassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2  + 5);
			// Centring the origin makes the board grow and shrink about its middle rather than its
			// corner.
			changePassBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			closeChangePassBoard = new Button (new TextureRegionDrawable(loader.assignRegion("close_board")),null);
			closeChangePassBoard.setPosition(540, 0);
			closeChangePassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					// Only a left-button press is claimed, so touchUp fires only after one. The
					// 0.8 tint is the pressed look, and touchUp restores it.
					if (button == Buttons.LEFT) {
						closeChangePassBoard.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// touchUp runs for any release that follows a left-button press, even one made
					// off the button, so the board still closes then.
					closeChangePassBoard.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					changePassBoard.clearActions();
					changePassBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}

			});
			changePassBoard.addActor(closeChangePassBoard);

			Image imgChangePass = new Image(loader.assignRegion("doi_mat_khau"));
			imgChangePass.setPosition((background.getWidth() - imgChangePass.getWidth()) / 2, 20);
			changePassBoard.addActor(imgChangePass);

			TextureRegion upRegion = loader.assignRegion("edittext");

			TextField.TextFieldStyle txfStyle = new TextField.TextFieldStyle();
			txfStyle.font = font18;
			txfStyle.fontColor = Color.WHITE;
			txfStyle.background = new TextureRegionDrawable(upRegion);
			// All three password fields share this style and drawable, so the 10-unit left inset
			// applies to each of them.
			txfStyle.background.setLeftWidth(10);
			// A cursor drawable is set only on desktop. Elsewhere the style has none, and the
			// fields draw no cursor.
			if(GameBai.platform == GameBai.Platform.Desktop)
				txfStyle.cursor = new TextureRegionDrawable(loader.assignRegion("cursor"));
			oldPassField = new TextField("", txfStyle);
			oldPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, 90);
			oldPassField.setWidth(upRegion.getRegionWidth());
			oldPassField.setHeight(upRegion.getRegionHeight());
			oldPassField.setMessageText("Mật khẩu cũ");
			oldPassField.setPasswordMode(true);
			oldPassField.setPasswordCharacter('*');
			oldPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			oldPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					// Touching the field registers it with the shared virtual keyboard before
					// typing.
					parent.getVirtualKeyboard().registerTextField(oldPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(oldPassField);
			
			newPassField = new TextField("", txfStyle);
			// Each row sits one field height plus 20 further along y than the row before. With a
			// 40-high field this gives 90, 150, 210, and the OK button at 270.
			newPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, oldPassField.getY() + upRegion.getRegionHeight() + 20);
			newPassField.setWidth(upRegion.getRegionWidth());
			newPassField.setHeight(upRegion.getRegionHeight());
			newPassField.setMessageText("Mật khẩu mới");
			newPassField.setPasswordMode(true);
			newPassField.setPasswordCharacter('*');
			newPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			newPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(newPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(newPassField);
			
			confirmPassField = new TextField("", txfStyle);
			confirmPassField.setPosition(background.getWidth() / 2 - upRegion.getRegionWidth() / 2, newPassField.getY() + upRegion.getRegionHeight() + 20);
			confirmPassField.setWidth(upRegion.getRegionWidth());
			confirmPassField.setHeight(upRegion.getRegionHeight());
			confirmPassField.setMessageText("Nhập lại mật khẩu");
			confirmPassField.setPasswordMode(true);
			confirmPassField.setPasswordCharacter('*');
			confirmPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			confirmPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(confirmPassField, 2, 0);
					return true;
				}
			});
			changePassBoard.addActor(confirmPassField);
			
			okChangePassButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_ok_up")),null);
			okChangePassButton.setPosition(background.getWidth() / 2 - okChangePassButton.getWidth() / 2, confirmPassField.getY() + upRegion.getRegionHeight() + 20);
			okChangePassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okChangePassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					okChangePassButton.setColor(1, 1, 1, 1);
					String oldPass = oldPassField.getText();
					String newPass = newPassField.getText();
					String confPass = confirmPassField.getText();
					// Checks run in this order and only the first failure is toasted. The board
					// closes and the request goes out only when all three fields are filled and
					// the confirmation matches the new password. The fields are not cleared
					// afterwards.
					if(oldPass == null || oldPass.length() <= 0){
						toast("Chưa nhập mật khẩu cũ!");
					}else if(newPass == null || newPass.length() <= 0){
						toast("Chưa nhập mật khẩu mới!");
					}else if(confPass == null || confPass.length() <= 0){
						toast("Chưa xác nhận mật khẩu mới!");
					}else if(!confPass.equals(newPass)){
						toast("Xác nhận mật khẩu mới không chính xác!");
					}else{
						marquee.setVisible(false);
						changePassBoard.clearActions();
						changePassBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
										Actions.alpha(0, 0.6f, Interpolation.fade)
										)
								);
						ISFSObject params = new SFSObject();
						params.putUtfString("old_password", oldPass);
						params.putUtfString("new_password", newPass);
						connector.send("lobby.change_pass", params, true);
					}
				}
			});
			changePassBoard.addActor(okChangePassButton);
			
		}
		// Every call, not just the first, resets the board: pending animations are dropped and
		// scale 0 hides it until a show action scales it back to 1. Adding it to frontStage again
		// takes it off its old parent, which puts it on top of the other actors.
		changePassBoard.clearActions();
		changePassBoard.setScale(0);
		frontStage.addActor(changePassBoard);
	}
	
	/**
	 * Builds the room-password board once. Like the other boards, it is positioned and centred on
	 * the virtual screen.
	 */
	private void initRoomPassBoard(){
		if(roomPassBoard == null){
			roomPassBoard = new Table();
			roomPassBoard.setTransform(true);
			roomPassBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			
			Image background = new Image(loader.assignRegion("dialog"));
			roomPassBoard.addActor(background);
			roomPassBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			roomPassBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			
			// font20 must be loaded before the first call.
			Label.LabelStyle labelStyle = new Label.LabelStyle(font20, Color.WHITE);
			Label label = new Label("Mật khẩu bàn chơi:", labelStyle);
			label.setPosition((background.getWidth() - label.getWidth()) / 2, 60);
			roomPassBoard.addActor(label);
			
			Image edit = new Image(loader.assignRegion("phone_number"));
			edit.setPosition(38, 113);
			roomPassBoard.addActor(edit);
			
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFontColor = new Color(1,1,1,0.3f);
			roomPassField = new TextField("", txtFieldStyle);
			
			roomPassField = new TextField("", txtFieldStyle);
			roomPassField.setBounds(45, 120, 283, 30);
			roomPassField.setMessageText("Mậu khẩu bàn chơi");
			roomPassField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			roomPassField.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					parent.getVirtualKeyboard().registerTextField(roomPassField, 0,0);
					return true;
				}
			});
			roomPassBoard.addActor(roomPassField);
			
			okRoomPassButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_ok_up")),null);
			okRoomPassButton.setPosition((background.getWidth() - okRoomPassButton.getWidth()) / 2, 180);
			okRoomPassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okRoomPassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					okRoomPassButton.setColor(1, 1, 1, 1);
					String pass = roomPassField.getText();
					if(pass == null || pass.length() <= 0){
						toast("Chưa nhập mật khẩu!");
					}else {
						// The flag is set before the join request is sent. The join for an
						// unlocked room below leaves it unchanged.
						joinLockedRoom = true;
						connector.joinRoom(Data.RoomName, pass, null, false, new SFSJoinRoomListener());
					}
				}
				
			});
			roomPassBoard.addActor(okRoomPassButton);
			
			closeRoomPassButton = new Button (new TextureRegionDrawable(loader.assignRegion("close_messenger")),null);
			closeRoomPassButton.setPosition(background.getWidth() - closeRoomPassButton.getWidth() + 10, -5);
			closeRoomPassButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						closeRoomPassButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeRoomPassButton.setColor(1, 1, 1, 1);
					marquee.setVisible(false);
					roomPassBoard.clearActions();
					roomPassBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}
				
			});
			roomPassBoard.addActor(closeRoomPassButton);
			
		}
		roomPassBoard.clearActions();
		roomPassBoard.setScale(0);
		frontStage.addActor(roomPassBoard);
	}
	
	/**
	 * Builds the invite board once. inviteLabel starts empty, and its position is worked out from
	 * that empty width.
	 */
	private void initInviteBoard(){
		if(inviteBoard == null){
			inviteBoard = new Table();
			inviteBoard.setTransform(true);
			inviteBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			Image background = new Image(loader.assignRegion("dialog"));
			inviteBoard.addActor(background);
			inviteBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			inviteBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			
			inviteLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			inviteLabel.setPosition(background.getWidth()/2 - inviteLabel.getWidth()/2, 50);
			inviteBoard.addActor(inviteLabel);
			
			// Unlike the other boards, the checkbox style uses font15, so that font must be loaded
			// too.
			CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
			style.checkboxOn = new TextureRegionDrawable(loader.assignRegion("checkbox_down"));
			style.checkboxOff = new TextureRegionDrawable(loader.assignRegion("checkbox_up"));
			style.font = font15;
			dontShowInviteButton = new CheckBox("",style);
			dontShowInviteButton.setPosition(65, 145);
			inviteBoard.addActor(dontShowInviteButton);
			
			Label checkLabel = new Label("Không hiện thông báo này nữa", new Label.LabelStyle(font15, Color.WHITE));
			checkLabel.setPosition(90,145);
			inviteBoard.addActor(checkLabel);
			
			okInviteButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_yes_up")),null);
			okInviteButton.setPosition(212, 180);
			okInviteButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						okInviteButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
					okInviteButton.setColor(1, 1, 1, 1);
					// The invite details are copied into Data before either branch runs, because
					// the room-password OK handler joins Data.RoomName rather than the invite
					// fields.
					Data.RoomName = roomNameInvite;
					Data.RoomTitle = roomTitleInvite;
					Data.RoomType = roomTypeInvite;
					Data.RoomCapacity = roomMaxPlayerInvite;
					if(lockedRoomInvite){
						// marquee is shown only when alertMarquee is not already visible. Every
						// close handler hides marquee again.
						if(!alertMarquee.isVisible())marquee.setVisible(true);
						// This shows roomPassBoard, so initRoomPassBoard must have run before an
						// invite can be accepted.
						roomPassBoard.clearActions();
						roomPassBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
										Actions.alpha(1, 0.6f, Interpolation.fade)
										)
								);
					}else {
						// Rooms that are not locked are joined with an empty password.
						connector.joinRoom(Data.RoomName, "", null, false, new SFSJoinRoomListener());
					}
					
				}
			});
			inviteBoard.addActor(okInviteButton);
			
			cancelInviteButton = new Button (new TextureRegionDrawable(loader.assignRegion("button_no_up")),null);
			cancelInviteButton.setPosition(40, 180);
			cancelInviteButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
					boolean handled = false;
					if (button == Buttons.LEFT) {
						cancelInviteButton.setColor(0.8f, 0.8f, 0.8f, 1);
						handled = true;
					}
					return handled;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					cancelInviteButton.setColor(1, 1, 1, 1);
					// Declining an invite also ticks the "don't show" box.
					dontShowInviteButton.setChecked(true);
					marquee.setVisible(false);
					inviteBoard.clearActions();
					inviteBoard.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)
									)
							);
				}
				
			});
			inviteBoard.addActor(cancelInviteButton);
			
		}
		inviteBoard.clearActions();
		inviteBoard.setScale(0);
		frontStage.addActor(inviteBoard);
		
	}
	
}
