package obtaria.game.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.List;
import obtaria.game.systems.TouchedCardHandlerSystem;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;

public class TLScene extends Scene {
	private Table controlTable;

	private Image controlImage;
	private Button startButton;
	private TextureRegion background;

	private TextButton bocTextButton1;
	private TextButton bocTextButton2;
	private TextButton anTextButton;
	private TextButton haTextButton;
	private TextButton xepTextButton;
	private TextButton danhTextButton;
	private Button anButton;
	private Button quitButton;
	private Button chatButton;
	private Button seat3h;
	private Button seat6h;
	private Button seat9h;
	private Button seat12h;

	private BitmapFont font;
	private BitmapFont font13;
	private Table chatBoard;
	private Label tailuotLabel;
	private Label pointLabel12h;
	private Label pointLabel3h;
	private Label pointLabel6h;
	private Label pointLabel9h;
	private Table tailuot;
	private Table point12h;
	private Table point3h;
	private Table point6h;
	private Table point9h;
	private Image arrow1;
	private Image arrow2;
	private BitmapFont font20;

	private int seat;
	private int oldSeat;
	private int drawCard;
	private TouchedCardHandlerSystem cardHandlerSystem;

	private float responseTime;
	private float sortTime;

	private boolean displayXepButton = false;
	/**
	 * This field initializer runs after Scene's constructor has finished, so it sees whatever
	 * parent that constructor assigned.
	 */
	private SceneLoader loader = new SceneLoader(parent, new String[]{
			"atlas/_kkk.atlas",
			"atlas/_eee.atlas",
	});

	private void initPlayButton() {
		TextButton.TextButtonStyle textBtStytle = new TextButton.TextButtonStyle();
		TextureRegion buttonTextureRegion = this.loader.assignRegion("seatdown");
		// Seat buttons pick a seat index rotated relative to the previously held seat.
		this.seat12h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat12h.setPosition(372, 14);
		this.seat12h.setVisible(false);
		this.seat12h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				// A negative seat means none is held yet. Once a seat is held, every seat button
				// only shows the toast and never calls choiceSeat again.
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						// Rotating by the previously held seat keeps each seat button's screen
						// position tied to the same relative place. For example, oldSeat 1 and a
						// tap on this button gives (1 + 2) % 4 = 3. Without a previous seat, the
						// fixed index 2 is used.
						s = (TLScene.this.oldSeat + 2) % 4;
					} else {
						s = 2;
					}
					// All four seat buttons are hidden before choiceSeat, so a second tap cannot
					// pick another seat while the first choice is pending.
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat12h);

		this.seat3h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat3h.setPosition(705, 217);
		this.seat3h.setVisible(false);
		this.seat3h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						s = (TLScene.this.oldSeat + 1) % 4;
					} else {
						s = 1;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat3h);

		this.seat6h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat6h.setPosition(372, 405);
		this.seat6h.setVisible(false);
		this.seat6h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						// The offset here is 0, so a held oldSeat is reused as is. For example,
						// oldSeat 3 gives 3 % 4 = 3.
						s = TLScene.this.oldSeat % 4;
					} else {
						s = 0;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat6h);

		this.seat9h = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.seat9h.setPosition(33, 216);
		this.seat9h.setVisible(false);
		this.seat9h.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (TLScene.this.seat < 0) {
					int s;
					if (TLScene.this.oldSeat >= 0) {
						// An offset of 3 is one step back modulo 4. For example, oldSeat 0 gives 3
						// and oldSeat 2 gives 1.
						s = (TLScene.this.oldSeat + 3) % 4;
					} else {
						s = 3;
					}
					TLScene.this.seat6h.setVisible(false);
					TLScene.this.seat3h.setVisible(false);
					TLScene.this.seat12h.setVisible(false);
					TLScene.this.seat9h.setVisible(false);
					TLScene.this.choiceSeat(s);
				} else {
					TLScene.this.toast("Thao tác không hợp lệ!");
				}
			}
		});
		this.backStage.addActor(this.seat9h);


		buttonTextureRegion = this.loader.assignRegion("background_control");
		this.controlTable = new Table();
		this.controlImage = new Image(buttonTextureRegion);
		this.controlImage.setPosition(0, 0);

		// The table's origin sits at the top edge. Its children, laid out at y 0 to 60, start at
		// or above the visible area until the table is moved.
		this.controlTable.setPosition(0, Game.VIRTUAL_HEIGHT);
		this.controlTable.addActor(this.controlImage);

		buttonTextureRegion = this.loader.assignRegion("button_start_up");
		this.startButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.startButton.setPosition(Game.VIRTUAL_WIDTH / 2 - startButton.getWidth() / 2, 150);

		this.startButton.addListener(new ClickListener() {
			// This override replaces ClickListener's press tracking. Returning true only for
			// button 0 means touchUp is delivered only for that press. Once it is delivered,
			// touchUp runs even if the pointer is released outside the button.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.startButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.startButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				SFSObject sfso = new SFSObject();
				sfso.putInt("seat", TLScene.this.seat);
				TLScene.this.connector.sendUDP("game.ready", sfso, false);
				TLScene.this.startButton.setVisible(false);
				// Each request that awaits a server reply restarts responseTime from 0.
				TLScene.this.responseTime = 0;
			}
		});

		this.startButton.setVisible(false);
		this.backStage.addActor(this.startButton);


		buttonTextureRegion = this.loader.assignRegion("button_bocbai_up");
		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = FontFactory.getFont22();
		textBtStytle.fontColor = Color.WHITE;
		textBtStytle.up = new TextureRegionDrawable(buttonTextureRegion);
		this.bocTextButton1 = new TextButton("", textBtStytle);
		this.bocTextButton1.setPosition((Game.VIRTUAL_WIDTH - this.bocTextButton1.getWidth()) / 2, 198);
		this.bocTextButton1.setVisible(false);
		this.bocTextButton1.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.bocTextButton1.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.bocTextButton1.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				// The button disables itself below, so repeated presses send at most one game.draw
				// until something re-enables it.
				if (!TLScene.this.bocTextButton1.isDisabled()) {
					// The listeners refer to anTextButton, bocTextButton2, arrow1, arrow2 and
					// anButton, which are assigned further down this method. They must exist
					// before the first input arrives.
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					TLScene.this.anButton.setVisible(false);
					// A drawCard of -1 means no card is pending. It is reset right after use so
					// the same card is not drawn locally twice. The local draw happens before the
					// server request is sent.
					if (TLScene.this.drawCard >= 0) {
						TLScene.this.drawCard(TLScene.this.seat, TLScene.this.drawCard);
						TLScene.this.drawCard = -1;
					}
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.draw", sfso, false);
				}
			}
		});
		this.backStage.addActor(this.bocTextButton1);

		textBtStytle = new TextButton.TextButtonStyle();
		// font20 and font13 are read when each style is built, so they must already be assigned
		// before this method runs.
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.xepTextButton = new TextButton("Xếp bài", textBtStytle);
		this.xepTextButton.getLabelCell().padBottom(10);
		this.xepTextButton.setBounds(480, 0.0F, 160.0F, 60.0F);
		turnOffButton(this.xepTextButton);
		this.displayXepButton = false;
		this.xepTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.xepTextButton.isDisabled()) {
					// sortTime restarts from 0 on every sort. The button turns itself off until
					// re-enabled elsewhere.
					TLScene.this.sortTime = 0;
					TLScene.this.turnOffButton(TLScene.this.xepTextButton);
					TLScene.this.sort();
				}
			}
		});
		this.controlTable.addActor(this.xepTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.danhTextButton = new TextButton("Đánh bài", textBtStytle);
		this.danhTextButton.getLabelCell().padBottom(10);
		this.danhTextButton.setBounds(640.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.danhTextButton);

		this.danhTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.danhTextButton.isDisabled()) {
					List<Integer> fightcards = TLScene.this.cardHandlerSystem.getSelectedCards();
					// Exactly one selected card may be fought, and only if checkFightCard accepts
					// it. The card is played locally before game.fight is sent with the same list.
					if ((fightcards.size() == 1)) {
						if (TLScene.this.checkFightCard(fightcards.get(0))) {
							TLScene.this.turnOffButton(TLScene.this.danhTextButton);
							TLScene.this.fightCard(fightcards, TLScene.this.seat);
							SFSObject sfso = new SFSObject();
							sfso.putInt("seat", TLScene.this.seat);
							sfso.putIntArray("cards", fightcards);
							TLScene.this.connector.sendUDP("game.fight", sfso, false);
						} else {
							TLScene.this.toast("Đánh bài không hợp lệ!");
						}
					} else if (fightcards.size() > 0) {
						if (fightcards.size() > 1) {
							TLScene.this.toast("Đánh bài không hợp lệ!");
						}
					} else {
						TLScene.this.toast("Bạn chưa chọn quân bài để đánh!");
					}
				}
			}
		});
		this.controlTable.addActor(this.danhTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.bocTextButton2 = new TextButton("Bốc bài", textBtStytle);
		this.bocTextButton2.getLabelCell().padBottom(10);
		// The five control buttons are 160 wide each, at x 0, 160, 320, 480 and 640, and together
		// span 0 to 800 inside controlTable.
		this.bocTextButton2.setBounds(0.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.bocTextButton2);
		this.bocTextButton2.addListener(new ClickListener() {

			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.bocTextButton2.isDisabled()) {
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					TLScene.this.anButton.setVisible(false);
					if (TLScene.this.drawCard >= 0) {
						TLScene.this.drawCard(TLScene.this.seat, TLScene.this.drawCard);
						TLScene.this.drawCard = -1;
					}
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.draw", sfso, false);
				}
			}
		});
		this.controlTable.addActor(this.bocTextButton2);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;

		this.anTextButton = new TextButton("Ăn bài", textBtStytle);
		this.anTextButton.getLabelCell().padBottom(10);
		this.anTextButton.setBounds(160.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.anTextButton);
		this.anTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.anTextButton.isDisabled()) {
					TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
					TLScene.this.turnOffButton(TLScene.this.anTextButton);
					TLScene.this.arrow1.setVisible(false);
					TLScene.this.arrow2.setVisible(false);
					TLScene.this.anButton.setVisible(false);
					TLScene.this.bocTextButton1.setDisabled(true);
					SFSObject sfso = new SFSObject();
					sfso.putInt("seat", TLScene.this.seat);
					TLScene.this.connector.sendUDP("game.eat", sfso, false);
					TLScene.this.responseTime = 0;
				}
			}
		});
		this.controlTable.addActor(this.anTextButton);

		textBtStytle = new TextButton.TextButtonStyle();
		textBtStytle.font = this.font20;
		textBtStytle.fontColor = Color.WHITE;
		this.haTextButton = new TextButton("Hạ phỏm", textBtStytle);
		this.haTextButton.getLabelCell().padBottom(10);
		this.haTextButton.setBounds(320.0F, 0, 160.0F, 60.0F);
		turnOffButton(this.haTextButton);
		this.haTextButton.addListener(new ClickListener() {
			public void clicked(InputEvent inputEvent, float x, float y) {
				if (!TLScene.this.haTextButton.isDisabled()) {
					List<Integer> cards = TLScene.this.cardHandlerSystem.getSelectedCards();
					// A selection of exactly two cards is refused with a toast. Any other count,
					// including none, is sent as the phom list.
					if (cards.size() == 2) {
						TLScene.this.toast("Bạn chưa chọn phỏm để hạ!");
					} else {
						TLScene.this.turnOffButton(TLScene.this.haTextButton);
						SFSObject sfso = new SFSObject();
						sfso.putInt("seat", TLScene.this.seat);
						sfso.putIntArray("phom", cards);
						// The not_show_eat flag is always sent as 0 from this button.
						sfso.putInt("not_show_eat", 0);
						TLScene.this.connector.sendUDP("game.show_phom", sfso, false);
						TLScene.this.responseTime = 0;
					}
				}
			}
		});
		this.controlTable.addActor(this.haTextButton);


		buttonTextureRegion = this.loader.assignRegion("button_anbai");
		this.anButton = new Button(new TextureRegionDrawable(buttonTextureRegion), new TextureRegionDrawable(buttonTextureRegion));
		this.anButton.setVisible(false);
		this.anButton.addListener(new ClickListener() {
			// This does the same as anTextButton but has no disabled check. Hiding the button
			// itself is what keeps a second tap from sending another game.eat.
			public void clicked(InputEvent inputEvent, float x, float y) {
				TLScene.this.turnOffButton(TLScene.this.bocTextButton2);
				TLScene.this.turnOffButton(TLScene.this.anTextButton);
				TLScene.this.arrow1.setVisible(false);
				TLScene.this.arrow2.setVisible(false);
				TLScene.this.anButton.setVisible(false);
				TLScene.this.bocTextButton1.setDisabled(true);
				SFSObject sfso = new SFSObject();
				sfso.putInt("seat", TLScene.this.seat);
				TLScene.this.connector.sendUDP("game.eat", sfso, false);
				TLScene.this.responseTime = 0;
			}
		});
		this.backStage.addActor(this.anButton);

		this.arrow1 = new Image(this.loader.assignRegion("arrow"));
		this.arrow1.setVisible(false);
		this.frontStage.addActor(this.arrow1);

		this.arrow2 = new Image(this.loader.assignRegion("arrow"));
		// This centres arrow2 horizontally under bocTextButton1 and places it just below that
		// button. It needs bocTextButton1 positioned first, and its width from the style's up
		// drawable.
		this.arrow2.setPosition(this.bocTextButton1.getX() + (this.bocTextButton1.getWidth() - this.arrow2.getWidth()) / 2, this.bocTextButton1.getY() - this.arrow2.getHeight());
		// The moveTo targets are absolute coordinates captured now. Repositioning arrow2 later is
		// therefore undone by the loop. One cycle lasts 0.15 + 0.1 + 0.15 + 0.1 = 0.5 s and rises
		// 10 units.
		this.arrow2.addAction(Actions.forever(Actions.sequence(Actions.moveTo(this.arrow2.getX(), this.arrow2.getY() + 10, 0.15F), Actions.delay(0.1F), Actions.moveTo(this.arrow2.getX(), this.arrow2.getY(), 0.15F), Actions.delay(0.1F))));
		this.arrow2.setVisible(false);
		this.frontStage.addActor(this.arrow2);


		// controlTable is added after the arrows, so it is drawn over them on frontStage.
		this.frontStage.addActor(this.controlTable);

		Image buttonImage = new Image(this.loader.assignRegion("chat_box"));
		buttonImage.setPosition(570, 2);
		this.backStage.addActor(buttonImage);

		buttonTextureRegion = this.loader.assignRegion("button_quit_up");
		this.quitButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.quitButton.setPosition(5, 2);
		this.quitButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.quitButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.quitButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				TLScene.this.onBackPressed();
			}
		});
		this.backStage.addActor(this.quitButton);

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.tailuotLabel = new Label("Tái lượt", labelStyle);
		this.tailuot = new Table();
		// Transform must be on for a Table's scale to affect its children. Starting at scale 0
		// keeps the label invisible until it is scaled up.
		this.tailuot.setTransform(true);
		this.tailuot.addActor(this.tailuotLabel);
		this.tailuot.setScale(0);
		this.frontStage.addActor(this.tailuot);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel12h = new Label("", labelStyle);
		this.point12h = new Table();
		this.point12h.setTransform(true);
		this.point12h.addActor(this.pointLabel12h);
		this.point12h.setScale(0.0F);
		this.point12h.setPosition(350, 2);
		this.frontStage.addActor(this.point12h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel3h = new Label("", labelStyle);
		this.point3h = new Table();
		this.point3h.setTransform(true);
		this.point3h.addActor(this.pointLabel3h);
		this.point3h.setScale(0);
		this.point3h.setPosition(605, 235);
		this.frontStage.addActor(this.point3h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel6h = new Label("", labelStyle);
		this.point6h = new Table();
		this.point6h.setTransform(true);
		this.point6h.addActor(this.pointLabel6h);
		this.point6h.setScale(0);
		this.point6h.setPosition(145, 430);
		this.frontStage.addActor(this.point6h);

		labelStyle = new Label.LabelStyle();
		labelStyle.font = this.font13;
		labelStyle.fontColor = Color.BLACK;
		labelStyle.background = new NinePatchDrawable(this.loader.assignPatch("white_patch"));
		this.pointLabel9h = new Label("", labelStyle);
		this.point9h = new Table();
		this.point9h.setTransform(true);
		this.point9h.addActor(this.pointLabel9h);
		this.point9h.setScale(0);
		this.point9h.setPosition(135, 235);
		this.frontStage.addActor(this.point9h);


		buttonTextureRegion = this.loader.assignRegion("button_chat_up");
		this.chatButton = new Button(new TextureRegionDrawable(buttonTextureRegion), null);
		this.chatButton.setPosition(742, 2);
		this.chatButton.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (button == 0) {
					TLScene.this.chatButton.setColor(0.8F, 0.8F, 0.8F, 1.0F);
					return true;
				}
				return false;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				TLScene.this.chatButton.setColor(1.0F, 1.0F, 1.0F, 1.0F);
				// Clearing first stops a repeated tap from stacking a second scale and fade onto
				// one still running. The scale takes 0.4 s and the fade 0.6 s.
				TLScene.this.chatBoard.clearActions();
				TLScene.this.chatBoard.addAction(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.swingOut), Actions.alpha(1.0F, 0.6F, Interpolation.fade)));
			}
		});
		this.backStage.addActor(this.chatButton);
	}
}
