package obtaria.game.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import java.util.List;

import obtaria.connect.ISFSConnector;
import obtaria.game.objects.StretchImage;
import obtaria.game.utils.FontFactory;
import obtaria.game.utils.SceneLoader;
import obtaria.impl.Game;
import obtaria.impl.ManualState;
import obtaria.utils.Utils;

/**
 * Lobby screen with three pop-up boards (reset, quit, back options). Each is built once, then
 * hidden at scale 0 and re-added to frontStage on every init call.
 */
public class LobbyScene extends ManualState {
    private BitmapFont font20;
	/**
	 * This initializer reads parent from ManualState, so parent must already be set when the
	 * ManualState constructor returns.
	 */
	private SceneLoader loader = new SceneLoader(parent,
			new String[]{"atlas/_eee.atlas", "atlas/_kkk.atlas", "atlas/_mmm.atlas"});
	private Stage frontStage;
	
	private Table resetBoard;
	private TextButton exitTextButton;
	private TextButton logoutTextButton;
	private Label label;
	private StretchImage alertMarquee;
	private StretchImage marquee;
	private List<Button> allSmsButton;
	private Table backOptionsTable;
	private TextureRegion background;
	private ISFSConnector connector;
	private Table paymentBoard;
	private Table quitBoard;
	Button cancelQuitButton;
	Button noResetButton;
	Button okQuitButton;
	Button okResetButton;
	
    /**
     * Builds the low-balance dialog on first call only. Later calls reuse the same actors and just
     * reset its state.
     */
    private void initAskReset(){
		if (resetBoard == null) {
			resetBoard = new Table();
			// Transform must be on, or scaleTo on this table would not scale its children and the
			// open/close animation would not show.
			resetBoard.setTransform(true);
			
			Image backBoard = new Image(loader.assignRegion("dialog"));
			resetBoard.addActor(backBoard);
			
			// Origin at the dialog centre makes the scale animation grow and shrink around the
			// middle, not the bottom-left corner.
			resetBoard.setOrigin(backBoard.getWidth()/2, backBoard.getHeight()/2);
			resetBoard.setPosition((Game.VIRTUAL_WIDTH - backBoard.getWidth())/2, (Game.VIRTUAL_HEIGHT - backBoard.getHeight())/2);
			
			// Wraps the text to the dialog width minus 40 px, so a 500 px dialog gives 460 px
			// lines. The label is then centred.
			String message = Utils.alignString("Bạn không còn đủ tiền để tiếp tục chơi, bạn có muốn nạp thêm tiền?", backBoard.getWidth() - 40, font20);
	        Label label = new Label(message, new LabelStyle(font20, Color.WHITE));
	        
	        label.setPosition((backBoard.getWidth() - label.getWidth())/2, 40);
	        resetBoard.addActor(label);
			
			okResetButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			// Yes sits 40 px from the right edge, mirroring No at x = 40.
			okResetButton.setPosition(backBoard.getWidth() - okResetButton.getWidth() - 40, 180);
			okResetButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true only for the left button means touchUp is delivered only
					// after a left press. Other buttons are ignored.
					if (button == Input.Buttons.LEFT){
						okResetButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// Runs on any release after a left press, wherever the pointer ends up.
					okResetButton.setColor(1, 1, 1, 1);
					
					resetBoard.clearActions();
					// Hide animation: scale to 0 in 0.4 s and fade out in 0.6 s. The board stays
					// on the stage.
					resetBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					// allSmsButton may be null. When present, its pressed tints are cleared before
					// the payment board appears.
					if(allSmsButton!=null){
	    		  		for(int i=0;i<allSmsButton.size();i++){
	    		  			allSmsButton.get(i).setColor(1, 1, 1, 1);
	    		  		}
					}
		        	// paymentBoard must already exist when Yes is released, or this throws.
		        	paymentBoard.clearActions();
		        	paymentBoard.addAction(parallel(scaleTo(1, 1, 0.4f, Interpolation.swingOut), alpha(1, 0.6f, Interpolation.fade)));
				}
			});
			resetBoard.addActor(okResetButton);
			
			noResetButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			noResetButton.setPosition(40, 180);
			noResetButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						noResetButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					
					noResetButton.setColor(1, 1, 1, 1);
					
					resetBoard.clearActions();
					resetBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					marquee.setVisible(false);
				}
			});
			resetBoard.addActor(noResetButton);
		}
		// Drop any half-run animation and start fully shrunk, so the caller must animate the board
		// in.
		resetBoard.clearActions();
		resetBoard.setScale(0);
		// Adding again moves an existing board to the top of frontStage instead of duplicating it.
		frontStage.addActor(resetBoard);
		
	}
	private void initQuitBoard(){
		if (quitBoard == null) {
			quitBoard = new Table();
			quitBoard.setTransform(true);
			
			// Accepts every touch that reaches the board, so presses on the dialog itself are
			// consumed here.
			quitBoard.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
			});
			
			Image backImage = new Image(loader.assignRegion("dialog"));
			quitBoard.addActor(backImage);
			quitBoard.setPosition((Game.VIRTUAL_WIDTH - backImage.getWidth())/2, (Game.VIRTUAL_HEIGHT - backImage.getHeight())/2);
			quitBoard.setOrigin(backImage.getWidth()/2, backImage.getHeight()/2);
			
			Label quitLabel = new Label("Bạn muốn thoát game?", new LabelStyle(font20, Color.WHITE));
			quitLabel.setPosition((backImage.getWidth() - quitLabel.getWidth())/2, 70);
			quitBoard.addActor(quitLabel);
			
			okQuitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_yes_up")), null);
			okQuitButton.setPosition(212, 186);
			okQuitButton.addListener(new ClickListener(){
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						okQuitButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// No colour reset is needed because the app is exiting.
					Gdx.app.exit();
				}
				
			});
			
			quitBoard.addActor(okQuitButton);
			
			cancelQuitButton = new Button(new TextureRegionDrawable(loader.assignRegion("button_no_up")), null);
			cancelQuitButton.setPosition(40, 186);
			cancelQuitButton.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (button == Input.Buttons.LEFT){
						cancelQuitButton.setColor(0.8f, 0.8f, 0.8f, 1);
						return true;
					}
					return false;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					
					cancelQuitButton.setColor(1, 1, 1, 1);
					
					quitBoard.clearActions();
					quitBoard.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					alertMarquee.setVisible(false);
				}
				
			});
			quitBoard.addActor(cancelQuitButton);
		}
		quitBoard.clearActions();
		quitBoard.setScale(0);
		frontStage.addActor(quitBoard);
	}
	
	/**
	 * Builds the back-options menu on first call. Later calls only hide it again and re-add it.
	 */
	private void initBackOptions(){
		if (backOptionsTable == null) {
			backOptionsTable = new Table();
			backOptionsTable.setTransform(true);
			backOptionsTable.setPosition(15, 60);
			Image background = new Image(loader.assignRegion("back_options"));
			backOptionsTable.addActor(background);
			
			TextButtonStyle textBtStytle = new TextButtonStyle();
	        textBtStytle.font = FontFactory.getFont22();
	        textBtStytle.fontColor = Color.WHITE;
	        
	        logoutTextButton = new TextButton("Đăng xuất", textBtStytle);
			logoutTextButton.setBounds(0, 10, 200, 65);
			logoutTextButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Log out before switching to LoginState. The close animation is queued
					// afterwards on this table.
					connector.logout();
					
					parent.changeState("LoginState");
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
					
				}
				
			});
			backOptionsTable.addActor(logoutTextButton);
	        
			
			exitTextButton = new TextButton("Thoát game", textBtStytle);
			exitTextButton.setBounds(0, 65, 200, 65);
			exitTextButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// exit() only schedules shutdown, so the close animation below is still
					// queued.
					Gdx.app.exit();
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
				}
				
			});
			backOptionsTable.addActor(exitTextButton);
			
			TextButton closeOptions = new TextButton("Đóng", textBtStytle);
			closeOptions.setBounds(0, 130, 200, 65);
			closeOptions.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					backOptionsTable.clearActions();
					backOptionsTable.addAction(parallel(scaleTo(0, 0, 0.4f, Interpolation.swingIn), alpha(0, 0.6f, Interpolation.fade)));
					
				}
				
			});
			backOptionsTable.addActor(closeOptions);
		}
		backOptionsTable.clearActions();
		backOptionsTable.setScale(0);
		frontStage.addActor(backOptionsTable);
	}
}
