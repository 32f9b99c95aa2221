/*
 * Builds card entities in a World. Each creator makes an entity and attaches a position holding
 * the given x and y, a card-info or deal-card component holding value, group, scale and render
 * delay, a zero-sized dimension, and an easing component with six three-slot arrays. It then adds
 * touch and expiry components as requested and registers the entity with GroupManager.
 * MBEntityUtils later writes tween data into those easing slots.
 */
package obtaria.game.mb.core;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBDealCardComponent;
import obtaria.game.mb.components.MBDimensionComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBExpiresComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.components.MBTouchComponent;

public class MBEntityFactory {

	/**
	 * Seat pos picks the group, and a pos outside 0 to 3 leaves the card in no group. Fields not
	 * set here, such as state, alpha and brightness, stay as createComponent returns them.
	 */
	public static Entity createCard(World world, float cardX, float cardY, int value, boolean touchable, float expires, float delayRenderer, float scale,
			MBCardInfoComponent.Group group, int pos) {
		Entity s = world.createEntity();

		MBPositionComponent pos0 =  world.createComponent(MBPositionComponent.class);
		pos0.x = cardX;
		pos0.y = cardY;
		s.addComponent(pos0);

		MBCardInfoComponent c =  world.createComponent(MBCardInfoComponent.class);
		c.value = value;
		c.group = group;
		c.scale = scale;
		c.delayRenderer = delayRenderer;
		s.addComponent(c);

		s.addComponent( world.createComponent(MBDimensionComponent.class));
		MBEasingComponent easing =  world.createComponent(MBEasingComponent.class);
		// Three slots per array because MBEntityUtils writes slots 0 and 1 for x and y and slot 2
		// for scale; shorter arrays would make those writes throw ArrayIndexOutOfBoundsException.
		easing.types = new MBEasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		s.addComponent(easing);

		if (touchable) {
			s.addComponent( world.createComponent(MBTouchComponent.class));
		}
		// Only a positive expires adds an expiry component: expires 0.3 adds one with delay 0.3,
		// while 0 or a negative value adds none.
		if (expires > 0) {
			MBExpiresComponent expireComponent =  world.createComponent(MBExpiresComponent.class);
			expireComponent.delay = expires;
			s.addComponent(expireComponent);
		}
		// Example: pos 2 puts the card in CARDS_12H.
		if (pos == 0) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_6H);
		}  else if (pos == 1) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_3H);
		}  else if (pos == 2) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_12H);
		}  else if (pos == 3) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_9H);
		}
		return s;
	}

	/**
	 * Builds the same entity as createCard but with MBDealCardComponent in place of
	 * MBCardInfoComponent, and it never adds a touch component.
	 */
	public static Entity createDealCard(World world, float cardX, float cardY, int value, float expires, float delayRenderer, float scale, MBDealCardComponent.Group group, int pos) {
		Entity s = world.createEntity();

		MBPositionComponent pos0 =  world.createComponent(MBPositionComponent.class);
		pos0.x = cardX;
		pos0.y = cardY;
		s.addComponent(pos0);

		MBDealCardComponent c =  world.createComponent(MBDealCardComponent.class);
		c.value = value;
		c.group = group;
		c.scale = scale;
		c.delayRenderer = delayRenderer;
		s.addComponent(c);

		s.addComponent( world.createComponent(MBDimensionComponent.class));
		MBEasingComponent easing =  world.createComponent(MBEasingComponent.class);
		easing.types = new MBEasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		s.addComponent(easing);

		if (expires > 0) {
			MBExpiresComponent expireComponent =  world.createComponent(MBExpiresComponent.class);
			expireComponent.delay = expires;
			s.addComponent(expireComponent);
		}
		if (pos == 0) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_6H);
		}  else if (pos == 1) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_3H);
		}  else if (pos == 2) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_12H);
		}  else if (pos == 3) {
			world.getManager(GroupManager.class).add(s, MBConfig.Group.CARDS_9H);
		}
		return s;
	}
	
	/**
	 * Always adds a touch component and registers the entity in CARDS_TOUCHABLE instead of a seat
	 * group, so it takes no pos.
	 */
	public static Entity createCardTouchable(World world, float cardX, float cardY, int value, float expires, float delayRenderer, float scale, MBCardInfoComponent.Group group) {
		Entity e = world.createEntity();

		MBPositionComponent pos0 = world.createComponent(MBPositionComponent.class);
		pos0.x = cardX;
		pos0.y = cardY;
		e.addComponent(pos0);

		MBCardInfoComponent c = world.createComponent(MBCardInfoComponent.class);
		c.value = value;
		c.group = group;
		c.scale = scale;
		c.delayRenderer = delayRenderer;
		e.addComponent(c);

		e.addComponent(world.createComponent(MBDimensionComponent.class));
		MBEasingComponent easing = world.createComponent(MBEasingComponent.class);
		easing.types = new MBEasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);

		e.addComponent(world.createComponent(MBTouchComponent.class));

		if (expires > 0) {
			MBExpiresComponent expiresComponent = world.createComponent(MBExpiresComponent.class);
			expiresComponent.delay = expires;
			e.addComponent(expiresComponent);
		}
		world.getManager(GroupManager.class).add(e, MBConfig.Group.CARDS_TOUCHABLE);
		return e;
	}

}
