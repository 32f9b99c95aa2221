package obtaria.game.scenes;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Config;
import obtaria.game.core.Data;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Present;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.ui.CButton;

/**
 * Lobby scene. Assets and actors are reassigned on every onAssignResources call, but most actors
 * are built only once and reused.
 */
public class ChoiceRoomScene extends ChoiceScene {

	private TextureRegion background;
	private TextureRegion[] numbers;

	private BitmapFont font15, font18, font20, font30;

	private Table newMail;
	private Image newMailImage;
	private Label newMailLabel;

	private int keycode;

	private BitmapFont numberFont;
	private CButton mailButton;

	private Image avatar;
	private TextureRegionDrawable avatarDefault;
	private Image avatarInfo;
	private ImageDownloader avatarDownloader;
	private String avatarUrl;

	private Table changePassBoard;
	private Table exchangeGiftBoard;
	private Table helpBoard;
	private Table infoBoard;
	private Table inviteBoard;
	private Table mailBoard;
	private Table paymentBoard;
	private Table popupBoard;
	private Table presentConfirmTable;
	private Table settingBoard;
	private Table topResetBoard;
	private Table topRichBoard;

	private Label foreRestartAlertLabel;
	private List<Present> presents;


	@Override
	protected void onAssignResources() {

		// Clearing both stages detaches the reused actors, so each one is added to frontStage
		// again below.
		frontStage.clear();
		backStage.clear();

		frontStage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Remember the pressed key so keyUp acts only on a BACK release whose press this
				// stage also saw.
				ChoiceRoomScene.this.keycode = keycode;
				boolean processed = keycode == Input.Keys.BACK;
				return processed;
			}

			@Override
			public boolean keyUp(
					InputEvent event, int keycode) {
				boolean processed = false;
				if (keycode == Input.Keys.BACK) {
					if (ChoiceRoomScene.this.keycode == keycode) {
						processed = true;
						// Reset so one press is handled at most once.
						ChoiceRoomScene.this.keycode = -1;

						// While the alert board is open, BACK is consumed and does nothing. The
						// checks below close only the first open board in this order, one per
						// press, and onBackPressed runs only when none is open.
						if (alertBoard.getScaleX() > 0) {
							return processed;
						}

						// A scale above 0 counts as open, including while a closing animation is
						// still running. A second press then restarts the close.
						if (popupBoard.getScaleX() > 0) {
							alertMarquee.setVisible(false);
							popupBoard.clearActions();
							popupBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (confirmTable.getScaleX() > 0) {
							alertMarquee.setVisible(false);
							confirmTable.clearActions();
							confirmTable.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						// Unlike the other boards, this one leaves both marquees as they are.
						if (presentConfirmTable.getScaleX() > 0) {
							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (exchangeGiftBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							exchangeGiftBoard.clearActions();
							exchangeGiftBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (infoBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							infoBoard.clearActions();
							infoBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (topRichBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							topRichBoard.clearActions();
							topRichBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (topResetBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							topResetBoard.clearActions();
							topResetBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (changePassBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							changePassBoard.clearActions();
							changePassBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (paymentBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							paymentBoard.clearActions();
							paymentBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (mailBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							mailBoard.clearActions();
							mailBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (settingBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							settingBoard.clearActions();
							settingBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (helpBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							helpBoard.clearActions();
							helpBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						if (inviteBoard.getScaleX() > 0) {
							marquee.setVisible(false);
							inviteBoard.clearActions();
							inviteBoard.addAction(parallel(
									scaleTo(0.0f, 0.0f, .4f, Interpolation.swingIn),
									alpha(0.0f, .6f, Interpolation.fade)));
							return processed;
						}

						onBackPressed();
					}
				}
				return processed;
			}
		});

		// The field names do not match the sizes fetched. Each field holds the size named on the
		// right.
		font15 = FontFactory.getFont18();
		font18 = FontFactory.getFont20();
		font20 = FontFactory.getFont22();
		font30 = FontFactory.getFont30();
		numberFont = FontFactory.getFont20();

		if (background == null) {
			background = loader.assignRegion("background");
		}

		// Index equals digit: numbers[3] is "room_3_number".
		numbers = new TextureRegion[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = loader.assignRegion("room_" + i + "_number");
		}

		initRoomBoard();

		initFunctionButtons();

		if (newMail == null) {
			newMail = new Table();
			newMail.setTransform(true);
			// Anchored to mailButton's bounds, so mailButton must be laid out before this. For
			// example, a button at x=100 and 60 wide gives x=135.
			newMail.setPosition(mailButton.getX()
							+ mailButton.getWidth() / 2 + 5,
					mailButton.getY()
							- mailButton.getHeight() / 2 + 10);
			newMailImage = new Image(loader.assignRegion("numbermail"));
			newMail.addActor(newMailImage);
			newMail.setOrigin(newMailImage.getWidth() / 2,
					newMailImage.getHeight() / 2);
			newMailLabel = new Label("", new Label.LabelStyle(FontFactory.getFont14(),
					Color.WHITE));
			newMail.addActor(newMailLabel);
		}

		newMail.setVisible(false);
		// The badge shows only for a positive count. Zero or negative hides it.
		if (Config.new_mails > 0) {
			newMailLabel.setText("" + Config.new_mails);
			newMailLabel.pack();
			// Centres the count on the badge image. An image 40 wide with a label 12 wide gives
			// x=14.
			newMailLabel.setPosition((newMailImage.getWidth() - newMailLabel
							.getWidth()) / 2,
					(newMailImage.getHeight() - newMailLabel.getHeight())
							/ 2);
			newMail.setVisible(true);
		}
		frontStage.addActor(newMail);

		// This overrides the count check above and hides the badge whenever the flag is set.
		if(Config.VERIFY_APPSTORE){
			newMail.setVisible(false);
		}

		if (marquee == null) {
			marquee = new StretchImage(loader.assignPatch("marquee"));
			marquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(
						InputEvent event, float x, float y, int pointer, int button) {
					// Returning true consumes every touch on this full-screen layer, blocking
					// actors beneath it.
					return true;
				}
			});
			marquee.setWidth(Game.VIRTUAL_WIDTH);
			marquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		marquee.setVisible(false);
		// Actors added later draw above this one and are hit first, so this order sets what each
		// marquee covers.
		frontStage.addActor(marquee);

		initInviteBoard();

		initRoomPassBoard();

		initSettingBoard();

		initMailBoard();

		initPaymentBoard();

		choiceRoomPaymentAddition();

		initSms();

		initHelpBoard();

		initCommerceHistoryBoard();

		initUserInfoBoard();

		initTopResetBoard();

		initTopRichBoard();

		initChangePassBoard();

		initFriendsBoard();

		initToast();

		if (foreRestartAlertLabel == null) {
			foreRestartAlertLabel = new Label("", new Label.LabelStyle(
					font30, new Color(1f, 1f, 0, .7f)));
		}
		foreRestartAlertLabel.setVisible(false);
		frontStage.addActor(foreRestartAlertLabel);

		if (alertMarquee == null) {
			alertMarquee = new StretchImage(loader.assignPatch("marquee"));
			alertMarquee.addListener(new ClickListener() {
				@Override
				public boolean touchDown(
						InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			alertMarquee.setWidth(Game.VIRTUAL_WIDTH);
			alertMarquee.setHeight(Game.VIRTUAL_HEIGHT);
		}
		alertMarquee.setVisible(false);
		frontStage.addActor(alertMarquee);

		initConfirmBoard();

		initAskPaymentBoard();

		// Emptied before the exchange board is built from it.
		presents = new ArrayList<Present>();
		initExchangeGiftBoard();

		initPresentConfirmBoard();

		initPopupBoard();

		initAlertBoard();

		// avatarUrl must be non-null here. Images are fetched again only when the URL has changed,
		// and both are reset to the default first so the previous user's picture is not left
		// showing.
		if (!avatarUrl.equals(Data.URL_AVATAR)) {
			avatarUrl = new String(Data.URL_AVATAR);
			avatar.setDrawable(avatarDefault);
			avatarInfo.setDrawable(avatarDefault);
			avatarDownloader.download(Data.URL_AVATAR, avatar);
			avatarDownloader.download(Data.URL_AVATAR, avatarInfo);
		}
	}

}
