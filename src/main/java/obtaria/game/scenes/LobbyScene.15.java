package obtaria.game.scenes;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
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

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.input.keyboard.VirtualKeyboard;

public class LobbyScene extends ManualState {

	// FRIENDS LIST
	Button closeFriendsButton, closeFriendsMailButton,
			closeFriendMessageEditorButton;
	Button sendFriendsMessageButton, removeFriendsButton,
			replyFriendMailButton;
	Button deleteFriendMailButton, sendFriendMessageButton;

	private Table friendsBoard, friendsContact, friendMailEditor,
			friendsDetail;

	private Table friendsMailContent, friendsMailContainer;

	private Table friendsInbox, friendsContainer, friendsMailContentContainer;
	private TextField friendSearchField;
	private List<Button> friendMails;
	private Label friendsMailLabel;
	private Label friendName;
	private Label loadFriendLabel, loadFriendMessageLabel;
	private ScrollPane friendsMailScroll;
	private String friendID = "";
	private List<Image> friendAvatars;
	private List<Button> allFriends;
	private TextButton friendsContactTab, friendsInboxTab;

	private List<String> friendContentMails;
	private TextArea friendMessageArea;
	private BitmapFont font20, font30;
	private TextureRegionDrawable onlineImage;
	private TextureRegionDrawable offlineImage;

	private StretchImage marquee;


	private Table toast;
	
	private ISFSConnector connector;
	
	private SceneLoader loader = new SceneLoader(parent, new String[] {
			"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas" });
	
	private Stage frontStage;
	
	private int friendMailID;
	
	private Label label;

	private void initFriendsBoard() {
		// The board and every child are built once, on the first call; later calls skip this block
		// and only reset the scale and add the board to frontStage again.
		if (friendsBoard == null) {
			// MAIN TABLE
			friendsBoard = new Table();
			// Transform must be on for the scaleTo actions below to have any visible effect, since
			// a non-transformed Table draws its children unscaled.
			friendsBoard.setTransform(true);
			// Claiming every touch on the board stops it from reaching actors behind the board on
			// the same stage.
			friendsBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});

			// BACKGROUND IMAGE
			Image backBoard = new Image(loader.assignRegion("board_background"));
			friendsBoard.addActor(backBoard);
			friendsBoard
					.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth()) / 2,
							(Game.VIRTUAL_HEIGHT - backBoard.getHeight()) / 2 + 5);
			// The origin is at the centre of the background, so the open and close scale
			// animations grow and shrink around the middle.
			friendsBoard.setOrigin(backBoard.getWidth() / 2,
					backBoard.getHeight() / 2);

			// HEADER
			// 1. TITLE
			Label label = new Label("BẠN BÈ", new LabelStyle(font30,
					new Color(1, 1, 1, 0.5f)));
			// This local shadows the label field; the field is not assigned here.
			label.setPosition((backBoard.getWidth() - label.getWidth()) / 2,
					15);
			friendsBoard.addActor(label);

			// 2. CLOSE BUTTON
			closeFriendsButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_board")), null);
			closeFriendsButton.setPosition(540, 0);
			closeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only a left press is claimed. Returning false means touchUp will not be
					// called for that press.
					if (button == Buttons.LEFT) {
						closeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// touchUp is not routed through ClickListener's own handling, so it runs on
					// any release after a left press, even one that ends off the button.
					closeFriendsButton.setColor(1f, 1f, 1f, 1f);
					marquee.setVisible(false);

					// Clearing first stops any running action, such as an opening scale, from
					// competing with the closing animation.
					friendsBoard.clearActions();
					// The scale reaches 0 after 0.4s, while the fade runs for 0.6s. The board
					// stays in the stage afterwards.
					friendsBoard
							.addAction(Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			friendsBoard.addActor(closeFriendsButton);

			// 3. Bạn bè
			// TAB 1 - BẠN BÈ
			TextButtonStyle txtStyle = new TextButtonStyle();
			txtStyle.up = new TextureRegionDrawable(
					loader.assignRegion("small_tab_unselect"));
			txtStyle.checked = new TextureRegionDrawable(
					loader.assignRegion("small_tab_select"));
			txtStyle.font = font20;
			txtStyle.fontColor = Color.WHITE;

			friendsContactTab = new TextButton("Bạn bè", txtStyle);
			friendsContactTab.setChecked(true);
			friendsContactTab.setPosition(10, 65);
			friendsContactTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Switching tabs always hides the mail editor as well.
					friendsContact.setVisible(true);
					friendsInbox.setVisible(false);
					friendMailEditor.setVisible(false);
				}
			});
			friendsBoard.addActor(friendsContactTab);

			// TAB 2 - TIN NHẮN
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

			// The group needs no field because each button keeps a reference to it. With its
			// default limits, exactly one of the two tabs is checked at any time.
			new ButtonGroup<TextButton>(friendsContactTab, friendsInboxTab);

			// 4. Ô tìm kiếm bạn
			Image friendSearchEdit = new Image(loader
					.assignRegion("friend_search_edit"));
			friendSearchEdit.setPosition(345, 65);
			friendsBoard.addActor(friendSearchEdit);

			Image friendSearchIcon = new Image(loader
					.assignRegion("friend_search_icon"));
			friendSearchIcon.setPosition(350, 70);
			friendsBoard.addActor(friendSearchIcon);

			// 5. Tìm kiếm bạn
			TextFieldStyle txtFieldStyle = new TextFieldStyle();
			txtFieldStyle.font = font20;
			txtFieldStyle.fontColor = new Color(1, 1, 1, 1);
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);

			friendSearchField = new TextField("", txtFieldStyle);
			friendSearchField.setMessageText("Tìm kiếm bạn bè");
			friendSearchField.setBounds(385, 65,
					friendSearchEdit.getWidth() - 40,
					friendSearchEdit.getHeight());

			friendSearchField
					.setOnscreenKeyboard(parent.getVirtualKeyboard());
			friendSearchField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						parent.getVirtualKeyboard().registerTextField(
								friendSearchField, 0, 0);
						// A press sets a new done listener in place of the previous one, so only
						// the latest search handler runs.
						parent.getVirtualKeyboard().setDoneListener(
								new VirtualKeyboard.OnDoneListener() {
									@Override
									public void done() {
										// CHECK PATTERN VALID
										String parttern = friendSearchField
												.getText().toLowerCase();

										// An empty search restores the full list and selects the
										// last friend. If allFriends is empty, nothing is added
										// and the detail panel keeps its current state.
										if (parttern == null
												|| parttern.length() == 0) {
											friendsContainer.clear();
											for (int i = 0; i < allFriends
													.size(); i++) {
												friendsContainer.add(
														allFriends.get(i))
														.padTop(2);
												friendsContainer.row();

												// select the last friend and run its click handler
												if (i == allFriends.size() - 1) {
													allFriends.get(i)
															.setChecked(true);

													// This assumes the most recently added listener on
													// each friend button is a ClickListener that accepts
													// a null event. A different last listener would
													// throw ClassCastException.
													int size = allFriends.get(i)
															.getListeners()
															.size;
													((ClickListener) allFriends.get(i)
															.getListeners()
															.get(size - 1))
															.clicked(null, 0, 0);
												}

											}

										} else {
											// CHECK FRIEND CONTAINS PATTERN
											List<Button> temps = new ArrayList<Button>();
											// Matching is a case-insensitive prefix test on the
											// button name. For example, "an" matches "Anh" but not
											// "Lan". Every button in allFriends needs a name set,
											// because getName() is lowercased directly.
											for (Button item : allFriends) {
												String name = item.getName()
														.toLowerCase();
												if (name.startsWith(parttern)) {
													temps.add(item);
												}
											}

											friendsContainer.clear();

											// With no match the detail panel is hidden. Otherwise
											// the last match is selected, which updates the detail
											// panel through its click handler.
											if (temps.size() == 0)
												friendsDetail.setVisible(false);

											// UPDATE TO DIALOG
											for (int i = 0; i < temps.size(); i++) {

												friendsContainer.add(
														temps.get(i)).padTop(2);
												friendsContainer.row();

												// select the last match and run its click handler
												if (i == temps.size() - 1) {
													temps.get(i).setChecked(
															true);

													int size = temps.get(i)
															.getListeners()
															.size;
													((ClickListener) temps.get(i)
															.getListeners()
															.get(size - 1))
															.clicked(null, 0, 0);
												}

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

			// 6. NỘI DUNG
			// BẠN BÈ
			friendsContact = new Table();
			friendsContact.setPosition(5, 108);
			friendsBoard.addActor(friendsContact);

			// LABEL ĐANG TẢI DỮ LIỆU...
			loadFriendLabel = new Label("Đang tải dữ liệu...", new LabelStyle(
					font20, Color.WHITE));
			loadFriendLabel.setPosition(
					(backBoard.getWidth() - loadFriendLabel.getWidth()) / 2,
					130);
			loadFriendLabel.setVisible(false);
			friendsContact.addActor(loadFriendLabel);

			// LIST BẠN BÈ
			friendsContainer = new Table();
			friendsContainer.align(Align.bottom);

			// The friend list sits inside a 270x280 pane on the left, and the detail panel starts
			// at x = 270, right next to it.
			ScrollPane friendsPane = new ScrollPane(friendsContainer);
			friendsPane.setBounds(2, 2, 270, 280);

			friendsContact.addActor(friendsPane);

			// CHI TIẾT BẠN BÈ
			friendsDetail = new Table();
			friendsDetail.setPosition(270, 1);
			friendsDetail.setVisible(false);
			friendsContact.addActor(friendsDetail);

			// 3. CHI TIẾT
			Image detailBack = new Image(loader.assignRegion("friend_content"));
			friendsDetail.addActor(detailBack);

			onlineImage = new TextureRegionDrawable(loader.assignRegion("online"));

			offlineImage = new TextureRegionDrawable(
					loader.assignRegion("offline"));

			friendAvatars = new ArrayList<Image>();
			allFriends = new ArrayList<Button>();

			// 4. TÊN
			friendName = new Label("Name", new LabelStyle(
					FontFactory.getFont20(), Color.BLACK));
			friendName.setAlignment(Align.left);
			friendName.setPosition(130, 50);
			friendsDetail.addActor(friendName);

			// SEND MESSAGE
			// 0. BUTTON SEND FRIEND MESSAGE
			sendFriendsMessageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("send_massage")), null);
			sendFriendsMessageButton.setPosition(30, 160);
			sendFriendsMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendsMessageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					sendFriendsMessageButton.setColor(1f, 1f, 1f, 1f);

					// hide content in tab1, tab2
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);

					// show friend mail editor
					friendMailEditor.setVisible(true);

				}
			});
			friendsDetail.addActor(sendFriendsMessageButton);

			// 1. BUTTON REMOVE FRIEND
			removeFriendsButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("remove_friend")), null);
			removeFriendsButton.setPosition(170, 160);
			removeFriendsButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						removeFriendsButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					removeFriendsButton.setColor(1f, 1f, 1f, 1f);

					// DELETE FRIEND
					ISFSObject params = SFSObject.newInstance();
					params.putUtfString("friend", friendID);
					// This only sends the request and does not change the local list.
					connector.send("lobby.delete_friend", params, true);
				}
			});
			friendsDetail.addActor(removeFriendsButton);

			// HỘP THƯ
			friendsInbox = new Table();
			friendsInbox.setPosition(5, 100);
			friendsInbox.setVisible(false);
			friendsBoard.addActor(friendsInbox);

			friendMails = new ArrayList<Button>();
			friendContentMails = new ArrayList<String>();

			// LABEL ĐANG TẢI DỮ LIỆU...
			loadFriendMessageLabel = new Label("Đang tải dữ liệu...",
					new LabelStyle(font20, Color.WHITE));
			loadFriendMessageLabel.setPosition(
					(backBoard.getWidth() - loadFriendMessageLabel.getWidth())
							/ 2, 138);
			loadFriendMessageLabel.setVisible(false);
			friendsInbox.addActor(loadFriendMessageLabel);

			// friends mail list
			friendsMailContainer = new Table();
			friendsMailContainer.align(Align.bottom);

			friendsMailScroll = new ScrollPane(friendsMailContainer);
			friendsMailScroll.setBounds(55, 10, 470, 250);
			// The mail list scrolls vertically only.
			friendsMailScroll.setScrollingDisabled(true, false);
			friendsInbox.addActor(friendsMailScroll);

			// 2. NỘI DUNG THƯ
			friendsMailContent = new Table();
			friendsMailContent.setPosition(10, 0);
			friendsMailContent.setVisible(false);

			Image mailContentBack = new Image(
					loader.assignRegion("content_mail"));
			mailContentBack.setPosition(0, 8);
			friendsMailContent.addActor(mailContentBack);

			friendsInbox.addActor(friendsMailContent);

			// NÚT ĐÓNG
			closeFriendsMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_messenger")), null);
			closeFriendsMailButton.setPosition(425, 0);
			closeFriendsMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendsMailButton
								.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeFriendsMailButton.setColor(1f, 1f, 1f, 1f);
					friendsMailContent.clearActions();
					// setVisible(false) runs as the last step of the sequence so the content can
					// stay on screen while it fades. The content is left at alpha 0.
					friendsMailContent
							.addAction(Actions.sequence(
									Actions.alpha(0, 0.6f, Interpolation.fade),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											friendsMailContent
													.setVisible(false);
										}
									})));

					// The mail list is shown immediately, while the content is still fading out
					// over it.
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(closeFriendsMailButton);

			// 0. BUTTON XOA THU
			deleteFriendMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_delete_up")), null);
			deleteFriendMailButton.setPosition(
					mailContentBack.getWidth() + 5, 200);
			deleteFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean result = false;
					if (button == Buttons.LEFT) {
						deleteFriendMailButton
								.setColor(0.8f, 0.8f, 0.8f, 1f);
						result = true;
					}
					return result;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					deleteFriendMailButton.setColor(1f, 1f, 1f, 1f);

					// SEND TO SERVER delete
					ISFSObject params = SFSObject.newInstance();
					// friendMailID identifies the mail currently open in the content view.
					params.putInt("id", friendMailID);
					connector.send("lobby.delete_friend_message", params, true);

					// HIDE MAIL CONTENT
					friendsMailContent.clearActions();
					friendsMailContent
							.addAction(Actions.sequence(
									Actions.alpha(0, 0.6f, Interpolation.fade),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											friendsMailContent
													.setVisible(false);
										}
									})));
					friendsMailScroll.setVisible(true);
				}
			});
			friendsMailContent.addActor(deleteFriendMailButton);

			// 1. BUTTON REPLY MAIL
			replyFriendMailButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_reply_up")), null);
			replyFriendMailButton.setPosition(mailContentBack.getWidth() + 5,
					250);
			replyFriendMailButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					boolean result = false;
					if (button == Buttons.LEFT) {
						// The pressed tint on this button also lowers alpha to 0.8.
						replyFriendMailButton.setColor(0.8f, 0.8f, 0.8f,
								0.8f);
						result = true;
					}
					return result;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					replyFriendMailButton.setColor(1f, 1f, 1f, 1f);

					// HIDE CONTENT, TABLE, ...
					friendsContact.setVisible(false);
					friendsInbox.setVisible(false);

					// SHOW REPLY EDITOR
					friendMailEditor.setVisible(true);
					// setChecked fires a change event, not clicked, so the tab's own visibility
					// handler does not run. That is why visibility is set by hand above. Through
					// the group, this also unchecks the inbox tab.
					friendsContactTab.setChecked(true);

					// RESET TEXT AREA
					friendMessageArea.setText("");
				}
			});
			friendsMailContent.addActor(replyFriendMailButton);

			// 2. MAIL CONTENT

			friendsMailContentContainer = new Table();
			friendsMailContentContainer.align(Align.bottomLeft);

			ScrollPane mailContentScroll = new ScrollPane(
					friendsMailContentContainer);
			mailContentScroll.setBounds(20, 40, 420, 250);
			mailContentScroll.setScrollingDisabled(true, false);
			friendsMailContent.addActor(mailContentScroll);

			friendsMailLabel = new Label("", new LabelStyle(
					FontFactory.getFont20(), Color.WHITE));
			friendsMailContentContainer.add(friendsMailLabel);

			// SOẠN THƯ
			friendMailEditor = new Table();
			friendMailEditor.setPosition(5, 100);
			friendMailEditor.setVisible(false);
			friendsBoard.addActor(friendMailEditor);

			// 0. EDITOR BACKGROUND
			Image commentBackground = new Image(loader
					.assignRegion("background_friend_mail"));
			commentBackground.setPosition(45, 10);
			friendMailEditor.addActor(commentBackground);

			// 1. MESSAGE TEXT AREA
			TextFieldStyle txtFieldStyle1 = new TextFieldStyle();
			txtFieldStyle1.font = FontFactory.getFont22();
			txtFieldStyle1.fontColor = Color.WHITE;
			txtFieldStyle1.messageFont = FontFactory.getFont22();
			txtFieldStyle1.messageFontColor = new Color(1, 1, 1, 0.3f);

			friendMessageArea = new TextArea("", txtFieldStyle1);
			friendMessageArea.setBounds(50, 10, 485, 220);
			friendMessageArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// This registers on any touch, of any button, and claims the touch.
					parent.getVirtualKeyboard().registerTextField(
							friendMessageArea, 0, 1);
					return true;
				}
			});
			friendMailEditor.addActor(friendMessageArea);

			// 3. CLOSE EDITOR
			closeFriendMessageEditorButton = new Button(
					new TextureRegionDrawable(loader
							.assignRegion("button_no_up")), null);
			closeFriendMessageEditorButton.setPosition(100,
					commentBackground.getY() + commentBackground.getHeight()
							+ 5);
			closeFriendMessageEditorButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeFriendMessageEditorButton.setColor(0.8f, 0.8f,
								0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeFriendMessageEditorButton
							.setColor(1f, 1f, 1f, 1f);
					friendsContact.setVisible(true);
					// Closing always returns to the contacts view, even when the editor was opened
					// by replying from the inbox.
					friendMailEditor.setVisible(false);
					friendsInbox.setVisible(false);
				}
			});
			friendMailEditor.addActor(closeFriendMessageEditorButton);

			// 4. SEND MAIL
			sendFriendMessageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_ok_up")), null);
			sendFriendMessageButton.setPosition(340,
					commentBackground.getY() + commentBackground.getHeight()
							+ 5);
			sendFriendMessageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						sendFriendMessageButton.setColor(0.8f, 0.8f, 0.8f,
								1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					sendFriendMessageButton.setColor(1f, 1f, 1f, 1f);

					// CHECK MESSAGE TEXT AREA
					String message = friendMessageArea.getText();
					// A message must be 1 to 200 characters long, counted as Java chars. For
					// example, a 201-character message gets the length toast and is not sent.
					if (message == null || message.length() <= 0) {
						toast("Bạn chưa nhập nội dung!");
					} else {
						if (message.length() > 200) {
							toast("Nội dung không được quá 200 ký tự!");
						} else {
							// SEND SERVER
							ISFSObject params = SFSObject.newInstance();
							// The recipient is friendID, the same id the remove button sends.
							// After sending, the editor stays open and keeps its text.
							params.putUtfString("recipient", friendID);
							params.putUtfString("content", message);
							connector.send("lobby.send_message", params, true);
						}
					}
				}
			});
			friendMailEditor.addActor(sendFriendMessageButton);

		}

		// Clearing first stops a close animation that is still running from shrinking the board
		// again. The board then starts at scale 0, so it stays invisible until an action scales it
		// up.
		friendsBoard.clearActions();
		friendsBoard.setScale(0);
		// Adding an actor that already belongs to frontStage moves it to the top of the draw
		// order, so repeated calls bring the board to the front.
		frontStage.addActor(friendsBoard);
		
	}
}
