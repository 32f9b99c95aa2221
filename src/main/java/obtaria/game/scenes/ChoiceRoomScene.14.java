package obtaria.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import obtaria.game.core.Colors;
import obtaria.game.core.Documents;
import obtaria.game.objects.ScrollPane;
import obtaria.game.objects.TextArea;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;

/**
 * Room scene. Builds the help board with its rule, clause and comment tabs,
 * then hands over to the game rule setup.
 */
public class ChoiceRoomScene extends ChoiceScene {
	private Image bgRuleSelect, checkedButtonRule;
	private Table listRuleButtonsContainer;
	private TextureRegion background;
	private Table helpBoard, gameRulesTable, clausesTable, commentsTable,
			guideTable;
	private TextButton gameRulesTab, clausesTab, commentsTab;
	private Button closeHelpButton, tlmnRuleButton, maubinhRuleButton,
			samRuleButton, liengRuleButton, xitoRuleButton, bacayRuleButton,
			tldlRuleButton, pokerRuleButton, talaRuleButton, taixiuRuleButton,
			xocdiaRuleButton;

	/**
	 * popup board
	 */
	private TextArea commentContentArea;
	private TextField commentSubjectField;
	private Button commentsOkButton;
	private Label clauseContentLabel;
	private Label gameRuleTitleLabel, gameRuleContentLabel;

	/**
	 * Builds the help board on the first call only. Later calls reuse the same actors, including
	 * any text already typed into the comment fields.
	 */
	private void initHelpBoard() {
		if (helpBoard == null) {

			helpBoard = new Table();
			// Claims every touch that lands on the board, so the touch is handled here and does
			// not carry on to listeners of its ancestors.
			helpBoard.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			// Table does not apply transforms by default. Without this, the scale actions that
			// open and close the board would have no visible effect on its children.
			helpBoard.setTransform(true);

			Image background = new Image(loader.assignRegion("bigbg"));
			helpBoard.addActor(background);

			// Centred on the virtual screen, then raised by 20.
			helpBoard.setPosition((Game.VIRTUAL_WIDTH - background.getWidth())
					/ 2.0f, (Game.VIRTUAL_HEIGHT - background.getHeight())
					/ 2.0f + 20.0f);
			// Scaling happens around this point, so the board grows and shrinks from the centre of
			// its background.
			helpBoard.setOrigin(background.getWidth() / 2.0f,
					background.getHeight() / 2.0f);

			closeHelpButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("close_board")), null);
			// Aligned to the board's right edge and pushed 5 past it.
			closeHelpButton.setPosition(background.getWidth()
					- closeHelpButton.getWidth() + 5.0f, 0);
			closeHelpButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the primary button is taken. For any other button false is returned, so
					// no touchUp follows and nothing closes.
					if (button == 0) closeHelpButton.setColor(0.8f, 0.8f, 0.8f,
							1.0f); else return false;
					return true;
				}

				// touchUp runs after any primary press, even if the pointer is released outside
				// the button, so sliding off does not cancel the close.
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					closeHelpButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					marquee.setVisible(false);
					// Drops a running open or close animation so it cannot fight the new one.
					helpBoard.clearActions();
					// Shrinks towards the origin set above over 0.4 s while fading over 0.6 s. The
					// board stays on the stage, only scaled to zero and made transparent.
					helpBoard.addAction(Actions.parallel(
							Actions.scaleTo(0.0f, 0.0f, 0.4f,
									Interpolation.swingIn), Actions.alpha(0.0f,
									0.6f, Interpolation.fade)));
				}
			});

			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = FontFactory.getFont22();
			// Unchecked tab text is drawn at 30% alpha. The tabs carry empty text and show their
			// label as an image.
			txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);
			txtBtStyle.checkedFontColor = Colors.colorCobanIdol;
			txtBtStyle.up = new TextureRegionDrawable(
					loader.assignRegion("large_tab_unselect"));
			txtBtStyle.down = new TextureRegionDrawable(
					loader.assignRegion("large_tab_select"));
			txtBtStyle.checked = new TextureRegionDrawable(
					loader.assignRegion("large_tab_select"));

			int startPosX = 24, startPosY = 24;
			gameRulesTab = new TextButton("", txtBtStyle);

			Image imgGameRule = new Image(loader.assignRegion("luat_choi"));
			// All three tab images are centred using gameRulesTab's size. This holds only because
			// every tab shares txtBtStyle and so has the same size.
			imgGameRule.setPosition(gameRulesTab.getWidth() / 2
					- imgGameRule.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgGameRule.getHeight() / 2);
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
			// Matches the panels' starting visibility, where only the rules panel is shown.
			gameRulesTab.setChecked(true);
			helpBoard.addActor(gameRulesTab);

			clausesTab = new TextButton("", txtBtStyle);
			Image imgClauses = new Image(
					loader.assignRegion("dieu_khoan_su_dung"));
			imgClauses.setPosition(gameRulesTab.getWidth() / 2
					- imgClauses.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgClauses.getHeight() / 2);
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
			// Tabs sit 238 apart: 24, 262, 500.
			clausesTab.setPosition(262, startPosY);
			helpBoard.addActor(clausesTab);

			commentsTab = new TextButton("", txtBtStyle);
			Image imgComments = new Image(loader.assignRegion("gop_y"));
			imgComments.setPosition(gameRulesTab.getWidth() / 2
					- imgComments.getWidth() / 2, gameRulesTab.getHeight() / 2
					- imgComments.getHeight() / 2);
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
			commentsTab.setPosition(500, startPosY);
			helpBoard.addActor(commentsTab);

			// The group keeps exactly one tab checked, so clicking the checked tab leaves it
			// checked. The buttons hold a reference to the group, so it needs no field.
			new ButtonGroup<TextButton>(gameRulesTab, clausesTab, commentsTab);

			/**
			 * LABEL STYLE
			 */
			guideTable = new Table();

			Label.LabelStyle labelStyle = new Label.LabelStyle(FontFactory.getFont20(),
					Color.WHITE);

			// GAME RULES
			gameRulesTable = new Table();
			Image gameRuleBackground = new Image(
					loader.assignRegion("bigInnerbg2"));
			gameRulesTable.addActor(gameRuleBackground);

			gameRulesTable.setPosition((background.getWidth() - gameRuleBackground
					.getWidth()) / 2.0f, background.getHeight()
					- gameRuleBackground.getHeight() - 25.0f);

			checkedButtonRule = new Image(loader.assignRegion("arrowRule"));
			bgRuleSelect = new Image(loader.assignRegion("bg_select_rule"));

			final Image nextTabImg = new Image(loader.assignRegion("next_btn"));
			final Image prevTabImg = new Image(loader.assignRegion("next_btn"));
			// The arrow is mirrored around its own origin at the lower-left corner, so the flipped
			// arrow is drawn to the left of x = 30.
			prevTabImg.setScaleX(-1);
			gameRulesTable.addActor(nextTabImg);
			gameRulesTable.addActor(prevTabImg);
			prevTabImg.setPosition(30, -80);
			nextTabImg.setPosition(690, -80);

			helpBoard.addActor(gameRulesTable);

			/**
			 * RULE BUTTONS CONTAINER
			 */
			listRuleButtonsContainer = new Table();
			// 4 is Align.bottom, so the container's content sits at the bottom of the strip.
			listRuleButtonsContainer.align(4);

			final ScrollPane listRuleButtonsScroll = new ScrollPane(
					listRuleButtonsContainer);
			listRuleButtonsScroll.setBounds(40, -120, 640, 300);
			listRuleButtonsScroll.setScrollingDisabled(false, true);
			listRuleButtonsScroll.addListener(new EventListener() {
				@Override
				public boolean handle(Event event) {
					// The arrows are only updated when an event reaches the pane. At the left end
					// only the back arrow is hidden, and at the right end only the forward one.
					// Returning true marks every such event handled.
					if (listRuleButtonsScroll.getScrollPercentX() <= 0)
						prevTabImg.setVisible(false);
					else if (listRuleButtonsScroll.getScrollPercentX() >= 1)
						nextTabImg.setVisible(false);
					else {
						prevTabImg.setVisible(true);
						nextTabImg.setVisible(true);
					}
					return true;
				}
			});
			gameRulesTable.addActor(listRuleButtonsScroll);

			// Each rule button shows Documents.getRule with its own index, and the indexes do not
			// follow button order: tala 0, tldl 2, bacay 3, poker 4, xito 5, lieng 6, sam 7,
			// maubinh 8, tlmn 10, xocdia 11, taixiu 12. A title and its index must change
			// together.
			maubinhRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-maubinh")));
			maubinhRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI MẬU BINH");
					gameRuleContentLabel.setText(Documents.getRule(8));

					// checkedButtonRule and bgRuleSelect are single shared actors. Each click
					// moves them onto the clicked button, so at most one button shows them.
					checkedButtonRule.remove();
					maubinhRuleButton.addActor(checkedButtonRule);

					// The arrow is centred horizontally and sits 10 above the button's top.
					checkedButtonRule.setPosition((maubinhRuleButton
							.getWidth() - checkedButtonRule.getWidth()) / 2.0f,
							maubinhRuleButton.getHeight() + 10.0f);

					bgRuleSelect.remove();
					maubinhRuleButton.addActor(bgRuleSelect);
					// The highlight is centred on the button and, being added after the arrow, is
					// drawn over it.
					bgRuleSelect
							.setPosition(maubinhRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
									maubinhRuleButton.getHeight() / 2.0f
											- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			samRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-sam")));
			samRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI SÂM");
					gameRuleContentLabel.setText(Documents.getRule(7));

					checkedButtonRule.remove();
					samRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((samRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, samRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					samRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							samRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							samRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			liengRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-lieng")));
			liengRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI LIÊNG");
					gameRuleContentLabel.setText(Documents.getRule(6));

					checkedButtonRule.remove();
					liengRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((liengRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, liengRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					liengRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							liengRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							liengRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			xitoRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-xito")));
			xitoRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÌ TỐ");
					gameRuleContentLabel.setText(Documents.getRule(5));

					checkedButtonRule.remove();
					xitoRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((xitoRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, xitoRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					xitoRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xitoRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							xitoRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			bacayRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-bacay")));
			bacayRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI BA CÂY");
					gameRuleContentLabel.setText(Documents.getRule(3));

					checkedButtonRule.remove();
					bacayRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((bacayRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, bacayRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					bacayRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							bacayRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							bacayRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			tldlRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tldl")));
			tldlRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN ĐẾM LÁ");
					gameRuleContentLabel.setText(Documents.getRule(2));

					checkedButtonRule.remove();
					tldlRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((tldlRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, tldlRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					tldlRuleButton.addActor(bgRuleSelect);
					bgRuleSelect
							.setPosition(tldlRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
									tldlRuleButton.getHeight() / 2.0f
											- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			pokerRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-poker")));
			pokerRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI POKER");
					gameRuleContentLabel.setText(Documents.getRule(4));

					checkedButtonRule.remove();
					pokerRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((pokerRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, pokerRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					pokerRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							pokerRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							pokerRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			talaRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tala")));
			talaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÁ LẢ");
					gameRuleContentLabel.setText(Documents.getRule(0));

					checkedButtonRule.remove();
					talaRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((talaRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, talaRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					talaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							talaRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							talaRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			tlmnRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tlmn")));
			tlmnRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TIẾN LÊN MIỀN NAM");
					gameRuleContentLabel.setText(Documents.getRule(10));

					checkedButtonRule.remove();
					tlmnRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((tlmnRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, tlmnRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					tlmnRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							tlmnRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							tlmnRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			taixiuRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-tai-xiu")));
			taixiuRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI TÀI XỈU");
					gameRuleContentLabel.setText(Documents.getRule(12));

					checkedButtonRule.remove();
					taixiuRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((taixiuRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, taixiuRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					taixiuRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							taixiuRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							taixiuRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			xocdiaRuleButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("icon-xoc-dia")));
			xocdiaRuleButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					gameRuleTitleLabel.setText("LUẬT CHƠI XÓC ĐĨA");
					gameRuleContentLabel.setText(Documents.getRule(11));

					checkedButtonRule.remove();
					xocdiaRuleButton.addActor(checkedButtonRule);

					checkedButtonRule.setPosition((xocdiaRuleButton.getWidth() - checkedButtonRule
							.getWidth()) / 2.0f, xocdiaRuleButton.getHeight()
							+ 10.0f);

					bgRuleSelect.remove();
					xocdiaRuleButton.addActor(bgRuleSelect);
					bgRuleSelect.setPosition(
							xocdiaRuleButton.getWidth() / 2.0f
									- bgRuleSelect.getWidth() / 2.0f,
							xocdiaRuleButton.getHeight() / 2.0f
									- bgRuleSelect.getHeight() / 2.0f);
				}
			});

			// Only one rule button can be checked at a time. Tala is listed first, so the group
			// checks it at creation, which matches the Tá Lả title and rule 0 that the labels
			// start with.
			new ButtonGroup<Button>(talaRuleButton, pokerRuleButton,
					tldlRuleButton, bacayRuleButton, xitoRuleButton,
					liengRuleButton, samRuleButton, maubinhRuleButton,
					tlmnRuleButton, taixiuRuleButton, xocdiaRuleButton);

			gameRuleTitleLabel = new Label("LUẬT CHƠI TÁ LẢ", labelStyle);

			gameRuleContentLabel = new Label(Documents.getRule(0), labelStyle);
			// top-left alignment
			gameRuleContentLabel.setAlignment(10);
			// The fixed width lets wrapping break lines at 660, the same width as the vertically
			// scrolling pane.
			gameRuleContentLabel.setWidth(660.0f);
			gameRuleContentLabel.setWrap(true);

			final ScrollPane gameRuleContentScroll = new ScrollPane(
					gameRuleContentLabel);
			gameRuleContentScroll.setBounds(20, 6, 660.0f, 205.0f);
			gameRuleContentScroll.setScrollingDisabled(true, false);

			gameRulesTable.addActor(gameRuleContentScroll);

			// CLAUSES
			clausesTable = new Table();
			Image clauseBackground = new Image(loader.assignRegion("bigInnerbg"));
			clausesTable.addActor(clauseBackground);

			clausesTable.setPosition((background.getWidth() - clauseBackground
					.getWidth()) / 2.0f, background.getHeight()
					- clauseBackground.getHeight() - 25.0f);

			clauseContentLabel = new Label(Documents.getClauseOfUse(),
					labelStyle);
			// Same top-left alignment (10) as the rule text.
			clauseContentLabel.setAlignment(10);
			clauseContentLabel.setWidth(660.0f);
			clauseContentLabel.setWrap(true);

			ScrollPane clauseContentScroll = new ScrollPane(clauseContentLabel);
			// Clause text gets 310 of height against 205 for rules, since this panel has no rule
			// button strip.
			clauseContentScroll.setBounds(20, 15, 660.0f, 310.0f);
			clauseContentScroll.setScrollingDisabled(true, false);
			clausesTable.addActor(clauseContentScroll);
			// Only the rules panel starts visible, matching gameRulesTab being checked.
			clausesTable.setVisible(false);
			helpBoard.addActor(clausesTable);

			// COMMENTS
			commentsTable = new Table();
			Image commentBackground = new Image(
					loader.assignRegion("background_comments"));
			commentsTable.addActor(commentBackground);

			// This panel sits 35 below the board's top edge, against 25 for the other two panels.
			commentsTable.setPosition((background.getWidth() - commentBackground
					.getWidth()) / 2.0f, background.getHeight()
					- commentBackground.getHeight() - 35.0f);

			TextField.TextFieldStyle txtFieldStyle = new TextField.TextFieldStyle();
			txtFieldStyle.font = FontFactory.getFont22();
			txtFieldStyle.fontColor = Color.WHITE;
			txtFieldStyle.messageFont = FontFactory.getFont22();
			// Placeholder text is drawn at 30% alpha.
			txtFieldStyle.messageFontColor = new Color(1.0f, 1.0f, 1.0f, 0.3f);

			commentSubjectField = new TextField("", txtFieldStyle);
			commentSubjectField.setMessageText("Chủ đề");
			commentSubjectField.setBounds(23, 0, 640.0f, 48.0f);
			commentSubjectField.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentSubjectField.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Each field registers itself with the on-screen keyboard on touch down.
					parent.getVirtualKeyboard().registerTextField(
							commentSubjectField, 0, 0);
					return true;
				}
			});
			commentsTable.addActor(commentSubjectField);

			commentContentArea = new TextArea("", txtFieldStyle);
			commentContentArea.setMessageText("Nội dung");
			commentContentArea.setBounds(23, 65, 640.0f, 200.0f);
			commentContentArea.setOnscreenKeyboard(parent.getVirtualKeyboard());
			commentContentArea.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					parent.getVirtualKeyboard().registerTextField(
							commentContentArea, 0, 1);
					return true;
				}
			});

			commentsTable.addActor(commentContentArea);

			commentsOkButton = new Button(new TextureRegionDrawable(
					loader.assignRegion("button_ok_up")), null);
			// Placed at y 270, just above the content area's top at 65 + 200 = 265.
			commentsOkButton.setPosition(background.getWidth() / 2.0f
					- commentsOkButton.getWidth() / 2.0f, 270.0f);
			commentsOkButton.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == 0) commentsOkButton.setColor(0.8f, 0.8f,
							0.8f, 1.0f); else return false;
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					commentsOkButton.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					String title = commentSubjectField.getText();
					String content = commentContentArea.getText();
					// Empty content sends nothing and leaves both fields as typed. An empty
					// subject is allowed.
					if (content != null && content.length() > 0) {
						// Keeps the payload's title a string even when the field gives none.
						if (title == null) title = "";

						ISFSObject data = SFSObject.newInstance();
						data.putUtfString("title", title);
						data.putUtfString("content", content);
						connector.send("feed_back", data, true);

						// The fields are cleared only after sending, so a rejected comment keeps
						// its text.
						commentSubjectField.setText("");
						commentContentArea.setText("");

						// Same close animation as the close button.
						marquee.setVisible(false);
						helpBoard.clearActions();
						helpBoard.addAction(Actions.parallel(Actions.scaleTo(
								0.0f, 0.0f, 0.4f, Interpolation.swingIn),
								Actions.alpha(0.0f, 0.6f, Interpolation.fade)));
						toast("Cảm ơn bạn đã góp ý!");
					} else {
						toast("Bạn chưa nhập nội dung góp ý!");
					}
				}
			});
			commentsTable.addActor(commentsOkButton);
			commentsTable.setVisible(false);
			helpBoard.addActor(commentsTable);
			// Added last, so the close button is drawn above every panel and is hit before them.
			helpBoard.addActor(closeHelpButton);
		}
		// Runs on every call, including the first. Any running animation is dropped and the board
		// is reset to zero scale, so it draws nothing until something scales it up.
		helpBoard.clearActions();
		helpBoard.setScale(0.0f);
		// Adding an actor again moves it to the end of the stage's children, keeping the board
		// above everything added since.
		frontStage.addActor(helpBoard);
		initGameRule();
	}

}
