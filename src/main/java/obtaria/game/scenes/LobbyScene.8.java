package obtaria.game.scenes;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.text.NumberFormat;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.ImageDownloader;
import obtaria.game.objects.Present;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

/**
 * Lobby state that lays out exchangeable presents in two grids of three columns and asks for
 * confirmation before sending an exchange request.
 */
public class LobbyScene extends ManualState {

	private SceneLoader loader = new SceneLoader(parent, new String[]{
			"atlas/_eee.atlas",
			"atlas/_kkk.atlas",
			"atlas/_mmm.atlas"});
	
	private StretchImage alertMarquee;
	private BitmapFont font20;
	private Label label;
	private Table scratchCardExContainer;
	private Table itemExContainer;
	
	private Stage frontStage;
	private Table presentConfirmTable;
	private Label presentConfirmLabel;
	Button okPresentConfirmTable;
	Button cancelPresentConfirmTable;
	
	private ISFSConnector connector;
	private List<Present> presents;
	private ImageDownloader presentImgDownloader;
	private int presentId;
	private float dialogWidth;
	
	/**
	 * Rebuilds both grids and reorders presents in place. Click handlers read presents by index,
	 * so the list must not change between layout and a click.
	 */
	private void initPresents() {
		scratchCardExContainer.clear();
		itemExContainer.clear();
		
		// Type 0 goes to the scratch-card grid; any other type goes to the item grid.
		int scratchCardCnt = 0;
		int sc = 0;
		int itemCnt = 0;
		int i = 0;
		for (i = 0; i < presents.size(); i++) {
			if (presents.get(i).type == 0) {
				scratchCardCnt++;
			} else {
				itemCnt++;
			}
		}
		
		// reorder presents before laying them out
		int posCntScrath = 0;
		int posCntItem = 0;
		// Whenever a counter sits at 1, 4, 7 and so on, entry i is swapped with the second
		// matching entry found from index posCnt up to that type's count. Both checks run on every
		// index, whatever its type.
		for (i = 0; i < presents.size(); i++) {
			if (presents.get(i).type == 0) {
				posCntScrath++;
			} else {
				posCntItem++;
			}
			if (posCntScrath % 3 == 1) {
				sc = 0;
				if (posCntScrath < scratchCardCnt) {
					for (int j = posCntScrath; j < scratchCardCnt; j++) {
						if (presents.get(j).type == 0) {
							sc++;
							if (sc == 2) {
								Present present = presents.get(i);
								presents.set(i, presents.get(j));
								presents.set(j, present);
								break;
							}
						}
					}
				}
			}
			if (posCntItem % 3 == 1) {
				sc = 0;
				if (posCntItem < itemCnt) {
					for (int j = posCntItem; j < itemCnt; j++) {
						if (presents.get(j).type != 0) {
							sc++;
							if (sc == 2) {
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
		
		int scPos = 0;
		int itemPos = 0;
		// Walks from last to first. A count not divisible by 3 puts the short row first, e.g. 5
		// cards give a row of 2 and then a row of 3.
		for (i = presents.size() - 1; i >= 0; i--) {
			final int id = presents.get(i).id;
			final int index = i;
			
			// Outer cells get 5 px at the grid edge and inner edges get 15 px each, so neighbours
			// end up 30 px apart.
			final int distancePresent = 15;
			final int distancePresentY = 30;
			
			final Button present = new Button(new TextureRegionDrawable(loader.assignRegion("present_board_down")), new TextureRegionDrawable(loader.assignRegion("present_board_down")));
			present.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Kept in a field because the OK listener reads it on release, so the most
					// recently opened present is the one exchanged.
					presentId = id;
					String message = Utils.alignString("Bạn có chắc chắn đổi một " + presents.get(index).des + " với giá " + NumberFormat.getInstance().format(presents.get(index).fee) + " không?", dialogWidth - 60, FontFactory.getFont20());
					presentConfirmLabel.setText(message);
					presentConfirmLabel.pack();
					presentConfirmLabel.setPosition((dialogWidth - presentConfirmLabel.getWidth())/2, 60);
					
					// Drops the previous present's OK listener so one release sends only one
					// request. This also removes any listener the Button registered itself.
					okPresentConfirmTable.clearListeners();
					okPresentConfirmTable.addListener(new ClickListener(){
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							if (button == Input.Buttons.LEFT) {
								okPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1);
								return true;
							}
							return false;
						}
						// touchUp is overridden without calling super, so the request goes out on
						// any release after a left press, even one off the button.
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
							okPresentConfirmTable.setColor(1, 1, 1, 1);
							ISFSObject data = new SFSObject();
							data.putInt("id", presentId);
							connector.send("lobby.exchange_gift", data, true);
							// Clearing actions first stops a running show animation from fighting
							// the hide.
							presentConfirmTable.clearActions();
							presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
																		   Actions.alpha(0, 0.6f, Interpolation.fade)));
							alertMarquee.setVisible(false);
						}
					});
					
					presentConfirmTable.clearActions();
					presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut),
											 					   Actions.alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			TextureRegion present_default = loader.assignRegion("present_default");
			Image presentImg = new Image(present_default);
			presentImgDownloader.download(presents.get(index).img, presentImg);
			presentImg.setPosition(5, 5);
			present.addActor(presentImg);
			Label pricePresent = new Label(NumberFormat.getInstance().format(presents.get(index).fee), new LabelStyle(font20, Color.WHITE));
			// Centres the price around x = 94 on the board.
			pricePresent.setPosition(94 - pricePresent.getWidth()/2, 150);
			present.addActor(pricePresent);
			if (presents.get(index).type == 0) {
				if (scratchCardCnt % 3 == 0) {
					if (scPos % 3 == 0) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
					} else if (scPos % 3 == 1) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
					} else if (scPos % 3 == 2) {
						scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
						scratchCardExContainer.row();
					}
				} else {
					if (scPos < (scratchCardCnt % 3)) {
						if (scPos % 3 == 0) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						}
						if (scPos == (scratchCardCnt % 3) - 1) {
							scratchCardExContainer.row();
						}
					} else {
						if ((scPos - (scratchCardCnt % 3)) % 3 == 0) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else if ((scPos - (scratchCardCnt % 3)) % 3 == 1) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						} else if ((scPos - (scratchCardCnt % 3)) % 3 == 2) {
							scratchCardExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
							scratchCardExContainer.row();
						}
					}
				}
				scPos++;
			} else {
				if (itemCnt % 3 == 0) {
					if (itemPos % 3 == 0) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
					} else if (itemPos % 3 == 1) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
					} else if (itemPos % 3 == 2) {
						itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
						itemExContainer.row();
					}
				} else {
					if (itemPos < (itemCnt % 3)) {
						if (itemPos % 3 == 0) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						}
						if (itemPos == (itemCnt % 3) - 1) {
							itemExContainer.row();
						}
					} else {
						if ((itemPos - (itemCnt % 3)) % 3 == 0) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(5).padRight(distancePresent); // left
						} else if ((itemPos - (itemCnt % 3)) % 3 == 1) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(distancePresent); // center
						} else if ((itemPos - (itemCnt % 3)) % 3 == 2) {
							itemExContainer.add(present).padBottom(distancePresentY).padLeft(distancePresent).padRight(5); // right
							itemExContainer.row();
						}
					}
				}
				itemPos++;
			}
		}
		
	}
	
	private void initPresentConfirmBoard() {
		if (presentConfirmTable == null) {
			presentConfirmTable = new Table();
			// A Table only applies scale when transform is on, and the show and hide animations
			// depend on it.
			presentConfirmTable.setTransform(true);
			
			// Claims every press on the dialog so the stage treats it as handled.
			presentConfirmTable.addCaptureListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			
			Image back = new Image(loader.assignRegion("dialog"));
			presentConfirmTable.addActor(back);
			
			presentConfirmTable.setPosition((Game.VIRTUAL_WIDTH - back.getWidth()) / 2.0f, (Game.VIRTUAL_HEIGHT - back.getHeight()) / 2.0f);
			// A centred origin makes the dialog grow and shrink from its middle.
			presentConfirmTable.setOrigin(back.getWidth()/2.0f, back.getHeight()/2.0f);
			
			presentConfirmLabel= new Label("", new LabelStyle(font20, Color.WHITE));
			presentConfirmTable.addActor(presentConfirmLabel);
			
			okPresentConfirmTable = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okPresentConfirmTable.setPosition(212, 186);
			presentConfirmTable.addActor(okPresentConfirmTable);
			
			cancelPresentConfirmTable = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelPresentConfirmTable.setPosition(40, 186);
			cancelPresentConfirmTable.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT) {
						cancelPresentConfirmTable.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					cancelPresentConfirmTable.setColor(1, 1, 1, 1);
					presentConfirmTable.clearActions();
					// Cancel only hides the dialog; nothing is sent.
					presentConfirmTable.addAction(Actions.parallel(Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
																  Actions.alpha(0, 0.6f, Interpolation.fade)));
				}
			});
			presentConfirmTable.addActor(cancelPresentConfirmTable);
			
		}
		// Each call starts the dialog collapsed at scale 0; only alpha is left as it was.
		presentConfirmTable.clearActions();
		presentConfirmTable.setScale(0f);
		
		// The dialog is built once and reused. Re-adding it moves it to the top of frontStage each
		// call.
		frontStage.addActor(presentConfirmTable);
	}
	
}
