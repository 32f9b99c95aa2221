package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Present;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.ui.CButton;

/**
 * Lobby state: rebuilds both stages on every resource assignment, creating most widgets once and
 * re-adding them afterwards.
 */
public class LobbyScene extends ManualState {

	private ISFSConnector connector;

	private Image logoGame;
	private TextureRegion background;
	private Label loadingLabel;

	private Image avatar;
	private Image vipImage;

	Button userInfoButton;
	Button xocdiaButton;
	Button taixiuButton;

	private StretchImage marquee, alertMarquee;
	private Table alertBoard;
	private SceneLoader loader = new SceneLoader(parent, new String[] {
			"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas" });
	private Label foreRestartAlertLabel;
	private Table infoBoard;

	Button fanpageButton;

	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;

	private Image backAvatar;
	private Image avatarInfo;
	TextureRegion avatarBackgroundBound;
	private Stage frontStage, backStage;

	private String avatarUrl = "";

	private int keycode;

	private ImageDownloader avatarDownloader;

	private TextureRegionDrawable avatarDefault;

	private List<Present> presents;

	private Table popupBoard;
	private CButton mailButton;
	private Table mailBoard;
	private Table quitBoard;
	private Table registerPhonenubmerBoard;

	private Table presentConfirmTable;

	private Table topRichBoard;
	private Table topResetBoard;

	private BitmapFont font15, font20, font30;

	private Table exchangeBoard;

	private Table confirmTable;

	private Table changePassBoard;

	private Table exchangeGiftBoard;

	private Table helpBoard;
	private Table settingBoard;

	/**
	 * Handles the reply to joining the tai xiu room. The state change happens only on success;
	 * failure shows a toast instead.
	 */
	private class SFSJoinRoomTaixiuListener implements
			ISFSConnector.OnResponseListener {

		@Override
		public void success() {
			parent.changeState("TaixiuState");
			Data.RoomName = "Room Tai Xiu";
			Data.RoomJoinReal = "Room Tai Xiu";
		}

		@Override
		public void error() {
			toast("Game tài xỉu hiện tại đang bảo trì!");
		}
	}

	@Override
	protected void onAssignResources() {
		// Both stages are emptied here, so every actor below must be added again on each pass,
		// including the ones kept from an earlier pass.
		frontStage.clear();
		backStage.clear();

		frontStage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int kc) {
				// Records which key went down so keyUp can ignore a BACK release whose press was
				// not seen by this stage.
				keycode = kc;
				// Only BACK is consumed; other keys keep propagating.
				return kc == Keys.BACK;
			}

			@Override
			public boolean keyUp(InputEvent event, int kc) {
				if (kc == Keys.BACK && keycode == kc) {
					// Reset so a second release without a new press does nothing.
					keycode = -1;
					boolean boo = false;

					// the alert and phone registration boards swallow the back key
					if (alertBoard.getScaleX() > 0) {
					} else if (registerPhonenubmerBoard.getScaleX() > 0) {
					} else if (quitBoard.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						// clearActions cancels any opening animation still running, so it cannot
						// fight the close. Scale reaches 0 after 0.4s, and alpha reaches 0 after
						// 0.6s.
						quitBoard.clearActions();
						quitBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (popupBoard.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						popupBoard.clearActions();
						popupBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (presentConfirmTable.getScaleX() > 0) {
						presentConfirmTable.clearActions();
						presentConfirmTable.addAction(parallel(scaleTo(0, 0,
								0.4f, Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (exchangeGiftBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						exchangeGiftBoard.clearActions();
						exchangeGiftBoard.addAction(parallel(scaleTo(0, 0,
								0.4f, Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (exchangeBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						exchangeBoard.clearActions();
						exchangeBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (confirmTable.getScaleX() > 0) {
						alertMarquee.setVisible(false);
						confirmTable.clearActions();
						confirmTable.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (infoBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						infoBoard.clearActions();
						infoBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (topRichBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						topRichBoard.clearActions();
						topRichBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (changePassBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						changePassBoard.clearActions();
						changePassBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (topResetBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						topResetBoard.clearActions();
						topResetBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (mailBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						mailBoard.clearActions();
						mailBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (settingBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						settingBoard.clearActions();
						settingBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else if (helpBoard.getScaleX() > 0) {
						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(parallel(scaleTo(0, 0, 0.4f,
								Interpolation.swingIn), alpha(0, 0.6f,
								Interpolation.fade)));
					} else {
						// onBackPressed runs only when no board was open.
						boo = true;
					}
					if (boo)
						onBackPressed();
					return true;
				}
				return false;
			}
		});

		font15 = FontFactory.getFont18();
		font20 = FontFactory.getFont22();
		font30 = FontFactory.getFont30();

		if (background == null) {
			background = loader.assignRegion("background");
		}

		if (logoGame == null) {
			logoGame = new Image(loader.assignRegion("logo"));
			// The logo is drawn at half its region size and centred horizontally. For example, a
			// 400-wide region becomes 200 wide, at x = (VIRTUAL_WIDTH - 200) / 2.
			logoGame.setSize(logoGame.getWidth() / 2, logoGame.getHeight() / 2);
			logoGame.setPosition((Game.VIRTUAL_WIDTH - logoGame.getWidth()) / 2, 90);
		}
		backStage.addActor(logoGame);

		if (fanpageButton == null) {
			fanpageButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon_facebook")), null);
			fanpageButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the left button arms the press tint. Returning false means touchUp is
					// not delivered for other buttons.
					if (button == Buttons.LEFT) {
						fanpageButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					fanpageButton.setColor(1, 1, 1, 1);
					// The link is opened only when FANPAGE is set and longer than 5 characters.
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}
			});
			fanpageButton.setPosition(680, 15);
		}
		frontStage.addActor(fanpageButton);

		if (Config.VERIFY_APPSTORE)
			fanpageButton.setVisible(false);

		if (loadingLabel == null) {
			Label.LabelStyle style = new Label.LabelStyle(font20, new Color(1,
					1, 1, 0.5f));
			loadingLabel = new Label("Đang tải dữ liệu...", style);
			loadingLabel.setPosition((Game.VIRTUAL_WIDTH - loadingLabel
					.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - loadingLabel
					.getHeight()) / 2);
		}
		loadingLabel.setVisible(true);
		frontStage.addActor(loadingLabel);

		if (avatarDefault == null) {
			avatarDefault = new TextureRegionDrawable(
					loader.assignRegion("avatar_default"));
		}

		if (avatar == null) {
			avatar = new Image(avatarDefault);
			avatar.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!Config.VERIFY_APPSTORE) {
						// The plain marquee is shown only when the alert marquee is not already
						// dimming the screen, so two overlays never stack.
						if (!alertMarquee.isVisible())
							marquee.setVisible(true);
						showUserInfoBoard();
						// Statistics are requested only once a user ID is known.
						if (null != Data.ID) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", Data.ID);
							connector.send("lobby.get_user_statistic", params,
									true);
						}
					}
				}
			});
			avatar.setPosition(12, 400);
		}

		// Recreated on every pass, unlike the lazily kept widgets above.
		backAvatar = new Image(loader.assignRegion("avatar_background"));
		backAvatar.setPosition(12, 400);

		avatarBackgroundBound = loader.assignRegion("avatar_background_bound");

		if (vipImage == null) {
			vipImage = new Image(loader.assignRegion("vip"));
			// Placed relative to avatar, so avatar must already exist at this point.
			vipImage.setPosition(
					avatar.getX() + avatar.getWidth() - vipImage.getWidth()
							+ 5, avatar.getY() - 10);
		}
		vipImage.setVisible(Data.VIP);
		frontStage.addActor(vipImage);
		initFunctionButtons();
		initSpecialGameButton();

		if (userInfoButton == null) {
			userInfoButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("info_ava")), null);

			userInfoButton.setPosition(0, 387);
			userInfoButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Buttons.LEFT) {
						userInfoButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					userInfoButton.setColor(1, 1, 1, 1);
					if (!Config.VERIFY_APPSTORE) {
						if (!alertMarquee.isVisible())
							marquee.setVisible(true);
						showUserInfoBoard();
						String nick = Data.ID;
						if (nick != null) {
							ISFSObject params = new SFSObject();
							params.putUtfString("user_name", nick);
							connector.send("lobby.get_user_statistic", params,
									true);
						}
					}
				}
			});
		}
		frontStage.addActor(userInfoButton);

		if (newMail == null) {
			newMail = new Table();
			newMail.setTransform(true);
			// Positioned from mailButton, which must already be assigned when newMail is first
			// built.
			newMail.setPosition(
					mailButton.getX() + mailButton.getWidth() / 2 + 5,
					mailButton.getY() - mailButton.getHeight() / 2 + 10);

			newMailImage = new Image(loader.assignRegion("numbermail"));
			newMail.addActor(newMailImage);
			newMail.setOrigin(newMailImage.getWidth() / 2,
					newMailImage.getHeight() / 2);

			newMailLabel = new Label("", new Label.LabelStyle(
					FontFactory.getFont14(), Color.WHITE));
			newMailLabel.setPosition(
					newMailImage.getWidth() / 2 - newMailLabel.getWidth() / 2,
					newMailImage.getHeight() / 2 - newMailLabel.getHeight() / 2);
			newMail.addActor(newMailLabel);
		}

		// The mail badge starts hidden on each pass.
		newMail.setVisible(false);
		frontStage.addActor(newMail);

		initCoverFlow();

		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Returning true swallows touches, so actors behind the overlay get none while
					// it is visible.
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		// Stacking follows addActor order. This overlay sits above everything added so far and
		// below the boards built after it.
		frontStage.addActor(marquee);
		initBackOptions();
		initSettingBoard();
		initMailBoard();
		presents = new ArrayList<Present>();
		initFreeCoinBoard();
		initPaymentBoard();
		initHelpBoard();
		initCommerceHistoryBoard();
		initUserInfoBoard();
		initTopRichBoard();
		initTopResetBoard();
		initChangePassBoard();
		initFriendsBoard();
		initRegisterPhoneNumberBoard();
		initToast();

		if (foreRestartAlertLabel == null) {
			foreRestartAlertLabel = new Label("", new Label.LabelStyle(font30,
					new Color(1, 1, 0, 0.7f)));
		}
		foreRestartAlertLabel.setVisible(false);
		frontStage.addActor(foreRestartAlertLabel);

		if (alertMarquee == null) {
			alertMarquee = new StretchImage(loader.assignPatch("marquee"));
			alertMarquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
			alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		alertMarquee.setVisible(false);
		// Added after the first group of boards, so the confirm, quit, alert and popup boards
		// built next draw above it.
		frontStage.addActor(alertMarquee);
		initConfirmBoard();
		initAskReset();
		initQuitBoard();
		initUpdateBoard();
		initExchangeGiftBoard();
		initPresentConfirmBoard();
		initPopupLinkBoard();
		initAlertBoard();
		initPopupBoard();
		initRegisterNameGameBoard();
		initNotifyGame();

		// The avatar is downloaded again only when the URL changed since the last pass. The
		// default image stays shown until the download completes. avatarInfo and avatarDownloader
		// must already exist here.
		if (!avatarUrl.equals(Data.URL_AVATAR)) {
			avatarUrl = new String(Data.URL_AVATAR);
			avatar.setDrawable(avatarDefault);
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		}

		// These show flags are cleared every time the lobby is assigned.
		Data.showMiniGame = false;
		Data.showAskRequest = false;
		Data.showNotifyBoard = false;
	}

	/**
	 * Unlike most widgets, these two buttons are rebuilt on every pass. They start hidden.
	 */
	private void initSpecialGameButton() {
		ButtonStyle style1 = new ButtonStyle();
		style1.up = new TextureRegionDrawable(loader.assignRegion("tai-xiu"));
		taixiuButton = new Button(style1);
		// Placed flush against the right edge of the virtual screen.
		taixiuButton.setPosition(
				Game.VIRTUAL_WIDTH - Math.abs(taixiuButton.getWidth()), 62);
		taixiuButton.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Buttons.LEFT) {
					// Half alpha gives press feedback, and it is restored on release.
					taixiuButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				taixiuButton.getColor().a = 1f;
				connector.joinRoom("Room Tai Xiu", "", null, false,
						new SFSJoinRoomTaixiuListener());
			}
		});

		ButtonStyle style2 = new ButtonStyle();
		style2.up = new TextureRegionDrawable(loader.assignRegion("xoc-dia"));
		xocdiaButton = new Button(style2);
		xocdiaButton.setPosition(
				Game.VIRTUAL_WIDTH - Math.abs(xocdiaButton.getWidth()), 127);
		xocdiaButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (button == Buttons.LEFT) {
					xocdiaButton.getColor().a = 0.5f;
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				xocdiaButton.getColor().a = 1f;
				// GameID is set before the state change so that ChoiceRoomState is entered with it
				// already set.
				Data.GameID = 11;
				parent.changeState("ChoiceRoomState");
			}
		});

		taixiuButton.setVisible(false);
		xocdiaButton.setVisible(false);
		frontStage.addActor(taixiuButton);
		frontStage.addActor(xocdiaButton);
	}
}
