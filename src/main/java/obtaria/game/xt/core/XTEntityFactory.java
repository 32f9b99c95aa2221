/*
 * Builds entities: each method creates an entity in the given World, gets components from
 * world.createComponent, fills them from its arguments, attaches them, registers the entity under
 * an XTConfig.Group name with the World's GroupManager and returns it. Every entity gets a
 * position component; cards, users and coins also get a two-slot XTEasingComponent that
 * XTEntityUtils.tweeningPosition later writes x and y tweens into. Optional components follow the
 * arguments: touch for touchable cards, expiry for a positive delay, and a cloud avatar when a URL
 * is given.
 */
package obtaria.game.xt.core;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import obtaria.game.pk.components.PKCloudComponent;
import obtaria.game.xt.components.XTBoundComponent;
import obtaria.game.xt.components.XTBrightnessComponent;
import obtaria.game.xt.components.XTCardInfoComponent;
import obtaria.game.xt.components.XTCoinInfoComponent;
import obtaria.game.xt.components.XTCoinWinComponent;
import obtaria.game.xt.components.XTDimensionComponent;
import obtaria.game.xt.components.XTEasingComponent;
import obtaria.game.xt.components.XTExpiresComponent;
import obtaria.game.xt.components.XTPositionComponent;
import obtaria.game.xt.components.XTSpriteComponent;
import obtaria.game.xt.components.XTTouchComponent;
import obtaria.game.xt.components.XTUserInfoComponent;

public class XTEntityFactory {
	/**
	 * Builds a card at (x, y) in the CARDS group. Note the order scaleY then scaleX: scaleY
	 * becomes both MAX_SCALE and the starting scaleY, so passing 0.6 and -0.6 keeps the declared
	 * scale defaults but lowers MAX_SCALE from 1 to 0.6. Touch is added only when touchable is
	 * true, and expiry only when delay is above 0.
	 */
	public static Entity createCard(World world,float x, float y,int value,boolean touchable,float delay,float delayRenderer,float scaleY, float scaleX, XTCardInfoComponent.Group group){
		Entity e = world.createEntity();
		XTPositionComponent posCom = world.createComponent(XTPositionComponent.class);
		posCom.x = x;
		posCom.y = y;
		e.addComponent(posCom);
		
		XTCardInfoComponent infoCom = world.createComponent(XTCardInfoComponent.class);
		infoCom.value = value;
		infoCom.group = group;
		infoCom.delayRenderer = delayRenderer;
		infoCom.MAX_SCALE = scaleY;
		infoCom.scaleX = scaleX;
		// Reads MAX_SCALE just set above, so the card starts at its maximum vertical scale;
		// running this before that assignment would copy the old MAX_SCALE instead.
		infoCom.scaleY = infoCom.MAX_SCALE;
		e.addComponent(infoCom);
		
		XTDimensionComponent dimCom = world.createComponent(XTDimensionComponent.class);
		e.addComponent(dimCom);
		
		// Two slots per array, index 0 for x and 1 for y as tweeningPosition writes them; types
		// start null and numbers 0 until a tween is set.
		XTEasingComponent easyCom = world.createComponent(XTEasingComponent.class);
		easyCom.types = new XTEasingComponent.Type[2];
		easyCom.times = new float[2];
		easyCom.begins = new float[2];
		easyCom.changes = new float[2];
		easyCom.delays = new float[2];
		easyCom.durations = new float[2];
		e.addComponent(easyCom);
		
		if(touchable){
			XTTouchComponent touCom = world.createComponent(XTTouchComponent.class);
			e.addComponent(touCom);
		}
		// A delay of 0 or less attaches no XTExpiresComponent at all, rather than one holding
		// delay 0.
		if(delay > 0){
			XTExpiresComponent expCom = world.createComponent(XTExpiresComponent.class);
			expCom.delay = delay;
			e.addComponent(expCom);
		}
		
		GroupManager groupMan = world.getManager(GroupManager.class);
		groupMan.add(e, XTConfig.Group.CARDS);
		return e;
	}
	
	/**
	 * Builds a scene sprite in the SCENES group; scale, colour and index keep their defaults. It
	 * gets no easing component, so tweeningPosition leaves it unchanged.
	 */
	public static Entity createSprite(World world,float x, float y,float rotation,String name,XTSpriteComponent.Layer layer){
		Entity e = world.createEntity();
		XTPositionComponent posCom = world.createComponent(XTPositionComponent.class);
		posCom.x = x;
		posCom.y = y;
		e.addComponent(posCom);
		
		XTDimensionComponent dimCom = world.createComponent(XTDimensionComponent.class);
		e.addComponent(dimCom);
		
		XTSpriteComponent sprRenCom = world.createComponent(XTSpriteComponent.class);
		sprRenCom.name = name;
		sprRenCom.layer = layer;
		sprRenCom.rotation = rotation;
		e.addComponent(sprRenCom);
		
		GroupManager groupMan = world.getManager(GroupManager.class);
		groupMan.add(e, XTConfig.Group.SCENES);
		return e;
	}
	
	/**
	 * Builds a player in the USERS group; state codes 1 and 2 map to PLAYING and VIEW, and any
	 * other number leaves state untouched.
	 */
	public static Entity createUser(World world,float x, float y,String name, String id, long money, String urlAvatar, int seat, int state, boolean isVIP){
		Entity e = world.createEntity();
		XTPositionComponent posCom = world.createComponent(XTPositionComponent.class);
		posCom.x = x;
		posCom.y = y;
		e.addComponent(posCom);
		
		XTUserInfoComponent infoCom = world.createComponent(XTUserInfoComponent.class);
		infoCom.name = name;
		infoCom.id = id;
		infoCom.money = money;
		infoCom.seat = seat;
		infoCom.isVIP = isVIP; 
		if(state == XTConfig.STATE_USER_PLAYING){
			infoCom.state = XTUserInfoComponent.State.PLAYING;
		}else if(state == XTConfig.STATE_USER_VIEWING){
			infoCom.state = XTUserInfoComponent.State.VIEW;
		}
		e.addComponent(infoCom);
		
		// A null urlAvatar adds no PKCloudComponent; a non-null one is stored as its url, not in
		// XTUserInfoComponent.avatar.
		if(urlAvatar != null){
			PKCloudComponent cloCom = world.createComponent(PKCloudComponent.class);
			cloCom.url = urlAvatar;
			e.addComponent(cloCom);
		}
		
		XTBrightnessComponent briCom = world.createComponent(XTBrightnessComponent.class);
		e.addComponent(briCom);
		
		XTBoundComponent  boundCom =  world.createComponent(XTBoundComponent.class);
		e.addComponent(boundCom);
		
		// Same two-slot easing layout as createCard, so users can be moved with tweeningPosition.
		XTEasingComponent easyCom = world.createComponent(XTEasingComponent.class);
		easyCom.types = new XTEasingComponent.Type[2];
		easyCom.times = new float[2];
		easyCom.begins = new float[2];
		easyCom.changes = new float[2];
		easyCom.delays = new float[2];
		easyCom.durations = new float[2];
		e.addComponent(easyCom);
		
		GroupManager groupMan = world.getManager(GroupManager.class);
		groupMan.add(e, XTConfig.Group.USERS);
		return e;
	}
	
	/**
	 * Builds a coin in the COINS group; expiry is attached only for a positive delay, and no touch
	 * component is ever added.
	 */
	public static Entity createCoin(World world,float x, float y,int value,float delay,float delayRenderer, XTCoinInfoComponent.Group group){
		Entity e = world.createEntity();
		XTPositionComponent posCom = world.createComponent(XTPositionComponent.class);
		posCom.x = x;
		posCom.y = y;
		e.addComponent(posCom);
		
		XTDimensionComponent dimCom = world.createComponent(XTDimensionComponent.class);
		e.addComponent(dimCom);
		
		XTCoinInfoComponent coinInfoCom =  world.createComponent(XTCoinInfoComponent.class);
		coinInfoCom.value = value;
		coinInfoCom.group = group;
		coinInfoCom.delayRenderer = delayRenderer;
		e.addComponent(coinInfoCom);
		
		XTEasingComponent easyCom = world.createComponent(XTEasingComponent.class);
		easyCom.types = new XTEasingComponent.Type[2];
		easyCom.times = new float[2];
		easyCom.begins = new float[2];
		easyCom.changes = new float[2];
		easyCom.delays = new float[2];
		easyCom.durations = new float[2];
		e.addComponent(easyCom);
		
		if(delay > 0){
			XTExpiresComponent expComp = world.createComponent(XTExpiresComponent.class);
			expComp.delay = delay;
			e.addComponent(expComp);
		}
		
		GroupManager groupMan = world.getManager(GroupManager.class);
		groupMan.add(e, XTConfig.Group.COINS);
		return e;
	}
	
	/**
	 * Same steps as createCoin but stores data in XTCoinWinComponent; the entity still joins
	 * COINS, so that group can hold either coin type.
	 */
	public static Entity createCoinWin(World world,float x, float y,int value,float delay,float delayRenderer, XTCoinWinComponent.Group group){
		Entity e = world.createEntity();
		XTPositionComponent posCom = world.createComponent(XTPositionComponent.class);
		posCom.x = x;
		posCom.y = y;
		e.addComponent(posCom);
		
		XTDimensionComponent dimCom = world.createComponent(XTDimensionComponent.class);
		e.addComponent(dimCom);
		
		XTCoinWinComponent coinInfoCom =  world.createComponent(XTCoinWinComponent.class);
		coinInfoCom.value = value;
		coinInfoCom.group = group;
		coinInfoCom.delayRenderer = delayRenderer;
		e.addComponent(coinInfoCom);
		
		XTEasingComponent easyCom = world.createComponent(XTEasingComponent.class);
		easyCom.types = new XTEasingComponent.Type[2];
		easyCom.times = new float[2];
		easyCom.begins = new float[2];
		easyCom.changes = new float[2];
		easyCom.delays = new float[2];
		easyCom.durations = new float[2];
		e.addComponent(easyCom);
		
		if(delay > 0){
			XTExpiresComponent expComp = world.createComponent(XTExpiresComponent.class);
			expComp.delay = delay;
			e.addComponent(expComp);
		}
		
		GroupManager groupMan = world.getManager(GroupManager.class);
		groupMan.add(e, XTConfig.Group.COINS);
		return e;
	}
}
