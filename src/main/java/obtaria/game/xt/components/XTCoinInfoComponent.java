/*
 * Coin state with a name, value, DEFAULT/FLY/STAND group and render delay; createCoin sets value,
 * group and delayRenderer.
 */
package obtaria.game.xt.components;

import braravan.Component;

public class XTCoinInfoComponent implements Component{
	public String name = "coin";
	public int value = 1;
	public Group group = Group.DEFAULT; 
	public float delayRenderer = 0;
	
	public static enum Group{
		DEFAULT,
		FLY,
		STAND,
	}
	
	@Override
	public void reset() {
		group = Group.DEFAULT;
		name = "coin";
		value = 0;
		delayRenderer = 0;
	}
	
}
