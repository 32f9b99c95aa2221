package obtaria.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import java.util.Vector;

import obtaria.connect.ISFSConnector;
import obtaria.game.core.GameBai;
import obtaria.game.objects.Level;
import obtaria.game.objects.LevelUp;
import obtaria.game.objects.StretchImage;
import obtaria.impl.Game;
import obtaria.utils.Utils;

public abstract class Scene extends obtaria.impl.State {
	/**
	 * This initializer runs after the State constructor returns, so parent must already be set by
	 * then.
	 */
	protected Viewport viewport = new FitViewport(Game.VIRTUAL_WIDTH, Game.VIRTUAL_HEIGHT,
			parent.getCamera());

	private BitmapFont font20;
	private float dialogWidth;

	private Table toast;
	private Label label;

	private StretchImage marquee,alertMarquee;
	private LevelUp levelUp;
	private Table vipRequestBoard;
	private Label vipRequestLabel;

	private Image signalImage;
	private TextureRegionDrawable drawable;
	private TextureRegionDrawable[] wifiSignal, mobiSignal;
	private float signalTime = -1;
	private float levelUpTime = -1;
	private Vector<Level> levelUps = new Vector<Level>();

	public synchronized void toast(String message) {
		if (message != null && message.length() > 0) {
			label.setText(message);
			label.pack();
			// With a label 200 wide, x is (VIRTUAL_WIDTH - 200) / 2.
			toast.setPosition((Game.VIRTUAL_WIDTH - label.getWidth()) / 2, 300);
			toast.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
			// A new message cancels the running animation and starts over: fade in over .2s, hold
			// 3s, fade out over .3s, then shrink to zero scale.
			toast.clearActions();
			toast.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, .2f, Interpolation.fade),
					Actions.scaleTo(1, 1, .2f, Interpolation.swingOut), Actions.delay(3), Actions.alpha(1),
					Actions.alpha(0, .3f, Interpolation.fade), Actions.scaleBy(-1, -1)));
		}
	}

	protected void showLevelUp(float x, float y, int level) {
		// A new level-up is queued while one is showing or others wait, so they appear in call
		// order.
		if (levelUps.size() > 0 || levelUpTime >= 0) {
			levelUps.add(new Level(x, y, level));
		} else {
			levelUpTime = 0;
			levelUp.setLevel(level);
			// This centres the badge on (x, y).
			levelUp.setPosition(x - levelUp.getWidth() / 2, y
					- levelUp.getHeight() / 2);
			levelUp.show();
		}
	}

	public void onConnectionInterrupt() {
		toast("K\u1ebft n\u1ed1i m\u1ea1ng b\u1ecb gi\u00e1n \u0111o\u1ea1n");
	}

	public void onConnectionAlive() {
		toast("K\u1ebft n\u1ed1i l\u1ea1i th\u00e0nh c\u00f4ng");
	}

	protected void showRequestVIPBoard(int level) {
		// The marquee is shown only when alertMarquee is hidden.
		if(!alertMarquee.isVisible()) marquee.setVisible(true);
		String message = "\u0110\u1ec3 ch\u01a1i \u1edf b\u00e0n n\u00e0y b\u1ea1n c\u1ea7n \u0111\u1ea1t level "
				+ level + " ho\u1eb7c l\u00e0 VIP. B\u1ea1n c\u00f3 mu\u1ed1n tr\u1edf th\u00e0nh VIP?";
		message = Utils.alignString(message, dialogWidth - 40f, font20);
		vipRequestLabel.setText(message);
		vipRequestLabel.pack();
		vipRequestLabel.setPosition((dialogWidth - vipRequestLabel.getWidth())/2, 60);
		vipRequestBoard.clearActions();
		vipRequestBoard.addAction(Actions.parallel(
				Actions.scaleTo(1, 1, .4f, Interpolation.swingOut),
				Actions.alpha(1, .6f, Interpolation.fade)));
	}
	
	public void changeSignalStrength(int quality) {
		// Only quality 0 and 3 restart signalTime from 0; 1 and 2 leave it at -1, and values
		// outside 0..3 leave the image as it is.
		signalTime = -1;
		// The signal arrays need at least four entries, and the handler does nothing when the
		// array for the current network is null.
		if(GameBai.network == GameBai.Network.Wireless && wifiSignal!=null) {
			if(quality == 0) {
				signalTime = 0;
				drawable = wifiSignal[0];
				signalImage.setDrawable(drawable);
				toast("K\u1ebft n\u1ed1i m\u1ea1ng v\u1eeba m\u1ea5t!");
			} else if(quality == 3){
				signalTime = 0;
				drawable = wifiSignal[1];
				signalImage.setDrawable(drawable);
			} else if(quality == 2) {
				signalImage.setDrawable(wifiSignal[2]);
			} else if(quality == 1) {
				signalImage.setDrawable(wifiSignal[3]);
			}
		} else if(GameBai.network == GameBai.Network.MobiData && mobiSignal!=null) {
			if(quality == 0) {
				signalTime = 0;
				drawable = mobiSignal[0];
				signalImage.setDrawable(drawable);
				toast("K\u1ebft n\u1ed1i m\u1ea1ng v\u1eeba m\u1ea5t!");
			} else if(quality == 3){
				signalTime = 0;
				drawable = mobiSignal[1];
				signalImage.setDrawable(drawable);
			} else if(quality == 2) {
				signalImage.setDrawable(mobiSignal[2]);
			} else if(quality == 1) {
				signalImage.setDrawable(mobiSignal[3]);
			}
		}
	}

	// Cuts the name so it fits the width, ending it with "..." when shortened
	private String checkLengthOfString(String userName, BitmapFont font,
			float width) {
		char[] ch = userName.toCharArray();
		String result = "";
		String temp = "";
		final float off = font.getBounds("...").width;
		for (int i = 0; i < ch.length; i++) {
			temp += ch[i];
			BitmapFont.TextBounds bound = font.getBounds(temp);
			// Each prefix is measured with room left for "...", so a name that fits the full width
			// but not width minus "..." is still cut.
			if (bound.width > width - off)
				break;
			result += ch[i];
		}
		// A name that fits whole gets no "..."; an empty name returns "".
		if (result.length() != userName.length())
			result += "...";
		return result;
	}
	
	@Override
	public void resize(float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		// The size arguments are ignored; the viewport always takes the real screen size.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public abstract int getMySeat();
	protected abstract void onBackPressed();
	protected abstract void onUpdate(float deltaTime);
	protected abstract void onUpdateResponseQueue(String cmd, ISFSObject params);
	protected abstract void onRender(SpriteBatch batch);
	public abstract void onChangeAvatar(String url);
	public abstract void onBonusMoney(int seat, long amount);
	public abstract void onChangeMoney(long amount);
	protected abstract void initialize();
	protected abstract void onChatHandle(String name,String message);
	protected abstract void onPause();
	protected abstract void onResume();
	
	public enum State {
		Loading, Running
	}

	private class SfsChatListener implements ISFSConnector.OnChatListener {

		@Override
		public void response(String message, String sender) {
			// The arguments are swapped here, so the sender comes first.
			onChatHandle(sender, message);
		}
	}
}
