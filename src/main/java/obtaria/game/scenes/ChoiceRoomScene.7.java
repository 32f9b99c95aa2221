package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;
import obtaria.game.core.Config;
import obtaria.game.core.Documents;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Present;
import obtaria.game.objects.ScrollPane;
import obtaria.game.utils.FontFactory;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public class ChoiceRoomScene extends ChoiceScene {

	private Table exchangeBoard, exchangeGiftBoard;

	private ScrollPane regulationScroll;

	private BitmapFont  font15,font20;

	private Button closeExchangeGiftBoard;

	private TextButton scratchCardExTab, itemExTab, exRegulationTab;

	private List<Present> presents;

	private Label loadingItemsLabel;

	private Table scratchCardExContainer, itemExContainer;

	private ScrollPane scratchCardExScroll, itemExScroll;

	private TextureRegion background;
	
	private ImageDownloader presentImgDownloader;

	/**
	 * Builds the exchange board only on the first call and reuses it afterwards. Every call resets
	 * it to scale 0 and adds it to the front stage again, so it starts hidden until something
	 * scales it up.
	 */
	private void initExchangeGiftBoard() {
		if (exchangeGiftBoard == null) {
			exchangeGiftBoard = new Table();
			// Claims every touch that reaches the board, so it is handled here instead of falling
			// through to whatever is drawn beneath.
			exchangeGiftBoard.addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					return true;
				}
			});
			// Table does not transform by default. Without this, the scale actions used to open
			// and close the board would not apply to its children.
			exchangeGiftBoard.setTransform(true);
			
			Image background = new Image(loader.assignRegion("bigbg"));
			background.setPosition(
					(Game.VIRTUAL_WIDTH - background.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - background.getHeight()) / 2);
			exchangeGiftBoard.addActor(background);
			
			exchangeGiftBoard.setBounds(0, 0, Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT);
			// Scaling happens around the screen centre, so the board grows out of and shrinks into
			// the middle.
			exchangeGiftBoard.setOrigin(Game.VIRTUAL_WIDTH / 2,
					Game.VIRTUAL_HEIGHT / 2);
			
			closeExchangeGiftBoard = new Button(new TextureRegionDrawable(loader.assignRegion("close_messenger")), null);
			// Places the close button near the bottom-right corner (y grows upward in scene2d).
			closeExchangeGiftBoard.setPosition(exchangeGiftBoard.getWidth()- closeExchangeGiftBoard.getWidth()- 20,  15);

			closeExchangeGiftBoard.addListener(new ClickListener(){

				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the left button is claimed. Other buttons return false, so touchUp
					// never runs for them.
					if (button == Input.Buttons.LEFT) {
						closeExchangeGiftBoard.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return  false;
				}

				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						closeExchangeGiftBoard.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						marquee.setVisible(false);
						exchangeGiftBoard.clearActions();
						// The board is only shrunk to zero and faded, not removed. It stays on the
						// stage for the next open.
						exchangeGiftBoard.addAction(
								Actions.parallel(
										Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
										Actions.alpha(0, 0.6f, Interpolation.fade)));
					}
				}
				
			});
			// One style is shared by all three tabs. The checked drawable is what shows which tab
			// is currently selected in the button group.
			TextButton.TextButtonStyle txtBtStyle = new TextButton.TextButtonStyle();
			txtBtStyle.font = font15;
			txtBtStyle.fontColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
			txtBtStyle.checked = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.down = new TextureRegionDrawable(loader.assignRegion("large_tab_select"));
			txtBtStyle.up = new TextureRegionDrawable(loader.assignRegion("large_tab_unselect"));
			txtBtStyle.checkedFontColor = Color.WHITE;
			scratchCardExTab = new TextButton("", txtBtStyle);
			Image imgScratchCardEx = new Image(loader.assignRegion("the_cao"));
			imgScratchCardEx.setPosition(
					scratchCardExTab.getWidth() / 2 - imgScratchCardEx.getWidth() / 2,
					scratchCardExTab.getHeight() / 2 - imgScratchCardEx.getHeight() / 2);
			scratchCardExTab.addActor(imgScratchCardEx);
			scratchCardExTab.setPosition(43, 44);
			// Starts checked to match the initial visibility set further down, where only the
			// scratch-card pane is shown.
			scratchCardExTab.setChecked(true);
			scratchCardExTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The scroll panes referenced here are created later in this method. Clicks
					// can only arrive after that, so the references are set by then.
					scratchCardExScroll.setVisible(true);
					itemExScroll.setVisible(false);
					regulationScroll.setVisible(false);
				}
			});
			exchangeGiftBoard.addActor(scratchCardExTab);

			itemExTab = new TextButton("", txtBtStyle);
			Image imgItemEx = new Image(loader.assignRegion("vat_pham"));
			imgItemEx.setPosition(itemExTab.getWidth() / 2 - imgItemEx.getWidth() / 2, itemExTab.getHeight() / 2 - imgItemEx.getHeight() / 2);
			itemExTab.addActor(imgItemEx);
			itemExTab.setPosition(281, 44);
			itemExTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					scratchCardExScroll.setVisible(false);
					itemExScroll.setVisible(true);
					regulationScroll.setVisible(false);
				}
			});

			exRegulationTab = new TextButton("", txtBtStyle);
			Image imgExRegulation = new Image(loader.assignRegion("quy_dinh"));
			imgExRegulation.setPosition(exRegulationTab.getWidth() / 2 - imgExRegulation.getWidth() / 2, exRegulationTab.getHeight() / 2 - imgExRegulation.getHeight() / 2);
			exRegulationTab.addActor(imgExRegulation);
			exRegulationTab.setPosition(281, 44);
			exRegulationTab.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					scratchCardExScroll.setVisible(false);
					itemExScroll.setVisible(false);
					regulationScroll.setVisible(true);
					loadingItemsLabel.setVisible(false);
				}
			});
			
			exchangeGiftBoard.addActor(exRegulationTab);

			// Makes the three tabs mutually exclusive
			new ButtonGroup<TextButton>(scratchCardExTab, itemExTab, exRegulationTab);

			scratchCardExContainer = new Table();
			scratchCardExScroll = new ScrollPane(scratchCardExContainer);	
			// All three panes share the same bounds and lie on top of each other. Visibility alone
			// decides which one is shown.
			scratchCardExScroll.setBounds(45, 100, 720, 330);
			scratchCardExScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(scratchCardExScroll);


			itemExContainer = new Table();
			itemExScroll = new ScrollPane(itemExContainer);
			itemExScroll.setBounds(45, 100, 720, 330);
			itemExScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(itemExScroll);

			Table regulationContainer = new Table();
			Button fanpage = new Button(new TextureRegionDrawable(loader.assignRegion("icon_facebook")), null);
			fanpage.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// FB
					if (Config.FANPAGE != null && Config.FANPAGE.length() > 5) {
						Gdx.net.openURI(Config.FANPAGE);
					}
				}

			});
			regulationContainer.add(fanpage).padBottom(10).padTop(30);
			regulationContainer.row();
			regulationContainer.add(new Label("Mọi thắc mắc xin vui lòng liên hệ", new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE))).padBottom(50).padTop(10);
			regulationContainer.row();
			Label regulationLabel = new Label(Documents.getExchangeRegulation(),new Label.LabelStyle(FontFactory.getFont20(), Color.WHITE));
			regulationLabel.setAlignment(Align.topLeft);
			// A wrapped Label reports no useful preferred width. The width is therefore fixed both
			// here and on the cell below, otherwise the text would not wrap to 680.
			regulationLabel.setWidth(680);
			regulationLabel.setWrap(true);
			regulationLabel.pack();
			regulationContainer.add(regulationLabel).width(680);
			regulationScroll = new ScrollPane(regulationContainer);
			regulationScroll.setBounds(45, 100, 720, 330);
			regulationScroll.setScrollingDisabled(true, false);
			exchangeGiftBoard.addActor(regulationScroll);


			scratchCardExScroll.setVisible(true);
			itemExScroll.setVisible(false);
			regulationScroll.setVisible(false);

			loadingItemsLabel = new Label("Đang tải dữ liệu...", new Label.LabelStyle(FontFactory.getFont20(), Color.DARK_GRAY));
			loadingItemsLabel.setPosition(
					(exchangeBoard.getWidth() - loadingItemsLabel.getWidth()) / 2,
					(exchangeBoard.getHeight() - loadingItemsLabel.getHeight()) / 2 + 30);
			// Added after the scroll panes so the loading text draws above them.
			exchangeGiftBoard.addActor(loadingItemsLabel);
			
			// Added last so the close button stays above every other child.
			exchangeGiftBoard.addActor(closeExchangeGiftBoard);
		}
		
		exchangeGiftBoard.clearActions();
		exchangeGiftBoard.setScale(0);
		frontStage.addActor(exchangeGiftBoard);
	}
	
	/**
	 * Rebuilds both grids from presents. The list is reordered in place, so the positions captured
	 * by the buttons below refer to the new order.
	 */
	private void initPresents() {
		scratchCardExContainer.clear();
		itemExContainer.clear();
		int count0 = 0;
		int count1 = 0;
		// count0 holds type 0; count1 holds every other type.
		for(int i=0;i<presents.size();i++) {
			if(presents.get(i).type == 0) count0++;
			else count1++;
		}
		int countIndex0 = 0;
		int countIndex1 = 0;
		
		// Reorder so that a leftover single item of each type does not sit alone in a row
		for (int i=0;i<presents.size();i++) {
			if(presents.get(i).type == 0) countIndex0++;
			else countIndex1++;
			
			if(countIndex0%3 ==1) {
				int count = 0;
				if(countIndex0 < count0) {
					// j stops at count0, which never exceeds presents.size(), so get(j) stays in
					// range. The second type-0 entry found from there is swapped into position i.
					for(int j=countIndex0;j<count0;j++) {
						if(presents.get(j).type == 0) {
							count++;
							if(count==2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
						
					}
				}
				
			}
			
			if(countIndex1%3 ==1) {
				int count = 0;
				if(countIndex1 < count1) {
					for(int j=countIndex1;j<count1;j++) {
						if(presents.get(j).type != 0) {
							count++;
							if(count==2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
					}
				}
			}
		}
		
		int index0 = 0;
		int index1 = 0;
		// Buttons are built from last to first. The grid puts the short row first: with 7 type-0
		// presents, count is 1, so the rows hold 1, 3 and 3 buttons.
		for (int i=presents.size()-1;i>=0;i--) {
			final int id = presents.get(i).id;
			final int index = i;
			final int distancePresent = 15; 
			final int distancePresentY = 30; 
			Button button = new Button(
					new TextureRegionDrawable(loader.assignRegion("present_board_down")),
					new TextureRegionDrawable(loader.assignRegion("present_board_down")));
			button.addListener(new ClickListener(){
				public void clicked(InputEvent event, float x, float y) {
					presentId = id;
					String messge = "Bạn có chắc chắn đổi một " + presents.get(index).des + " với giá " +
							NumberFormat.getInstance().format(presents.get(index).fee) +
							" không?";
					// dialogWidth - 60 leaves 30 on each side for the centred text.
					messge = Utils.alignString(messge, dialogWidth - 60, FontFactory.getFont20());
					
					presentConfirmLabel.setText(messge);

					presentConfirmLabel.pack();
					presentConfirmLabel.setPosition((dialogWidth - presentConfirmLabel.getWidth()) / 2, 60);

					// Drops the handler left by the previously clicked present, so a confirm sends
					// a single request. This also removes Button's own click listener, so pressed
					// feedback comes only from the tint.
					okPresentConfirmTable.clearListeners();
					okPresentConfirmTable.addListener(new ClickListener(){
						public boolean touchDown(InputEvent event, float x, float y,
									int pointer, int button) {
							if (button == Input.Buttons.LEFT) {
								okPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1.0f);
								return true;
							}
							return false;
						}

						// Runs only after the left-button touchDown above returned true. It sends
						// whichever presentId was set by the last clicked present.
						public void touchUp(InputEvent event, float x, float y,
								int pointer, int button) {
							okPresentConfirmTable.setColor(1.0f, 1.0f, 1.0f, 1.0f);

							ISFSObject params = new SFSObject();
							params.putInt("id",presentId);
							connector.send("lobby.exchange_gift", params, true);

							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(
									Actions.parallel(
											Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
											Actions.alpha(0, 0.6f, Interpolation.fade)));
							alertMarquee.setVisible(false);
						}
					});
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(
							Actions.parallel(
									Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
									Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			
			// Placeholder shown until the downloader fills the image from presents.get(i).img.
			TextureRegion region = loader.assignRegion("present_default");
			
			Image image = new Image(region);
			presentImgDownloader.download(presents.get(i).img, image);
			image.setPosition(5, 5);
			button.addActor(image);
			
			Label label = new Label(NumberFormat.getInstance().format(presents.get(i).fee), new Label.LabelStyle(font20, Color.WHITE));
			label.setPosition(94 - label.getWidth()/2,150);
			button.addActor(label);
			
			if(presents.get(i).type == 0) {
			// Full rows of three: the left cell gets 5 outer padding, the middle cell 15 on both
			// sides, the right cell 5 on its outer side, and a row break follows the third.
			if(count0 % 3==0) {
				if(index0 % 3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
				else if(index0 % 3 == 1) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
				else if(index0 % 3 == 2) {
					scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
					scratchCardExContainer.row();
				}
			}else {
				// The first count0 % 3 buttons form the short leading row. After it, (index0 -
				// count) restarts the three-per-row pattern at 0.
				int count = count0%3;
				if(index0<count){
					if(index0 % 3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					if(index0 == count-1) scratchCardExContainer.row();
				}else {
					if((index0-count)%3 == 0) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else if((index0-count)%3 == 1) scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					else if((index0-count)%3 == 2) {
						scratchCardExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
						scratchCardExContainer.row();
					}
				}
				
			}
			index0++;
			}else {
				if(count1 % 3==0) {
					if(index1 % 3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
					else if(index1 % 3 == 1) itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
					else if(index1 % 3 == 2) {
						itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
						itemExContainer.row();
					}
				}else {
					int count = count1%3;
					if(index1<count){
						if(index1 % 3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
						else itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
						if(index1 == count-1) itemExContainer.row();
					}else {
						if((index1-count)%3 == 0) itemExContainer.add(button).padBottom(distancePresentY).padLeft(5).padRight(distancePresent);
						else if((index1-count)%3 == 1) itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent);
						else if((index1-count)%3 == 2) {
							itemExContainer.add(button).padBottom(distancePresentY).padLeft(distancePresent).padRight(5);
							itemExContainer.row();
						}
					}
					
				}
				index1++;
			}
		}
	}

	private Label presentConfirmLabel;

	private Button cancelPresentConfirmTable, okPresentConfirmTable;

	private Table presentConfirmTable;

	/**
	 * Builds the confirm dialog once. Each call resets it to scale 0 on the front stage, and
	 * clicking a present scales it to 1.
	 */
	private void initPresentConfirmBoard() {


		if (presentConfirmTable == null) {
			presentConfirmTable = new Table();
			presentConfirmTable.setTransform(true);

			// A capture listener sees every touch inside the dialog first and marks it handled. It
			// does not stop the event, so the yes and no buttons still receive it.
			presentConfirmTable.addCaptureListener(new ClickListener() {
				@Override
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});

			Image backImage = new Image(loader.assignRegion("dialog"));
			presentConfirmTable.addActor(backImage);
			presentConfirmTable.setPosition(
					(Game.VIRTUAL_WIDTH - backImage.getWidth()) / 2,
					(Game.VIRTUAL_HEIGHT - backImage.getHeight()) / 2);
			// The origin is the dialog image centre, so the scale animation opens and closes
			// around the middle of the dialog.
			presentConfirmTable.setOrigin(backImage.getWidth() / 2, backImage.getHeight() / 2);

			// Init Label
			presentConfirmLabel = new Label("", new Label.LabelStyle(font20, Color.WHITE));
			presentConfirmTable.addActor(presentConfirmLabel);

			okPresentConfirmTable = new Button(
					new TextureRegionDrawable(loader.assignRegion("button_yes_up")),
					null
			);
			okPresentConfirmTable.setPosition(212, 186);
			presentConfirmTable.addActor(okPresentConfirmTable);

			cancelPresentConfirmTable = new Button(
					new TextureRegionDrawable(loader.assignRegion("button_no_up")),
					null
			);
			cancelPresentConfirmTable.setPosition(40, 186);

			cancelPresentConfirmTable.addListener(new ClickListener(){
				public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						cancelPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1.0f);
						return true;
					}
					return false;
				}

				// Cancel only closes the dialog. No request is sent and presentId is left as it
				// was.
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					cancelPresentConfirmTable.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(
							Actions.parallel(
									Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
									Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			presentConfirmTable.addActor(cancelPresentConfirmTable);
		}

		presentConfirmTable.clearActions();
		presentConfirmTable.setScale(0);
		frontStage.addActor(presentConfirmTable);
	}

}
