/*
 * Builds entities for the table's effects: create() gives each a position, an easing component
 * with three empty slots and, when asked, an expiry, then files it by seat; the two public methods
 * add the animation or number data. The entities are returned without being added to the world
 * here, and tweens are set on them afterwards through PKEntityUtils.
 */
package obtaria.game.pk.core;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKEasingComponent;
import obtaria.game.pk.components.PKExpiresComponent;
import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;

/**
 * Builds animation and number entities with a position and a three-slot easing component (x, y,
 * and scale or alpha). Callers add them to the world.
 */
public class PKEntityFactory {
	/**
	 * Shows from delayRenderer on and is deleted at expires (none when expires is 0 or less).
	 */
	public static Entity createAnimation(World world, float x, float y, String name, int numberFrames, PKAnimationComponent.Type type,
			PKAnimationComponent.Layer layer, float duration, float expires, float delayRenderer, boolean hasRotation, int seat) {
		Entity e = create(world, x, y, expires, seat);
		PKAnimationComponent animation = world.createComponent(PKAnimationComponent.class);
		animation.name = name;
		animation.numberFrames = numberFrames;
		animation.type = type;
		animation.layer = layer;
		animation.duration = duration;
		animation.delayRenderer = delayRenderer;
		animation.hasRotation = hasRotation;
		e.addComponent(animation);
		return e;
	}

	public static Entity createNumbers(World world, float x, float y, float expires, float delayRender, String value, String name, float scale,
			PKNumberComponent.Justification justification, int seat) {
		Entity e = create(world, x, y, expires, seat);
		PKNumberComponent number = world.createComponent(PKNumberComponent.class);
		// The numbers render system reads value only when the entity is inserted, so a later
		// change to it is not drawn.
		number.value = value;
		number.name = name;
		number.scale = scale;
		number.delayRender = delayRender;
		number.justification = justification;
		e.addComponent(number);
		return e;
	}

	/**
	 * Seats 0 to 3 file the entity under the 6h, 3h, 12h and 9h animation groups, as MBEntityFactory
	 * does with cards; any other seat leaves it in no group.
	 */
	private static Entity create(World world, float x, float y, float expires, int seat) {
		Entity e = world.createEntity();
		PKPositionComponent position = world.createComponent(PKPositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		PKEasingComponent easing = world.createComponent(PKEasingComponent.class);
		// Three slots because PKEntityUtils writes indexes 0 to 2; types stay null and changes 0
		// until a tween is set.
		easing.types = new PKEasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);
		// With expires 0 or less no expiry is added, so PKExpiringSystem never deletes the entity.
		if (expires > 0) {
			PKExpiresComponent expire = world.createComponent(PKExpiresComponent.class);
			expire.delay = expires;
			e.addComponent(expire);
		}
		String[] groups = { PKConfig.Group.ANIMATION_6H, PKConfig.Group.ANIMATION_3H, PKConfig.Group.ANIMATION_12H, PKConfig.Group.ANIMATION_9H };
		// Example: seat 1 files the entity under ANIMATION_3H; seat -1 or 4 files it nowhere.
		if (seat >= 0 && seat < groups.length) {
			world.getManager(GroupManager.class).add(e, groups[seat]);
		}
		return e;
	}
}
