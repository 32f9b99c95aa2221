/*
 * Draws the sprite of each entity that has a position and a sprite component, ordered by position
 * z so that lower z is drawn first. Regions from the atlas given to assignResource are indexed by
 * name. When an entity is inserted, its sprite name is looked up once and the region is cached by
 * entity id, so the atlas has to be assigned before entities arrive or they are never drawn.
 * processEntities ignores the framework's array, sorts its own list of inserted entities and draws
 * each one with the batch set through setSpriteBatch, tinted by the sprite's colour.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.components.PKSpriteComponent;

public class PKSpriteRenderSystem extends EntitySystem {

	ComponentMapper<PKPositionComponent> pm;
	ComponentMapper<PKSpriteComponent> sm;

	private SpriteBatch batch;
	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
	private List<Entity> sortedEntities;
	/**
	 * Orders by ascending z, so later entries are drawn on top; pairs where either entity lacks a
	 * position compare equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				PKPositionComponent p1 = PKSpriteRenderSystem.this.pm
						.getSafe(e1);
				PKPositionComponent p2 = PKSpriteRenderSystem.this.pm
						.getSafe(e2);
				if (p1.z > p2.z)
					i = 1;
				else if (p1.z < p2.z) {
					i = -1;
				}
			}
			return i;
		}
	};

	@SuppressWarnings("unchecked")
	public PKSpriteRenderSystem() {
		super(Filter.allComponents(PKPositionComponent.class,
				PKSpriteComponent.class));
	}

	/**
	 * regions is created in initialize, so this must be called after it; a later region with the
	 * same name replaces an earlier one.
	 */
	public void assignResource(TextureAtlas resource) {
		for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (!r.isFlipY()) {
				r.flip(false, true);
			}
			this.regions.put(r.name, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PKPositionComponent.class);
		sm = world.getMapper(PKSpriteComponent.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		PKSpriteComponent sprite = sm.getSafe(e);
		// An unknown name caches no region, so the entity is still listed and sorted, but process
		// skips drawing it.
		TextureAtlas.AtlasRegion region = regions.get(sprite.name);
		if (region != null) {
			regionsByEntity.put(e.id, region);
		}
		sortedEntities.add(e);
	}

	protected void process(Entity e) {
		if (!pm.has(e) || !sm.has(e)) {
			return;
		}

		PKPositionComponent position = pm.getSafe(e);
		PKSpriteComponent sprite = sm.get(e);

		TextureAtlas.AtlasRegion spriteRegion = regionsByEntity.get(e.id);
		if (spriteRegion != null) {
			// The batch's previous tint is saved and restored after drawing, so this sprite's
			// colour does not carry over into other draws.
			Color color = batch.getColor();
			batch.setColor(sprite.r, sprite.g, sprite.b, sprite.a);

			float width = Math.abs(spriteRegion.getRegionWidth());
			float height = Math.abs(spriteRegion.getRegionHeight());
			// An origin at half width and height makes scaling and rotation pivot around the
			// region's centre; a 64x32 region pivots at (32,16).
			batch.draw(spriteRegion, position.x, position.y, width / 2,
					height / 2, width, height, sprite.scaleX, sprite.scaleY,
					sprite.rotation);

			batch.setColor(color);
		}
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorting every frame picks up z changes made since the last frame, and because
		// Collections.sort is stable, entities with equal z keep their insertion order.
		Collections.sort(sortedEntities, comparator);
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}

	@Override
	protected boolean checkProcessing() {
		// Returning true makes drawing run every frame.
		return true;
	}
}
