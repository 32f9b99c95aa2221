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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.ArrayList;
import java.util.List;
import obtaria.game.core.Colors;
import obtaria.game.core.Data;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;

public class ChoiceRoomScene extends ChoiceScene{
	private Table roomBoard, roomTitleTable;
	private Table roomLevelButton, roomStateButton, roomRefreshButton;
	private Table roomPopUpTable, roomLevelContainer;
	private Table roomTypeButton, roomTypePopUpTable;
	private ScrollPane roomLevelScroll, roomScrollPane;
	private Table roomContainer;
	private int roomLevel, roomType;
	private boolean online;
	private boolean updateRoom;
	private List<Button> allRooms;
	private List<Label> roomStateLabels;
	private List<Image> roomStateImages;
	private List<Image> roomLockedImages;
	private Label roomLevelLabel;
	private Label roomStateLabel;
	private Label roomTypeLabel;
	private Label roomMoneyFeeLabel;
	private BitmapFont font15, font20;
	private TextureRegion background;
	private Image refreshImage;

	// Room buttons carry "level<N>level" and "type<N>type" tags in their names,
	// which the filters below match against.
	private void initRoomBoard() {
		// Widgets are built only on the first call; everything after this block runs on every
		// call, redoing the per-game layout and collapsing both pop-ups back to "TẤT CẢ".
		if (roomBoard == null) {
		
		roomBoard = new Table();
		roomTitleTable = new Table();
		roomBoard.addActor(roomTitleTable);
		roomBoard.setBounds(9, 70, 782, 350);
		TextureRegion upRegion = loader.assignRegion("top_room_bar");
		Image background = new Image(upRegion);
		roomTitleTable.addActor(background);

		Label tempLabel = new Label("BÀN", new Label.LabelStyle(
				FontFactory.getIciel20p0(), Colors.colorVioletIdol));
		tempLabel.setPosition(35, 20);
		roomTitleTable.addActor(tempLabel);
		roomLevelButton = new Table();
		roomLevelButton.align(Align.center | Align.bottom);
		roomLevelButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The pop-up only toggles when its Y scale is exactly 0 or 1, so a click during
				// the 0.2 s animation is ignored.
				if (roomPopUpTable.getScaleY() == 0) {
					roomPopUpTable.addAction(Actions.scaleTo(1, 1, 0.2f,
							Interpolation.swingOut));
				} else if (roomPopUpTable.getScaleY() == 1) {
					roomPopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
							Interpolation.swingIn));
				}
			}
		});
		roomTitleTable.addActor(roomLevelButton);

		Label tempLabel1 = new Label("Tiền cược", new Label.LabelStyle(font15,
				Color.ORANGE));
		roomLevelButton.add(tempLabel1);
		roomLevelButton.row();
		roomLevelLabel = new Label("TẤT CẢ", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol));
		roomLevelButton.add(roomLevelLabel).padTop(5).padBottom(5);
		Image roomLevelArrow = new Image(loader.assignRegion("arrow"));
		roomLevelButton.add(roomLevelArrow).size(26, 26).padLeft(8);
		// pop up bàn
		roomPopUpTable = new Table();
		// Transform must be on for the scale to affect children. A Y scale of 0 keeps the pop-up
		// collapsed until clicked.
		roomPopUpTable.setTransform(true);
		roomPopUpTable.addActor(new Image(loader.assignRegion("room_top_up")));
		roomPopUpTable.setScaleX(1);
		roomPopUpTable.setScaleY(0);
		roomLevelContainer = new Table();
		roomLevelContainer.align(Align.bottom);
		roomLevelScroll = new ScrollPane(roomLevelContainer);
		roomLevelScroll.setBounds(0, 10, 135, 160);
		roomPopUpTable.addActor(roomLevelScroll);
		allRooms = new ArrayList<Button>();
		roomStateLabels = new ArrayList<Label>();
		roomStateImages = new ArrayList<Image>();
		roomLockedImages = new ArrayList<Image>();

		roomStateButton = new Table();
		roomStateButton.align(Align.center | Align.bottom);
		roomStateButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// The state label's own text is the toggle state, so these strings must match the
				// setText calls exactly. Nothing changes while connecting.
				if (roomStateLabel.getText().toString().equals("ĐANG CHƠI")
						&& !connecting) {
					online = false;
					roomStateLabel.setText("TẤT CẢ");
					roomContainer.clear();
					for (int i = 0; i < allRooms.size(); i++) {
						// A negative roomLevel means no level filter. Otherwise the name must hold
						// the tag with both delimiters, so roomLevel 1 matches "level1level" but
						// not "level12level".
						if (roomLevel < 0
								|| allRooms
										.get(i)
										.getName()
										.contains(
												"level" + roomLevel + "level")) {
							// A negative roomType means no type filter, matched on "type<N>type"
							// the same way as levels.
							if (roomType < 0
									|| allRooms
											.get(i)
											.getName()
											.contains(
													"type"+roomType+"type"))
							{
								roomContainer.add(allRooms.get(i));
								roomContainer.row();
							}
						}
					}
				} else if (roomStateLabel.getText().toString().equals("TẤT CẢ")
						&& !connecting) {
					online = true;
					roomStateLabel.setText("ĐANG CHƠI");
					roomContainer.clear();
					// A room counts as in play when its state image has a positive X scale.
					// roomStateImages is read by the same index as allRooms, so the lists must
					// stay in step.
					for (int i = 0; i < roomStateImages.size(); i++) {
						if (roomStateImages.get(i).getScaleX() > 0) {
							if (roomLevel < 0
									|| allRooms
											.get(i)
											.getName()
											.contains(
													"level" + roomLevel + "level")) {
								if (roomType < 0
										|| allRooms
												.get(i)
												.getName()
												.contains(
														"type"+roomType+"type"))
								{
									roomContainer.add(allRooms.get(i));
									roomContainer.row();
								}
							}
						}
					}
				}
			}
		});
		roomTitleTable.addActor(roomStateButton);
		roomMoneyFeeLabel = new Label("", new Label.LabelStyle(font15,
				Color.ORANGE));
		roomStateButton.add(roomMoneyFeeLabel);
		roomStateButton.row();
		roomStateLabel = new Label("TẤT CẢ", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol));
		roomStateButton.add(roomStateLabel).padTop(5).padBottom(5);
		Image roomStateArrow = new Image(loader.assignRegion("arrow"));
		roomStateButton.add(roomStateArrow).size(26, 26).padLeft(5);

		roomTypeButton = new Table();
		roomTypeButton.setPosition(350, 5);
		roomTypeButton.align(Align.bottom | Align.left);
		roomTypeButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Pending scale actions are cleared first, so a click mid-animation reverses it
				// from the current scale instead of racing it.
				if (roomTypePopUpTable.getScaleY() > 0) {
					roomTypePopUpTable.clearActions();
					roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
							Interpolation.swingIn));
				} else {
					roomTypePopUpTable.clearActions();
					roomTypePopUpTable.addAction(Actions.scaleTo(1, 1, 0.2f,
							Interpolation.swingOut));
				}
			}
		});
		roomTitleTable.addActor(roomTypeButton);
		Label tempLabel2 = new Label("Loại phòng", new Label.LabelStyle(font15,
				Color.BLACK));
		roomTypeButton.add(tempLabel2);
		roomTypeButton.row();
		roomTypeLabel = new Label("TẤT CẢ", new Label.LabelStyle(font20,
				Color.WHITE));
		roomTypeButton.add(roomTypeLabel).padTop(5);
		Image roomTypeArrow = new Image(loader.assignRegion("arrow"));
		roomTypeButton.add(roomTypeArrow).size(26, 26).padLeft(5);
		
		
		
		roomTypePopUpTable = new Table();
		roomTypePopUpTable.setTransform(true);
		roomTypePopUpTable.setPosition(335, 50);
		roomTypePopUpTable.addActor(new Image(loader.assignRegion("room_type_top_up")));
		
		// One style is shared by all four type buttons, so a change here affects each of them.
		TextButton.TextButtonStyle txtSytle = new TextButton.TextButtonStyle();
		txtSytle.font = font20;
		txtSytle.fontColor = Color.WHITE;
		
		txtSytle.down = new TextureRegionDrawable(loader.assignRegion("room_type_choice"));
		
		
		TextButton textButton1 = new TextButton("TẤT CẢ",txtSytle);
		textButton1.setPosition(0, 0);
		textButton1.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// -1 clears the type filter; the state and level filters still apply.
				roomType=-1;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						// When online is false every room passes; otherwise only rooms whose state
						// image is showing.
						if (!online
								|| roomStateImages.get(i)
										.getScaleX() > 0) {
						if (roomLevel < 0
								|| allRooms
										.get(i)
										.getName()
										.contains(
												"level" + roomLevel + "level")) {
							roomContainer.add(allRooms.get(i));
							roomContainer.row();
						}
					}
				}
				roomTypeLabel.setText("TẤT CẢ");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton1);
		
		TextButton textButton2 = new TextButton("TẬP SỰ",txtSytle);
		// The type choices stack 45 units apart: 0, 45, 90, 135.
		textButton2.setPosition(0, 45);
		textButton2.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				roomType=0;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type0type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("TẬP SỰ");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton2);
		
		TextButton textButton3 = new TextButton("TỰ DO",txtSytle);
		textButton3.setPosition(0, 90);
		textButton3.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				roomType=1;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type1type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("TỰ DO");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton3);
		
		
		
		
		TextButton textButton4 = new TextButton("4 ĐIỂM",txtSytle);
		textButton4.setPosition(0, 135);
		textButton4.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				roomType=2;
				roomContainer.clear();
				for (int i = 0; i < allRooms.size(); i++) {
						if (allRooms.get(i)
								.getName().contains("type2type")){
							if (!online
							|| roomStateImages.get(i)
									.getScaleX() > 0) {
					if (roomLevel < 0
							|| allRooms
									.get(i)
									.getName()
									.contains(
											"level" + roomLevel + "level")) {
						roomContainer.add(allRooms.get(i));
						roomContainer.row();
					}
				
			}	}
				}
				roomTypeLabel.setText("4 ĐIỂM");
				roomTypePopUpTable.clearActions();
				roomTypePopUpTable.addAction(Actions.scaleTo(1, 0, 0.2f,
						Interpolation.swingIn));
			}
		});
		roomTypePopUpTable.addActor(textButton4);
	
		
		
		
		roomTypePopUpTable.setScaleX(1);
		roomTypePopUpTable.setScaleY(0);

		roomRefreshButton = new Table();
		roomRefreshButton.align(Align.bottom | Align.left);
		roomRefreshButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// updateRoom blocks repeat requests. It is never reset here, so the spinner keeps
				// rotating until its actions are cleared.
				if (!connecting && !updateRoom) {
					updateRoom = true;
					refreshImage.clearActions();
					refreshImage
							.addAction(Actions.forever(Actions.rotateBy(5f)));
					ISFSObject params = new SFSObject();
					params.putInt("game_id", Data.GameID);
					connector.send("lobby.get_full_list_table", params, true);
				}
			}
		});
		roomTitleTable.addActor(roomRefreshButton);
		refreshImage = new Image(loader.assignRegion("refresh"));
		// The origin is centred so rotateBy spins the icon in place instead of around its corner.
		refreshImage.setOrigin(refreshImage.getWidth() / 2,
				refreshImage.getHeight() / 2);
		Table tempTable2 = new Table();
		tempTable2.add(new Label("Số người chơi", new Label.LabelStyle(font15,
				Color.ORANGE)));
		tempTable2.row();
		tempTable2.add(new Label("CẬP NHẬT", new Label.LabelStyle(
				FontFactory.getIciel18p0(), Colors.colorVioletIdol)))
				.padTop(5).padBottom(5);
		roomRefreshButton.add(tempTable2).padLeft(5);
		roomRefreshButton.add(refreshImage).size(39, 39).padLeft(10);
		
		roomContainer = new Table();
		roomContainer.align(Align.bottom);
		roomScrollPane = new ScrollPane(roomContainer);
		roomScrollPane.setBounds(0, 52, 782, 260);
		roomBoard.addActor(roomScrollPane);

		// The pop-ups are added after the scroll pane so they draw over the room list and get
		// touches first.
		roomBoard.addActor(roomPopUpTable);
		roomBoard.addActor(roomTypePopUpTable);

		}
		// Only these game ids show "Min/Max" in the fee header; the rest show "Min".
		if (Data.GameID == 4 || Data.GameID == 3 || Data.GameID == 6
				|| Data.GameID == 5)
			roomMoneyFeeLabel.setText("Min/Max");
		else
			roomMoneyFeeLabel.setText("Min");
		// Only game 9 shows the room-type selector. Other games hide it and shift the other
		// buttons to fill the row.
		if (Data.GameID == 9) {
			roomLevelButton.setPosition(170, 5);
			roomPopUpTable.setPosition(115, 50);
			roomStateButton.setPosition(310, 5);
			roomTypeButton.setVisible(true);
			roomRefreshButton.setPosition(500, 5);
		} else {
			roomLevelButton.setPosition(200, 5);
			roomPopUpTable.setPosition(145, 50);
			roomStateButton.setPosition(375, 5);
			roomTypeButton.setVisible(false);
			roomRefreshButton.setPosition(485, 5);
		}
		roomTypePopUpTable.setScaleY(0);
		roomPopUpTable.setScaleY(0);
		roomLevelLabel.setText("TẤT CẢ");
		roomStateLabel.setText("TẤT CẢ");
		roomTypeLabel.setText("TẤT CẢ");
		// Re-adding on each call is harmless, because scene2d detaches an actor from its old
		// parent first.
		frontStage.addActor(roomBoard);
	}
}
