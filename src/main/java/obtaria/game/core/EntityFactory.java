/*
 * Builds game entities in a braravan World by composing components. Each method creates an entity
 * and attaches a PositionComponent from its coordinates, a type-specific component, and usually an
 * EasingComponent. Some also add touch, expiry, cloud, brightness or bound components, then every
 * method registers the entity under a named group in the GroupManager. The EasingComponent's
 * parallel arrays are allocated here with two or three slots. EntityUtils later writes tween
 * parameters into those slots, so the slot count chosen here decides which EntityUtils methods an
 * entity supports.
 */
package obtaria.game.core;

import braravan.Entity;
import braravan.World;
import braravan.managers.GroupManager;

import com.badlogic.gdx.graphics.Color;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.BoundComponent;
import obtaria.game.components.BrightnessComponent;
import obtaria.game.components.CardComponent;
import obtaria.game.components.ChipComponent;
import obtaria.game.components.CloudComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.ExpiresComponent;
import obtaria.game.components.LightComponent;
import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;
import obtaria.game.components.TouchComponent;
import obtaria.game.components.UserComponent;

public class EntityFactory {
	/**
	 * Creates a card entity in group "cards" that keeps its value, scale and group. A
	 * TouchComponent is added only when touchable is true, and an ExpiresComponent only when
	 * expires is above zero, so 0 or a negative value adds no expiry.
	 */
	public static Entity createCard(World world, float x, float y, int value, boolean touchable, float expires, float scale, CardComponent.Group group) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		CardComponent card = world.createComponent(CardComponent.class);
		card.mValue = value;
		card.mScale = scale;
		card.mGroup = group;
		e.addComponent(card);
		
		// Added with default values; nothing here sets its size.
		e.addComponent(world.createComponent(DimensionComponent.class));
		
		EasingComponent easing = world.createComponent(EasingComponent.class);
		// Three slots: 0 and 1 take the x and y tweens from EntityUtils.tweeningPosition, and slot
		// 2 takes the scale tween from tweeningCard. All six arrays must share this length because
		// EntityUtils writes the same index into each.
		easing.types = new EasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);
		
		if(touchable) e.addComponent(world.createComponent(TouchComponent.class));
		
		if(expires > 0) {
			ExpiresComponent expire = world.createComponent(ExpiresComponent.class);
			expire.mDelay = expires;
			e.addComponent(expire);
		}
		
		world.getManager(GroupManager.class).add(e, "cards");
		
		return e;
	}
	/**
	 * Creates a sprite in group "scene" with a layer and rotation. Unlike the other factories it
	 * attaches no EasingComponent, so the EntityUtils tweening methods have no slots to write into
	 * for it.
	 */
	public static Entity createSprite(World world, float x, float y, String name, SpriteComponent.Layer layer, float rotation) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		SpriteComponent sprite = world.createComponent(SpriteComponent.class);
		sprite.mName = name;
		sprite.mLayer = layer;
		sprite.mRotation = rotation;
		e.addComponent(sprite);
		
		e.addComponent(world.createComponent(DimensionComponent.class));
		
		world.getManager(GroupManager.class).add(e, "scene");
		
		return e;
	}
	/**
	 * Creates a frame animation in group "animation"; numberFrames and duration are stored as
	 * given without validation. An expires value above zero adds an ExpiresComponent. The three
	 * easing slots allow both the position tweens and tweeningAnimation's slot-2 tween.
	 */
	public static Entity createAnimation(World world, float x, float y, String name, int numberFrames, AnimationComponent.Type type, AnimationComponent.Layer layer, float duration, float expires) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		AnimationComponent animation = world.createComponent(AnimationComponent.class);
		animation.mName = name;
		animation.mNumberFrames = numberFrames;
		animation.eType = type;
		animation.eLayer = layer;
		animation.mDuration = duration;
		e.addComponent(animation);
		
		if(expires > 0) {
			ExpiresComponent ex = world.createComponent(ExpiresComponent.class);
			ex.mDelay = expires;
			
			e.addComponent(ex);
		}
		
		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, "animation");
		
		return e;
	}
	/**
	 * Creates a player entity in group "users". Only state 1 maps to PLAYING; every other value,
	 * such as 0 or 2, maps to VIEWING. A null avatarUrl skips the CloudComponent, so that user has
	 * no avatar URL attached.
	 */
	public static Entity createUser(World world, float x, float y, String name, String id, long money, int state, boolean vip, String avatarUrl) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		UserComponent user = world.createComponent(UserComponent.class);
		user.name = name;
		user.id = id;
		user.isVIP = vip;
		user.money = money;
		if(state == 1) {
			user.state = UserComponent.State.PLAYING;
		} else {
			user.state = UserComponent.State.VIEWING;
		}
		e.addComponent(user);

		if(avatarUrl != null) {
			CloudComponent cloud = world.createComponent(CloudComponent.class);
			cloud.mUrl = avatarUrl;
			e.addComponent(cloud);
		}
		EasingComponent easing = world.createComponent(EasingComponent.class);
		// Only two slots, so user entities support tweeningPosition. Index 2, written by the other
		// EntityUtils tweening methods, is out of range here and throws
		// ArrayIndexOutOfBoundsException.
		easing.types = new EasingComponent.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		e.addComponent(easing);
		
		e.addComponent(world.createComponent(BrightnessComponent.class));
		
		e.addComponent(world.createComponent(BoundComponent.class));
		
		world.getManager(GroupManager.class).add(e, "users");
		
		return e;
	}
	/**
	 * Builds the same components as createUser and also stores the seat on the UserComponent. Both
	 * methods must be changed together to keep user entities consistent.
	 */
	public static Entity createUserWithSeat(World world, float x, float y, String name, String id, long money, int state, boolean vip, String avatarUrl, int seat) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		UserComponent user = world.createComponent(UserComponent.class);
		user.name = name;
		user.id = id;
		user.isVIP = vip;
		user.seat = seat;
		user.money = money;
		if(state == 1) {
			user.state = UserComponent.State.PLAYING;
		} else {
			user.state = UserComponent.State.VIEWING;
		}
		e.addComponent(user);

		if(avatarUrl != null) {
			CloudComponent cloud = world.createComponent(CloudComponent.class);
			cloud.mUrl = avatarUrl;
			e.addComponent(cloud);
		}
		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		e.addComponent(easing);
		
		e.addComponent(world.createComponent(BrightnessComponent.class));
		
		e.addComponent(world.createComponent(BoundComponent.class));
		
		world.getManager(GroupManager.class).add(e, "users");
		
		return e;
	}
	/**
	 * Creates a text-number entity in group "animation" holding the value string, a name, a
	 * justification and three easing slots.
	 */
	public static Entity createNumbers(World world, float x, float y, float delay, String value, String name, NumberComponent.Justification justification) {
		Entity e = world.createEntity();
		
		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		NumberComponent number = world.createComponent(NumberComponent.class);
		number.mValue = value;
		number.mName = name;
		number.justification = justification;
		e.addComponent(number);
		
		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);

		ExpiresComponent expires = null;
		// An ExpiresComponent is attached only for a negative delay, and that negative value is
		// stored as mDelay. A delay of 0 or above attaches none.
		if(delay < 0) {
			expires = world.createComponent(ExpiresComponent.class);
			expires.mDelay = delay;
			e.addComponent(expires);
		}
		
		world.getManager(GroupManager.class).add(e, "animation");
		
		return e;
	}

	/**
	 * Creates a chip entity in group "chip" with a name, a justification and three easing slots.
	 * As in createNumbers, only a negative delay attaches an ExpiresComponent.
	 */
	public static Entity createChip(World world, float x, float y, float delay, String name, ChipComponent.Justification justification) {
		Entity e = world.createEntity();

		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);

		ChipComponent chip = world.createComponent(ChipComponent.class);
		chip.name = name;
		chip.justification = justification;
		e.addComponent(chip);

		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[3];
		easing.times = new float[3];
		easing.begins = new float[3];
		easing.changes = new float[3];
		easing.delays = new float[3];
		easing.durations = new float[3];
		e.addComponent(easing);

		ExpiresComponent expires = null;
		if (delay < 0) {
			expires = world.createComponent(ExpiresComponent.class);
			expires.mDelay = delay;
			e.addComponent(expires);
		}

		world.getManager(GroupManager.class).add(e, "chip");

		return e;
	}
	
	/**
	 * Creates a light in group "light" at (x, y) with a radius and color; eType is left at the
	 * LightComponent default. It has two easing slots only, so only tweeningPosition fits it.
	 */
	public static Entity createPointLight(World world, float x, float y, float radius, Color color) {
		Entity e = world.createEntity();

		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = x;
		position.y = y;
		e.addComponent(position);
		
		LightComponent light = world.createComponent(LightComponent.class);
		light.mRadius = radius;
		light.mColor = color;
		e.addComponent(light);
		
		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, "light");
		
		return e;
	}
	
	/**
	 * Creates a cone light whose entity position is the lit spot, while the LightComponent's x and
	 * y hold the source. For example, a source at (0, 100) aimed at (50, 0) gives position (50, 0)
	 * and light origin (0, 100). Like the point light, it has two easing slots.
	 */
	public static Entity createConeLight(World world, float sourceX, float sourceY, float spotX, float spotY, float radius, Color color) {
		Entity e = world.createEntity();

		PositionComponent position = world.createComponent(PositionComponent.class);
		position.x = spotX;
		position.y = spotY;
		e.addComponent(position);
		
		LightComponent light = world.createComponent(LightComponent.class);
		light.eType = LightComponent.Type.CONE;
		light.mRadius = radius;
		light.mColor = color;
		light.x = sourceX;
		light.y = sourceY;
		e.addComponent(light);
		
		EasingComponent easing = world.createComponent(EasingComponent.class);
		easing.types = new EasingComponent.Type[2];
		easing.times = new float[2];
		easing.begins = new float[2];
		easing.changes = new float[2];
		easing.delays = new float[2];
		easing.durations = new float[2];
		e.addComponent(easing);
		
		world.getManager(GroupManager.class).add(e, "light");
		
		return e;
	}

    /**
     * Builds the same components as createAnimation but leaves the AnimationComponent's eType and
     * eLayer at their defaults. It uses three easing slots and group "animation".
     */
    public static Entity createAnimationRotation(World world, float x, float y, String name, int numberFrames, float duration, float expires) {
        Entity e = world.createEntity();

        PositionComponent position = world.createComponent(PositionComponent.class);
        position.x = x;
        position.y = y;
        e.addComponent(position);

        AnimationComponent animation = world.createComponent(AnimationComponent.class);
        animation.mName = name;
        animation.mNumberFrames = numberFrames;
        animation.mDuration = duration;
        e.addComponent(animation);

        if(expires > 0) {
            ExpiresComponent ex = world.createComponent(ExpiresComponent.class);
            ex.mDelay = expires;

            e.addComponent(ex);
        }

        EasingComponent easing = world.createComponent(EasingComponent.class);
        easing.types = new EasingComponent.Type[3];
        easing.times = new float[3];
        easing.begins = new float[3];
        easing.changes = new float[3];
        easing.delays = new float[3];
        easing.durations = new float[3];
        e.addComponent(easing);

        world.getManager(GroupManager.class).add(e, "animation");

        return e;
    }
}
