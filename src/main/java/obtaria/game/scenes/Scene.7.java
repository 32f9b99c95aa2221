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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import obtaria.game.core.Colors;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

/**
 * Base scene whose popup boards are built lazily on first use and reused afterwards. Each init
 * method leaves its board on frontStage at scale 0, so the caller must animate it open.
 */
public abstract class Scene extends obtaria.impl.State {
	// UI Manage
	private BitmapFont font30;
	private BitmapFont font20;
	private BitmapFont font15;
	private SceneLoader stateLoader;
	protected Stage frontStage;
	// ------------------------------
	private StretchImage marquee;
	private Button closeTopRichBoard;
	private Button closeTopResetBoard;
	private Button closeCommerceHisBoardButton;
	// ------------------------------
	private ScrollPane topRichScroll;
	private Label topRichLoadingLabel;
	private Table topRichBoard;
	private Table topRichContainer;
	// ------------------------------
	private ScrollPane topResetScroll;
	private Label topResetLoadingLabel;
	private Table topResetBoard;
	private Table topResetContainer;
	// ------------------------------
	private Table scratchCardHisContainer;
	private Table itemHisContainer;
	private Table scratchCardHistory;
	private Table itemHistory;
	private TextButton scratchCardHisTab;
	private TextButton itemHisTab;
	private Table commerceHistoryBoard;

	public enum State {
		Loading,
		Running
	}

	private void initTopRichBoard() {
		// init board
		if (topRichBoard == null) {
			topRichBoard = new Table();
			// Transform must be on so the scaleTo actions on this table also scale its children
			// when drawn.
			topRichBoard.setTransform(true);
			// Returning true marks every touch on the board as handled.
			topRichBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("bigbg"));
			topRichBoard.addActor(background);
			// Centers the board in virtual space, then raises it 10 px. For example, a 600-wide
			// background on an 800-wide screen sits at x = 100.
			topRichBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 10);
			// The origin is at the board's center, so open and close scaling grow and shrink from
			// the middle rather than from the bottom-left corner.
			topRichBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			// exit button
			closeTopRichBoard = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			// Right-aligned with the background. The +5 lets the button overhang the right edge by
			// 5 px.
			closeTopRichBoard.setPosition(background.getWidth() - closeTopRichBoard.getWidth() + 5, 0);
			closeTopRichBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only a left press claims the touch. Any other button returns false, so
					// touchUp never fires for it and neither the tint nor the close runs.
					if (button == Buttons.LEFT) {
						closeTopRichBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// The close runs on any release after a left press, even outside the button,
					// because the release position is not checked.
					closeTopRichBoard.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					topRichBoard.clearActions();
					// The board stays attached to the stage after closing. It is only shrunk to 0
					// and faded to alpha 0.
					topRichBoard.addAction(
						Actions.parallel(
							Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
							Actions.alpha(0f, 0.6f, Interpolation.fade)
						)
					);
				}
			});
			topRichBoard.addActor(closeTopRichBoard);

			// inner bg
			Image backgroundContent = new Image(stateLoader.assignRegion("bigInnerbg"));
			// Insets the inner background 30 px from the background's right and top edges.
			backgroundContent.setPosition(background.getWidth() - backgroundContent.getWidth() - 30, background.getHeight() - backgroundContent.getHeight() - 30);
			topRichBoard.addActor(backgroundContent);

			// top rich label
			Image titleTopRichContent = new Image(stateLoader.assignRegion("toptab"));
			// The tab is centered, shifted 3 px left, at y = 83. The column headers and the scroll
			// area are placed relative to it.
			titleTopRichContent.setPosition(background.getWidth() / 2f - titleTopRichContent.getWidth() / 2f - 3f, 83);
			topRichBoard.addActor(titleTopRichContent);

			// title
			Image title = new Image(stateLoader.assignRegion("top_money"));
			title.setPosition((background.getWidth() - title.getWidth()) / 2f, 30);
			topRichBoard.addActor(title);

			// label
			Image titleContentLabelTop = new Image(stateLoader.assignRegion("toplabel"));
			Image titleContentLabelName = new Image(stateLoader.assignRegion("ten_dai_gia"));
			Image titleContentLabelCoin = new Image(stateLoader.assignRegion("so_xu"));
			// Column headers sit at fixed offsets of 20, 150 and 500 from the tab's left edge.
			// Each is centered vertically on the tab.
			titleContentLabelTop.setPosition(titleTopRichContent.getX() + 20,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelTop.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelTop);
			titleContentLabelName.setPosition(titleTopRichContent.getX() + 150,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelName.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelName);
			titleContentLabelCoin.setPosition(titleTopRichContent.getX() + 500,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() / 2f - titleContentLabelCoin.getHeight() / 2f);
			topRichBoard.addActor(titleContentLabelCoin);

			// content
			topRichContainer = new Table();
			// When the rows don't fill the table, they gather at its bottom edge.
			topRichContainer.align(Align.bottom);

			// scroll pane
			topRichScroll = new ScrollPane(topRichContainer);
			// Horizontal scrolling is off and vertical scrolling stays on.
			topRichScroll.setScrollingDisabled(true, false);
			topRichScroll.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			// The list starts 1 px above the tab's top and extends 10 px past it on each side (tab
			// width + 20). It is 270 px tall.
			topRichScroll.setBounds(titleTopRichContent.getX() - 10,
					titleTopRichContent.getY() + titleTopRichContent.getHeight() + 1,
					titleTopRichContent.getWidth() + 20, 270);
			topRichBoard.addActor(topRichScroll);

			// loading label
			topRichLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font20, Color.WHITE));
			// Centered using the label's width for this text. Changing the text moves the label
			// off center.
			topRichLoadingLabel.setPosition((background.getWidth() - topRichLoadingLabel.getWidth()) / 2, 200);
			topRichBoard.addActor(topRichLoadingLabel);
		}
		// reset action & add board
		topRichBoard.clearActions();
		topRichBoard.setScale(0f);
		frontStage.addActor(topRichBoard);
	}

	private void initTopResetBoard() {
		// init board
		if (topResetBoard == null) {
			topResetBoard = new Table();
			topResetBoard.setTransform(true);
			topResetBoard.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("board_background"));
			topResetBoard.addActor(background);
			topResetBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
			topResetBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			// exit button
			closeTopResetBoard = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			// Fixed x, unlike the rich board, which computes it from the background width.
			closeTopResetBoard.setPosition(540, 0);
			closeTopResetBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeTopResetBoard.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeTopResetBoard.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					topResetBoard.clearActions();
					topResetBoard.addAction(
							Actions.parallel(
								Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0f, 0.6f, Interpolation.fade)
							)
					);
				}
			});
			topResetBoard.addActor(closeTopResetBoard);

			// title
			Label title = new Label("TOP PHÁ SẢN", new Label.LabelStyle(font30, new Color(1f, 1f, 1f, 0.5f)));
			title.setPosition((background.getWidth() - title.getWidth()) / 2f, 25);
			topResetBoard.addActor(title);

			// content
			topResetContainer = new Table();
			topResetContainer.align(Align.bottom);

			// scroll pane
			topResetScroll = new ScrollPane(topResetContainer);
			topResetScroll.setScrollingDisabled(true, false);
			topResetScroll.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			topResetScroll.setBounds(10, 75, 550, 270);
			topResetBoard.addActor(topResetScroll);

			// loading label
			topResetLoadingLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(font15, Color.WHITE));
			topResetLoadingLabel.setPosition((background.getWidth() - topResetLoadingLabel.getWidth()) / 2, 180);
			topResetBoard.addActor(topResetLoadingLabel);
		}
		// reset action & add board
		topResetBoard.clearActions();
		topResetBoard.setScale(0f);
		frontStage.addActor(topResetBoard);
	}

	private void initCommerceHistoryBoard() {
		// init board
		if (commerceHistoryBoard == null) {
			commerceHistoryBoard = new Table();
			commerceHistoryBoard.setTransform(true);
			// Returning true from touchDown marks every touch on the board as handled.
			commerceHistoryBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// catching event only
					return true;
				}
			});
			Image background = new Image(stateLoader.assignRegion("board_background"));
			commerceHistoryBoard.addActor(background);
			commerceHistoryBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2 + 5);
			commerceHistoryBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);
			// exit button
			closeCommerceHisBoardButton = new Button(new TextureRegionDrawable(stateLoader.assignRegion("close_board")), null);
			closeCommerceHisBoardButton.setPosition(540, 0);
			closeCommerceHisBoardButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						closeCommerceHisBoardButton.setColor(0.8f, 0.8f, 0.8f, 1f);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeCommerceHisBoardButton.setColor(Color.WHITE);
					// hide marquee
					marquee.setVisible(false);
					// scale-out animation
					commerceHistoryBoard.clearActions();
					commerceHistoryBoard.addAction(
							Actions.parallel(
								Actions.scaleTo(0f, 0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0f, 0.6f, Interpolation.fade)
							)
					);
				}
			});
			commerceHistoryBoard.addActor(closeCommerceHisBoardButton);

			// tab: scratch card history
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getIciel24p0();
			txtBtStyle.fontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_unselect"));
			txtBtStyle.checked = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(stateLoader.assignRegion("small_tab_select"));
			// The caption is an image child rather than text. It is centered using the tab size
			// taken from the style's drawables at construction.
			scratchCardHisTab = new TextButton("", txtBtStyle);
			Image imgScratchCardHis = new Image(stateLoader.assignRegion("nap_tien_text"));
			imgScratchCardHis.setPosition(scratchCardHisTab.getWidth() / 2 - imgScratchCardHis.getWidth() / 2, scratchCardHisTab.getHeight() / 2 - imgScratchCardHis.getHeight() / 2);
			scratchCardHisTab.addActor(imgScratchCardHis);
			scratchCardHisTab.setPosition(12, 14);
			// This starting state matches scratchCardHistory visible and itemHistory hidden. Keep
			// the two in step.
			scratchCardHisTab.setChecked(true);
			scratchCardHisTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// These panels are assigned further down. That works because clicks can only
					// arrive after this method has finished.
					itemHistory.setVisible(false);
					scratchCardHistory.setVisible(true);
				}
			});
			commerceHistoryBoard.addActor(scratchCardHisTab);

			// button: Lich su doi qua
			itemHisTab = new TextButton("", txtBtStyle);
			Image imgItemHis = new Image(stateLoader.assignRegion("doi_thuong_text"));
			imgItemHis.setPosition(itemHisTab.getWidth() / 2 - imgItemHis.getWidth() / 2, itemHisTab.getHeight() / 2 - imgItemHis.getHeight() / 2);
			itemHisTab.addActor(imgItemHis);
			itemHisTab.setPosition(192, 14);
			itemHisTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					itemHistory.setVisible(true);
					scratchCardHistory.setVisible(false);
				}
			});
			commerceHistoryBoard.addActor(itemHisTab);

			// The group keeps exactly one tab checked, so clicking the checked tab does not
			// uncheck it. It needs no field because each button holds a reference to its group.
			new ButtonGroup<>(scratchCardHisTab, itemHisTab);

			// Scratch card history
			scratchCardHistory = new Table();
			// Both history panels share the same position and are swapped by visibility alone.
			scratchCardHistory.setPosition(0, 55);
			commerceHistoryBoard.addActor(scratchCardHistory);

			// title
			Label time1 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
			time1.setPosition(30, 15);
			scratchCardHistory.addActor(time1);

			Label type1 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
			type1.setPosition(200, 15);
			scratchCardHistory.addActor(type1);

			Label deal1 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
			deal1.setPosition(320, 15);
			scratchCardHistory.addActor(deal1);

			// content
			scratchCardHisContainer = new Table();
			scratchCardHisContainer.align(Align.bottomLeft);

			ScrollPane scrollPane1 = new ScrollPane(scratchCardHisContainer);
			// This pane leaves horizontal scrolling enabled, unlike the item history pane.
			scrollPane1.setBounds(35, 75, 520, 270);
			scrollPane1.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			scratchCardHistory.addActor(scrollPane1);

			// Item history
			itemHistory = new Table();
			itemHistory.setPosition(0, 55);
			itemHistory.setVisible(false);
			commerceHistoryBoard.addActor(itemHistory);

			// title
			Label time2 = new Label("Thời gian", new Label.LabelStyle(font20, Color.WHITE));
			time2.setPosition(30, 15);
			itemHistory.addActor(time2);

			Label type2 = new Label("Loại", new Label.LabelStyle(font20, Color.WHITE));
			type2.setPosition(200, 15);
			itemHistory.addActor(type2);

			Label deal2 = new Label("Chi tiết", new Label.LabelStyle(font20, Color.WHITE));
			deal2.setPosition(320, 15);
			itemHistory.addActor(deal2);

			// content
			itemHisContainer = new Table();
			itemHisContainer.align(Align.bottomLeft);

			ScrollPane scrollPane2 = new ScrollPane(itemHisContainer);
			// Different bounds from the scratch card pane: 5 px further left, 30 px lower and 25
			// px shorter.
			scrollPane2.setBounds(30, 45, 530, 245);
			scrollPane2.getStyle().vScrollKnob = new NinePatchDrawable(stateLoader.assignPatch("scroll_bar"));
			itemHistory.addActor(scrollPane2);
		}
		// reset action & add board
		commerceHistoryBoard.clearActions();
		commerceHistoryBoard.setScale(0f);
		frontStage.addActor(commerceHistoryBoard);
	}

}
