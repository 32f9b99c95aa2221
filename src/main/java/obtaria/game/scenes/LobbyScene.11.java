package obtaria.game.scenes;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.Colors;
import obtaria.game.core.Documents;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.StretchImage;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;

/**
 * Lobby state. It owns the help board, with its rules, clauses and feedback tabs, and it sends
 * feedback through connector.
 */
public class LobbyScene extends ManualState {

	private Stage frontStage;
	// Các tab
	private TextButton gameRulesTab; // tab luật chơi
	private TextButton clausesTab; // tab điều khoản
	private TextButton commentsTab; // tab góp ý
	private Table guideTable; // bảng hướng dẫn
	private Table gameRulesTable; // Bảng luật chơi
	private Table clausesTable; // Bảng điều khoản
	private Table commentsTable; // Bảng góp ý
	private Label clauseContentLabel; // nội dung điều khoản
	private Table helpBoard; // Bảng hướng dẫn
	Button closeHelpButton; // Nút đóng bảng

	// ------ Bảng luật chơi ---------
	private Table listRuleButtonsContainer; // Container của các button hiển
											// thị rules
	private Label gameRuleTitleLabel; // Tên trò chơi
	private Label gameRuleContentLabel; // Nội dung luật chơi

	// --------Nút hiển thị các menu luật chơi---------
	Button maubinhRuleButton;// Mậu binh
	Button samRuleButton; // Sâm
	Button liengRuleButton; // Lieng
	Button xitoRuleButton; // Xì tố
	Button bacayRuleButton; // Ba cây
	Button tldlRuleButton; // Tiến lên đếm lá
	Button pokerRuleButton; // Pokerstar
	Button talaRuleButton; // Tá lả
	Button tlmnRuleButton; // Tiến lên
	Button taixiuRuleButton; // Tài xỉu
	Button xocdiaRuleButton; // Xóc đĩa

	Image bgRuleSelect; // Hình làn trắng chọn rules
	Image checkedButtonRule; // Hình mũi tên chỉ xuống chọn rules
	// Khung nội dung góp ý
	private TextField commentSubjectField;
	private TextArea commentContentArea;
	Button commentsOkButton;

	private TextureRegion background;

	private Table toast;
	private StretchImage marquee;
	private ISFSConnector connector;

	/**
	 * Field initializers run after the ManualState constructor, so this loader is created with
	 * whatever parent that constructor has set.
	 */
	private SceneLoader loader = new SceneLoader(parent, new String[] { "atlas/_eee.atlas", "atlas/_kkk.atlas",
			"atlas/_mmm.atlas" });

	// Bảng hướng dẫn
	private void initHelpBoard() {

		// Built only once; later calls skip construction and just reset the existing board below,
		// so every listener and field set in this block is created a single time.
		if (helpBoard == null) {

			helpBoard = new Table();
			// Returning true marks every press on the board as handled and gives this listener the
			// touch focus for it.
			helpBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Prevent touch down effect
					return true;
				}
			});
			// Without transform, a Table ignores its own scale when drawing children, and the
			// scaleTo actions on helpBoard would have no visible effect.
			helpBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			helpBoard.addActor(background);

			// Centres the board in the virtual screen, then raises it 20 px.
			helpBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth()) / 2, (Game.VIRTUAL_HEIGHT - background.getHeight())
					/ 2 + 20);
			// Origin at the background's centre makes the scale-to-zero animations shrink toward
			// the middle of the board rather than its lower-left corner.
			helpBoard.setOrigin(background.getWidth() / 2, background.getHeight() / 2);

			// Đóng bảng
			closeHelpButton = new Button(new TextureRegionDrawable(loader.assignRegion("close_board")), null);
			// Right-aligned against the background with a 5 px overhang past its right edge, at
			// the bottom edge (y grows upward in scene2d).
			closeHelpButton.setPosition(background.getWidth() - closeHelpButton.getWidth() + 5, 0);
			closeHelpButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only a left press is accepted. Returning false for other buttons means
					// touchUp is never delivered for them, so they neither tint nor close.
					if (button == Buttons.LEFT) {
						closeHelpButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				// touchUp reaches this listener for any touch it accepted in touchDown, even one
				// released outside the button, so the board closes whenever a left press that
				// started here ends.
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					closeHelpButton.setColor(1f, 1f, 1f, 1);

					marquee.setVisible(false);
					// Drops any running open animation so it cannot fight the close. Scale reaches
					// zero after 0.4 s while alpha fades over 0.6 s. The board stays on the stage
					// afterwards; it is only shrunk and faded.
					helpBoard.clearActions();
					helpBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f,
							Interpolation.fade)));
				}
			});

			// ---- Các tab trên bảng ----
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getFont22();
			// Unchecked tabs use white at 30% alpha; tab captions come from the centred images,
			// since the button text is empty.
			txtBtStyle.fontColor = new Color(1, 1, 1, 0.3f);
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));

			// Tabs are 238 px apart: x = 24, 262 and 500, all at y = 24.
			int startPosX = 24;
			int startPosY = 24;

			// Tab luật chơi
			gameRulesTab = new TextButton("", txtBtStyle);
			Image imgGameRule = new Image(loader.assignRegion("luat_choi"));
			imgGameRule.setPosition(gameRulesTab.getWidth() / 2 - imgGameRule.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgGameRule.getHeight() / 2);
			gameRulesTab.addActor(imgGameRule);
			gameRulesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(true);
					clausesTable.setVisible(false);
					commentsTable.setVisible(false);
				}
			});
			gameRulesTab.setPosition(startPosX, startPosY);
			gameRulesTab.setChecked(true);
			helpBoard.addActor(gameRulesTab);

			// Tab điều khoản
			clausesTab = new TextButton("", txtBtStyle);
			Image imgClauses = new Image(loader.assignRegion("dieu_khoan_su_dung"));
			// Centred using gameRulesTab's size. This is correct only because all three tabs share
			// txtBtStyle and therefore have the same size.
			imgClauses.setPosition(gameRulesTab.getWidth() / 2 - imgClauses.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgClauses.getHeight() / 2);
			clausesTab.addActor(imgClauses);
			clausesTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(true);
					commentsTable.setVisible(false);
				}
			});
			clausesTab.setPosition(startPosX + 238, startPosY);
			helpBoard.addActor(clausesTab);

			// Tab góp ý
			commentsTab = new TextButton("", txtBtStyle);
			Image imgComments = new Image(loader.assignRegion("gop_y"));
			imgComments.setPosition(gameRulesTab.getWidth() / 2 - imgComments.getWidth() / 2, gameRulesTab.getHeight()
					/ 2 - imgComments.getHeight() / 2);
			commentsTab.addActor(imgComments);
			commentsTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					guideTable.setVisible(false);
					gameRulesTable.setVisible(false);
					clausesTable.setVisible(false);
					commentsTable.setVisible(true);
				}
			});
			commentsTab.setPosition(startPosX + 476, startPosY);
			helpBoard.addActor(commentsTab);

			// --------Nhóm tabs--------
			new ButtonGroup<TextButton>(gameRulesTab, clausesTab, commentsTab);

			guideTable = new Table();

			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE);

			// -------------Bảng luật chơi--------------
			gameRulesTable = new Table();
			// Hình nền luật game
			Image gameRuleBackground = new Image(loader.assignRegion("bigInnerbg2"));
			gameRulesTable.addActor(gameRuleBackground);
			// Horizontally centred in the board background, with its top 25 px below the
			// background's top edge. The comment table below uses 35 px instead.
			gameRulesTable.setPosition((background.getWidth() - gameRuleBackground.getWidth()) / 2,
					background.getHeight() - gameRuleBackground.getHeight() - 25);

			// Hình mũi tên
			checkedButtonRule = new Image(loader.assignRegion("arrowRule"));
			// Hình nền chọn
			bgRuleSelect = new Image(loader.assignRegion("bg_select_rule"));

			// Khung chứa các game hiển thị rules
			listRuleButtonsContainer = new Table();
			listRuleButtonsContainer.align(Align.bottom);
			final ScrollPane listRuleButtonsScroll = new ScrollPane(listRuleButtonsContainer);
			// Placed 120 px below the rules table's origin, between the arrow images at x 30 and
			// 690, so the 640-wide strip spans x 40 to 680.
			listRuleButtonsScroll.setBounds(40, -120, 640, 300);
			// Chỉ cho phép ngang
			listRuleButtonsScroll.setScrollingDisabled(false, true);
			final Image nextTabImg = new Image(loader.assignRegion("next_btn"));
			final Image prevTabImg = new Image(loader.assignRegion("next_btn"));
			// Both arrows use the same region; a negative X scale mirrors this one to point left.
			prevTabImg.setScaleX(-1);
			gameRulesTable.addActor(nextTabImg);
			gameRulesTable.addActor(prevTabImg);
			prevTabImg.setPosition(30, -80);
			nextTabImg.setPosition(690, -80);
			listRuleButtonsScroll.addListener(new EventListener() {
				@Override
				public boolean handle(Event event) {
					// Scroll percent runs from 0 at the left end to 1 at the right end. This runs
					// for every event the pane receives and returns true for each one.
					if (listRuleButtonsScroll.getScrollPercentX() <= 0) {
						prevTabImg.setVisible(false);
					} else if (listRuleButtonsScroll.getScrollPercentX() >= 1) {
						nextTabImg.setVisible(false);
					} else {
						prevTabImg.setVisible(true);
						nextTabImg.setVisible(true);
					}
					return true;
				}
			});

			gameRulesTable.addActor(listRuleButtonsScroll);
			helpBoard.addActor(gameRulesTable);

			// ========== Các nút chọn luật)=========
			maubinhRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-maubinh")));
			maubinhRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					// The number passed to getRule must stay paired with the title above; the
					// numbers do not follow the order in which the buttons are declared.
					gameRuleContentLabel.setText(Documents.getRule(8));
					// checkedButtonRule and bgRuleSelect are single shared actors. Each rule
					// button detaches them from the previously selected button and re-parents them
					// to itself, so only one button ever shows the arrow and highlight.
					checkedButtonRule.remove();
					maubinhRuleButton.addActor(checkedButtonRule);
					// Arrow is horizontally centred and sits 10 px above the top of the button.
					// Coordinates are in the button's local space because the arrow is now its
					// child.
					checkedButtonRule.setPosition(
							(maubinhRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							maubinhRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					maubinhRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							maubinhRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							maubinhRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			samRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-sam")));
			samRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));
					checkedButtonRule.remove();
					samRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(samRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2, samRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					samRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							samRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, samRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			liengRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-lieng")));
			liengRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));
					checkedButtonRule.remove();
					liengRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(liengRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							liengRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					liengRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							liengRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							liengRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			xitoRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-xito")));
			xitoRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));
					checkedButtonRule.remove();
					xitoRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(xitoRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2, xitoRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					xitoRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xitoRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, xitoRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			bacayRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-bacay")));
			bacayRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));
					checkedButtonRule.remove();
					bacayRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(bacayRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							bacayRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					bacayRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							bacayRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							bacayRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			tldlRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tldl")));
			tldlRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN ĐẾM LÁ");
					gameRuleContentLabel.setText(Documents.getRule(2));
					checkedButtonRule.remove();
					tldlRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(tldlRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							tldlRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					tldlRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tldlRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							tldlRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			pokerRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-poker")));
			pokerRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));
					checkedButtonRule.remove();
					pokerRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(pokerRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							pokerRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					pokerRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							pokerRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							pokerRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			talaRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tala")));
			talaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));
					checkedButtonRule.remove();
					talaRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(talaRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							talaRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					talaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							talaRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2,
							talaRuleButton.getHeight() / 2 - bgRuleSelect.getHeight() / 2);
				}
			});
			tlmnRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tlmn")));
			tlmnRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN MIỀN NAM");
					gameRuleContentLabel.setText(Documents.getRule(10));
					checkedButtonRule.remove();
					tlmnRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(tlmnRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							tlmnRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					tlmnRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tlmnRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, tlmnRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			
			taixiuRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-tai-xiu")));
			taixiuRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));
					checkedButtonRule.remove();
					taixiuRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(taixiuRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							taixiuRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					taixiuRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							taixiuRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, taixiuRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			
			xocdiaRuleButton = new Button(new TextureRegionDrawable(loader.assignRegion("icon-xoc-dia")));
			xocdiaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));
					checkedButtonRule.remove();
					xocdiaRuleButton.addActor(checkedButtonRule);
					checkedButtonRule.setPosition(
							(xocdiaRuleButton.getWidth() - checkedButtonRule.getWidth()) / 2,
							xocdiaRuleButton.getHeight() + 10);
					bgRuleSelect.remove();
					xocdiaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xocdiaRuleButton.getWidth() / 2 - bgRuleSelect.getWidth() / 2, xocdiaRuleButton.getHeight() / 2
									- bgRuleSelect.getHeight() / 2);
				}
			});
			// Nhóm các button chọn luật
			new ButtonGroup<Button>(talaRuleButton, pokerRuleButton, tldlRuleButton, bacayRuleButton,
					xitoRuleButton, liengRuleButton, samRuleButton, maubinhRuleButton, tlmnRuleButton, taixiuRuleButton, xocdiaRuleButton);

			// Tên luật
			gameRuleTitleLabel = new Label("LUẬT CHƠI TÁ LẢ", labelStyle);
			// Nội dung luật
			gameRuleContentLabel = new Label(Documents.getRule(0), labelStyle);
			gameRuleContentLabel.setAlignment(Align.topLeft);
			// Wrapping needs a fixed width to break lines. 660 equals the scroll pane's width, so
			// text never overflows sideways and only vertical scrolling is needed.
			gameRuleContentLabel.setWidth(660);
			gameRuleContentLabel.setWrap(true);
			final ScrollPane gameRuleContentScroll = new ScrollPane(gameRuleContentLabel);
			gameRuleContentScroll.setBounds(20, 6, 660, 205);
			// Chỉ cho phép dọc
			gameRuleContentScroll.setScrollingDisabled(true, false);
			gameRulesTable.addActor(gameRuleContentScroll);

			// ---------Bảng điều khoản-----------
			clausesTable = new Table();
			Image clauseBackground = new Image(loader.assignRegion("bigInnerbg"));
			clausesTable.addActor(clauseBackground);
			clausesTable.setPosition((background.getWidth() - clauseBackground.getWidth()) / 2,
					background.getHeight() - clauseBackground.getHeight() - 25);
			// Nội dung điều khoản
			clauseContentLabel = new Label(Documents.getClauseOfUse(), labelStyle);
			clauseContentLabel.setAlignment(Align.topLeft);
			clauseContentLabel.setWidth(660);
			clauseContentLabel.setWrap(true);
			final ScrollPane clauseContentScroll = new ScrollPane(clauseContentLabel);
			clauseContentScroll.setBounds(20, 15, 660, 310);
			clauseContentScroll.setScrollingDisabled(true, false);
			clausesTable.addActor(clauseContentScroll);
			// Hidden at start; only the rules table is shown until a tab is clicked.
			clausesTable.setVisible(false);
			helpBoard.addActor(clausesTable);

			// ------------Bảng góp ý---------
			commentsTable = new Table();
			Image commentBackground = new Image(loader.assignRegion("background_comments"));
			commentsTable.addActor(commentBackground);
			commentsTable.setPosition((background.getWidth() - commentBackground.getWidth()) / 2,
					background.getHeight() - commentBackground.getHeight() - 35);

			// Khung chủ đề góp ý
			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = FontFactory.getFont22();
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFont = FontFactory.getFont22();
			txtFieldStyle.messageFontColor = new Color(1, 1, 1, 0.3f);
			commentSubjectField = new TextField("", txtFieldStyle);
			commentSubjectField.setMessageText("Chủ đề");
			commentSubjectField.setBounds(23, 0, 640, 48);
			commentSubjectField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentSubjectField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					// Registers this field with the virtual keyboard again on every press, so the
					// keyboard follows whichever field was touched last.
					parent.getVirtualKeyboard().registerTextField(commentSubjectField, 0, 0);
					return true;
				}
			});
			commentsTable.addActor(commentSubjectField);

			// Khung nội dung góp ý
			commentContentArea = new TextArea("", txtFieldStyle);
			commentContentArea.setMessageText("Nội dung");
			commentContentArea.setBounds(23, 65, 640, 200);
			commentContentArea.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentContentArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer,
						int button) {
					parent.getVirtualKeyboard().registerTextField(commentContentArea, 0, 1);
					return true;
				}
			});
			commentsTable.addActor(commentContentArea);

			// Nút xác nhận
			commentsOkButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_ok_up")), null);
			// Horizontally centred on the board background, 270 px above the comments table's
			// origin.
			commentsOkButton.setPosition(background.getWidth() / 2 - commentsOkButton.getWidth() / 2, 270);
			commentsOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Buttons.LEFT) {
						commentsOkButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					commentsOkButton.setColor(1f, 1f, 1f, 1);

					String title = commentSubjectField.getText();
					String content = commentContentArea.getText();

					// Empty content is rejected with a toast and the board stays open. A null
					// title is sent as an empty string so the "title" key is always present.
					if (content != null && content.length() > 0) {
						if (title == null) {
							title = "";
						}
						ISFSObject params = SFSObject.newInstance();
						params.putUtfString("title", title);
						params.putUtfString("content", content);
						connector.send("feed_back", params, true);
						// Fields are cleared only after a successful send; the board then closes
						// with the same animation as the close button.
						commentSubjectField.setText("");
						commentContentArea.setText("");

						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn), Actions.alpha(0, 0.6f,
								Interpolation.fade)));
						toast("Cảm ơn bạn đã góp ý!");
					} else {
						toast("Bạn chưa nhập nội dung góp ý!");
					}
				}
			});
			commentsTable.addActor(commentsOkButton);
			commentsTable.setVisible(false);
			helpBoard.addActor(commentsTable);

			helpBoard.addActor(closeHelpButton);
		}
		// Runs on every call. Pending close or open actions are dropped and the board is left at
		// scale zero, so it stays invisible until an action scales it up. addActor detaches the
		// board from any previous parent first, so calling this again also brings it to the top of
		// frontStage's draw order.
		helpBoard.clearActions();
		helpBoard.setScale(0);
		frontStage.addActor(helpBoard);
	}

}
