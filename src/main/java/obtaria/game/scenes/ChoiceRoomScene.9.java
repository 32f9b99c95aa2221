package obtaria.game.scenes;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.input.keyboard.VirtualKeyboard;

public class ChoiceRoomScene extends ChoiceScene {
	// Friends board
	private Table friendsBoard;
	private Button closeFriendsButton;

	private BitmapFont font20;
	private BitmapFont font18; // Fonts and texts used
	private BitmapFont font30;

	private TextButton friendsContactTab; // contact button
	private TextButton friendsInboxTab; // messenger Button

	private TextField friendSearchField; // search friend field

	private Table friendsContact; // friends container of the board
	private Table friendsContainer; // buttons of friends on the board
	private Table friendsDetail; // detail of a friend on the board

	private Label friendName; // friend name used
	private Label loadFriendLabel; // information label of the contact
	private TextureRegionDrawable onlineImage; // Friend online
	private TextureRegionDrawable offlineImage; // Friend offline
	private List<Image> friendAvatars; // all friends avatars
	private List<Button> allFriends; // all the friends of player

	private Button sendFriendsMessageButton; // button to send message
	private Button removeFriendsButton; // button to remove a friend

	/**
	 * Friend targeted by the remove and send-message requests.
	 */
	private String friendID = "";

	// ===========================================
	// =================== Inbox ===================
	// ===========================================

	private Table friendsInbox; // messenger board

	private Label loadFriendMessageLabel; // information label of the messenger
										// board

	private Table friendsMailContainer; // mails container of inbox board
	private ScrollPane friendsMailScroll; // mails container scroll

	private List<Button> friendMails; // mails of player
	private List<String> friendContentMails; // content of mails

	private Table friendsMailContent; // mail content show screen
	private Button closeFriendsMailButton; // button to close

	private Button deleteFriendMailButton; // delete this mail
	private Button replyFriendMailButton; // reply this mail

	private Table friendsMailContentContainer;
	private Label friendsMailLabel; // content of the mail
	/**
	 * Mail id sent with the delete request.
	 */
	private int friendMailID; // id of the mail

	// ===========================================
	// ============== Friend editor ==============
	// ===========================================

	private Table friendMailEditor; // mail editor use to send mail to friends

	private Button closeFriendMessageEditorButton; // close the mail editor
																	// and
																	// return
																	// to old
																	// state
	private Button sendFriendMessageButton; // click to send mail

	private TextArea friendMessageArea; // text area of editor

	// Builds the friends board once (contacts, inbox, mail reader, editor) and shows it on the front stage
	private void initFriendsBoard() {
		// ================ Build the friendsBoard ================

		if (friendsBoard == null) {

			friendsBoard = new Table();
			// Transform must stay on, otherwise the scale actions on open and close would not
			// apply to the board's children.
			friendsBoard.setTransform(true);

			// Claims every touch that lands on the board, so scene2d marks it handled. Touches on
			// the board do not fall through as unhandled.
			friendsBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			// ===========================================
			// ============= Main page of board ==========
			// ===========================================

			Image backBoard = new Image(loader.assignRegion("board_background"));
			friendsBoard.addActor(backBoard);
			// Centres the board on the virtual screen, raised 5 px.
			friendsBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2.0f,
					(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2.0f + 5.0f);

			// Origin at the centre of the background makes scaling grow and shrink from the middle
			// of the board.
			friendsBoard.setOrigin(backBoard.getWidth() / 2.0f, backBoard.getHeight() / 2.0f);

			Label label = new Label("BẠN BÈ", new Label.LabelStyle(font30, new Color(1.0f, 1.0f, 1.0f, 0.5f)));
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2.0f, 15);
			friendsBoard.addActor(label);

			closeFriendsButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			closeFriendsButton.setPosition(540, 0);
			closeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only a left press is claimed. Unclaimed touches get no touchUp, so other
					// buttons never trigger the action.
					if (button == Buttons.LEFT) {
						closeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeFriendsButton.setColor(1, 1, 1, 1.0f);
					// The marquee is hidden when the board closes.
					marquee.setVisible(false);
					// Clearing first stops a running open animation from fighting the close. The
					// board stays on the stage, shrunk to scale 0 and faded to alpha 0.
					friendsBoard.clearActions();
					friendsBoard.addAction(Actions.parallel(Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
				}
			});
			friendsBoard.addActor(closeFriendsButton);

			TextButtonStyle txtStyle = new TextButtonStyle();
			txtStyle.up = new TextureRegionDrawable(loader.assignRegion("small_tab_select"));
			txtStyle.checked = new TextureRegionDrawable(loader.assignRegion("small_tab_unselect"));
			txtStyle.font = font20;
			txtStyle.fontColor = Color.WHITE;

			friendsContactTab = new TextButton("Bạn bè", txtStyle);
			// Starts checked to match the contact panel, the only panel visible at first.
			friendsContactTab.setChecked(true);
			friendsContactTab.setPosition(10, 65);
			friendsContactTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					friendsContact.setVisible(true);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(false);
				}

			});
			friendsBoard.addActor(friendsContactTab);

			friendsInboxTab = new TextButton("Tin nhắn", txtStyle);
			friendsInboxTab.setPosition(160, 65);
			friendsInboxTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					friendsContact.setVisible(false);
					friendsInbox.setVisible(true);
					friendMailEditor.setVisible(false);
				}
			});
			friendsBoard.addActor(friendsInboxTab);

			// The group keeps exactly one of the two tabs checked. The buttons hold the group, so
			// it need not be stored.
			new ButtonGroup<Button>(friendsContactTab, friendsInboxTab);

			Image friendSearchEdit = new Image(loader.assignRegion("friend_search_edit"));
			friendSearchEdit.setPosition(345, 65);
			friendsBoard.addActor(friendSearchEdit);

			Image friendSearchIcon = new Image(loader.assignRegion("friend_search_icon"));
			friendSearchIcon.setPosition(350, 70);
			friendsBoard.addActor(friendSearchIcon);

			TextFieldStyle txtFieldStyle = new TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);

			friendSearchField = new TextField("", txtFieldStyle);
			friendSearchField.setMessageText("Tìm kiếm bạn bè");
			// The field starts 40 px right of the edit image (345 + 40 = 385) and is 40 px
			// narrower, so both end at the same right edge.
			friendSearchField.setBounds(385, 65, friendSearchEdit.getWidth() - 40, friendSearchEdit.getHeight());

			friendSearchField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			friendSearchField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						parent.getVirtualKeyboard().registerTextField(friendSearchField, 0, 0);
						// The done listener is replaced on every left press, so only the latest
						// registration filters the list.
						parent.getVirtualKeyboard().setDoneListener(new VirtualKeyboard.OnDoneListener() {
							@Override
							public void done() {

								String parttern = friendSearchField.getText().toLowerCase();
								// An empty pattern restores the full list. If allFriends is empty,
								// this branch leaves friendsDetail as it was.
								if (parttern == null || parttern.length() == 0) {
									friendsContainer.clear();
									for (int i = 0; i < allFriends.size(); i++) {
										friendsContainer.add(allFriends.get(i)).padTop(2);
										friendsContainer.row();
										// Selecting the last entry fakes a click by calling the
										// button's most recently added listener with a null event.
										// That listener must be a ClickListener, or the cast
										// throws ClassCastException. It must also never read its
										// event argument.
										if (i == allFriends.size() - 1) {
											allFriends.get(i).setChecked(true);
											int size = allFriends.get(i).getListeners().size;
											((ClickListener) allFriends.get(i).getListeners().get(size - 1)).clicked(
													null, 0, 0);
										}
									}
									return;
								}

								List<Button> temps = new ArrayList<Button>();
								for (Button item : allFriends) {
									// Matching is a case-insensitive prefix test on the actor
									// name, so every button in allFriends needs a non-null name or
									// this throws.
									String name = item.getName().toLowerCase();
									if (name.startsWith(parttern)) {
										temps.add(item);
									}
								}
								friendsContainer.clear();
								// When nothing matches, the detail pane is hidden. Otherwise the
								// last match is selected and shown.
								if (temps.size() == 0) {
									friendsDetail.setVisible(false);
								}
								for (int i = 0; i < temps.size(); i++) {
									friendsContainer.add(temps.get(i)).padTop(2);
									friendsContainer.row();
									if (i == temps.size() - 1) {
										temps.get(i).setChecked(true);
										int size = temps.get(i).getListeners().size;
										((ClickListener) temps.get(i).getListeners().get(size - 1)).clicked(null, 0, 0);
									}
								}
							}
						});
						return true;
					}
					return false;
				}
			});
			friendsBoard.addActor(friendSearchField);

			friendsContact = new Table();
			friendsContact.setPosition(5, 108);
			friendsBoard.addActor(friendsContact);

			loadFriendLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			loadFriendLabel.setPosition((backBoard.getWidth() - loadFriendLabel.getWidth()) / 2.0f, 130);
			loadFriendLabel.setVisible(false);
			// Centred with the whole board's width, but placed inside friendsContact's
			// coordinates.
			friendsContact.addActor(loadFriendLabel);

			// create friends container
			friendsContainer = new Table();
			friendsContainer.align(Align.bottom);

			ScrollPane friendsPane = new ScrollPane(friendsContainer);
			// The list pane is 270 wide, and friendsDetail starts at x = 270 right beside it.
			friendsPane.setBounds(2, 2, 270, 280);
			friendsContact.addActor(friendsPane);

			friendsDetail = new Table();
			friendsDetail.setPosition(270, 1);
			friendsDetail.setVisible(false);
			friendsContact.addActor(friendsDetail);

			Image detailBack = new Image(loader.assignRegion("friend_content"));
			friendsDetail.addActor(detailBack);

			onlineImage = new TextureRegionDrawable(loader.assignRegion("online"));
			offlineImage = new TextureRegionDrawable(loader.assignRegion("offline"));
			friendAvatars = new ArrayList<Image>();

			allFriends = new ArrayList<Button>();

			friendName = new Label("Name", new Label.LabelStyle(font18, Color.BLACK));
			friendName.setAlignment(Align.left);
			friendName.setPosition(130, 50);
			friendsDetail.addActor(friendName);

			sendFriendsMessageButton = new Button(new TextureRegionDrawable(loader.assignRegion("send_massage")), null);
			sendFriendsMessageButton.setPosition(30, 160);
			sendFriendsMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendsMessageButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					sendFriendsMessageButton.setColor(1, 1, 1, 1.0f);
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(true);
				}
			});
			friendsDetail.addActor(sendFriendsMessageButton);

			removeFriendsButton = new Button(new TextureRegionDrawable(loader.assignRegion("remove_friend")), null);
			removeFriendsButton.setPosition(170, 160);
			removeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						removeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					removeFriendsButton.setColor(1, 1, 1, 1.0f);
					ISFSObject params = SFSObject.newInstance();
					// friendID is not assigned in this method. It must hold the selected friend
					// before this button can be pressed.
					params.putUtfString("friend", friendID);
					connector.send("lobby.delete_friend", params, true);
				}
			});
			friendsDetail.addActor(removeFriendsButton);

			friendsInbox = new Table();
			friendsInbox.setPosition(5, 100);
			friendsInbox.setVisible(false);
			friendsBoard.addActor(friendsInbox);

			friendMails = new ArrayList<Button>();
			friendContentMails = new ArrayList<String>();

			loadFriendMessageLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			loadFriendMessageLabel.setPosition((backBoard.getWidth() - loadFriendMessageLabel.getWidth()) / 2.0f, 138);
			loadFriendMessageLabel.setVisible(false);
			friendsInbox.addActor(loadFriendMessageLabel);

			// create mails container
			friendsMailContainer = new Table();
			friendsMailContainer.align(Align.bottom);

			friendsMailScroll = new ScrollPane(friendsMailContainer);
			friendsMailScroll.setBounds(55, 10, 470, 250);
			// Only vertical scrolling is allowed.
			friendsMailScroll.setScrollingDisabled(true, false);
			friendsInbox.addActor(friendsMailScroll);

			friendsMailContent = new Table();
			friendsMailContent.setPosition(10, 0);
			friendsMailContent.setVisible(false);
			Image mailContentBack = new Image(loader.assignRegion("content_mail"));
			mailContentBack.setPosition(0, 8);
			friendsMailContent.addActor(mailContentBack);
			friendsInbox.addActor(friendsMailContent);

			closeFriendsMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")),
					null);
			closeFriendsMailButton.setPosition(425, 0);
			closeFriendsMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendsMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeFriendsMailButton.setColor(1, 1, 1, 1.0f);
					// Clearing stops repeated clicks from stacking fades.
					friendsMailContent.clearActions();
					// The hide runs only after the 0.6 s fade, and alpha is left at 0. Whatever
					// shows the reader again must restore its alpha.
					friendsMailContent.addAction(Actions.sequence(Actions.alpha(0.0f, 0.6f, Interpolation.fade),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									friendsMailContent.setVisible(false);
								}
							})));
					// The mail list comes back at once, while the reader is still fading out.
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(closeFriendsMailButton);

			deleteFriendMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_delete_up")),
					null);
			deleteFriendMailButton.setPosition(mailContentBack.getWidth() + 5, 200);
			deleteFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						deleteFriendMailButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					deleteFriendMailButton.setColor(1, 1, 1, 1.0f);
					ISFSObject params = SFSObject.newInstance();
					// The reader closes right after sending, without waiting for the server to
					// confirm the delete.
					params.putInt("id", friendMailID);
					connector.send("lobby.delete_friend_message", params, true);
					friendsMailContent.clearActions();
					friendsMailContent.addAction(Actions.sequence(Actions.alpha(0.0f, 0.6f, Interpolation.fade),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									friendsMailContent.setVisible(false);
								}
							})));
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(deleteFriendMailButton);

			replyFriendMailButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_reply_up")), null);
			replyFriendMailButton.setPosition(mailContentBack.getWidth() + 5, 250);
			replyFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						replyFriendMailButton.setColor(0.8f, 0.8f, 0.8f, 0.8f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					replyFriendMailButton.setColor(1, 1, 1, 1.0f);
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(true);
					// With the tab group, checking the contact tab unchecks the inbox tab.
					friendsContactTab.setChecked(true);
					friendMessageArea.setText("");
				}
			});
			friendsMailContent.addActor(replyFriendMailButton);

			friendsMailContentContainer = new Table();
			friendsMailContentContainer.align(Align.bottomLeft);

			ScrollPane mailContentScroll = new ScrollPane(friendsMailContentContainer);
			mailContentScroll.setBounds(20, 40, 420, 250);
			// Only vertical scrolling is allowed.
			mailContentScroll.setScrollingDisabled(true, false);
			friendsMailContent.addActor(mailContentScroll);

			friendsMailLabel = new Label("", new Label.LabelStyle(font18, Color.WHITE));
			friendsMailContentContainer.add(friendsMailLabel);

			// =====================================================
			// ========== Create New friend message editor =========
			// =====================================================
			friendMailEditor = new Table();
			friendMailEditor.setPosition(5, 100);
			friendMailEditor.setVisible(false);
			friendsBoard.addActor(friendMailEditor);

			Image commentBackground = new Image(loader.assignRegion("background_friend_mail"));
			commentBackground.setPosition(45, 10);
			friendMailEditor.addActor(commentBackground);

			// initialize the Text Field Style
			TextFieldStyle txtFieldStyle1 = new TextFieldStyle();
			txtFieldStyle1.font = FontFactory.getFont22();
			txtFieldStyle1.fontColor = Color.WHITE;
			txtFieldStyle1.messageFont = FontFactory.getFont22();
			txtFieldStyle1.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f); // hint
																					// font

			friendMessageArea = new TextArea("", txtFieldStyle1);
			friendMessageArea.setBounds(50, 10, 485, 220);
			friendMessageArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(friendMessageArea, 0, 1);
					return true;
				}
			});
			friendMailEditor.addActor(friendMessageArea);

			closeFriendMessageEditorButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")),
					null);
			// Sits 5 px above the top edge of the editor background: y = 10 + background height +
			// 5.
			closeFriendMessageEditorButton.setPosition(100, commentBackground.getY() + commentBackground.getHeight()
					+ 5);
			closeFriendMessageEditorButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendMessageEditorButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeFriendMessageEditorButton.setColor(1, 1, 1, 1.0f);
					friendsContact.setVisible(true);
					friendMailEditor.setVisible(false);
					friendsInbox.setVisible(false);
				}
			});
			friendMailEditor.addActor(closeFriendMessageEditorButton);

			sendFriendMessageButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			sendFriendMessageButton.setPosition(340,
					commentBackground.getY() + commentBackground.getHeight() + 5);
			sendFriendMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendMessageButton.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					sendFriendMessageButton.setColor(1, 1, 1, 1.0f);
					String message = friendMessageArea.getText();
					// Accepted length is 1 to 200 UTF-16 chars: 200 is sent and 201 is rejected.
					// The editor stays open and keeps its text after sending.
					if (message == null || message.length() <= 0) {
						toast("Bạn chưa nhập nội dung!");
						return;
					}
					if (message.length() > 200) {
						toast("Nội dung không được quá 200 ký tự!");
						return;
					}
					ISFSObject params = SFSObject.newInstance();
					// The recipient is the current friendID, the same value used by the remove
					// button.
					params.putUtfString("recipient", friendID);
					params.putUtfString("content", message);
					connector.send("lobby.send_message", params, true);
				}
			});
			friendMailEditor.addActor(sendFriendMessageButton);
		}
		// Runs on every call, so the board restarts at scale 0 with no leftover action. Alpha is
		// not reset here.
		friendsBoard.clearActions();
		friendsBoard.setScale(0);

		// Adding an actor that already has a parent moves it, so repeated calls put the board on
		// top rather than adding it twice.
		frontStage.addActor(friendsBoard);
	}

}
