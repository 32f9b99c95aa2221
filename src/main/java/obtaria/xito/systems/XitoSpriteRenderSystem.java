/*
 * Draws entities that have a position and a sprite, lowest z first, each with its own tint, scale
 * and rotation. assignResource fills a table of atlas regions keyed by name alone. inserted looks
 * up each entity's region once by sprite name and adds the entity to a tracked list.
 * processEntities sorts that list by z and draws it through the batch from setSpriteBatch.
 * initialize allocates the tables, so it must come before assignResource and before entities are
 * inserted.
 */
package obtaria.xito.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import obtaria.game.xt.components.XTPositionComponent;
import obtaria.game.xt.components.XTSpriteComponent;

public class XitoSpriteRenderSystem extends EntitySystem {

	private HashMap<String, AtlasRegion> regions;
	ComponentMapper<XTPositionComponent> pm;
	ComponentMapper<XTSpriteComponent> sm;

	private HashMap<Integer, AtlasRegion> regionsByEntity;
	private SpriteBatch batch;
	private List<Entity> sortedEntities;

	/**
	 * Ascending z, so higher z draws later and on top; an entity missing a position compares equal
	 * to any other.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				XTPositionComponent p1 = pm.getSafe(e1);
				XTPositionComponent p2 = pm.getSafe(e2);
				if (p1.z > p2.z) {
					i = 1;
				} else if (p1.z < p2.z) {
					i = -1;
				}
			}
			return i;
		}
	};

	public XitoSpriteRenderSystem() {
		super(Filter.allComponents(XTPositionComponent.class,
				XTSpriteComponent.class));
	}

	/**
	 * Sets linear filtering on each region's texture and flips regions on y that are not already
	 * flipped.
	 */
	public void assignResource(TextureAtlas atlas) {
		for (AtlasRegion r : atlas.getRegions()) {
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (!r.isFlipY()) {
				r.flip(false, true);
			}

			// Keyed by name only, without the index, so regions sharing a name overwrite each
			// other and the last one read is kept.
			regions.put(r.name, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(XTPositionComponent.class);
		sm = world.getMapper(XTSpriteComponent.class);

		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		XTSpriteComponent s = sm.getSafe(e);
		// The region is fixed at insertion; a sprite name changed later is not looked up again.
		AtlasRegion spriteRegion = regions.get(s.name);
		
		if (spriteRegion != null) {
			regionsByEntity.put(e.id, spriteRegion);
		}
		
		sortedEntities.add(e);
	}

	protected void process(Entity e) {
		if (pm.has(e) && sm.has(e)) {
			XTPositionComponent position = pm.getSafe(e);
			XTSpriteComponent s = sm.get(e);

			AtlasRegion spriteRegion = regionsByEntity.get(e.id);
			if (spriteRegion != null) {
				Color old = batch.getColor();
				// The tint comes from the sprite's r, g, b and a fields.
				batch.setColor(s.r, s.g, s.b, s.a);
				float width = Math.abs(spriteRegion.getRegionWidth());
				float height = Math.abs(spriteRegion.getRegionHeight());

				// The origin is the region's centre, so scaleX, scaleY and rotation act around the
				// middle of the sprite.
				batch.draw(spriteRegion, position.x, position.y, width / 2,
						height / 2, width, height, s.scaleX, s.scaleY,
						s.rotation);

				batch.setColor(old);
			}
		}
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorts the tracked list rather than the entities argument; the stable sort keeps
		// insertion order among equal z.
		Collections.sort(sortedEntities, comparator);

		for (int i = 0; sortedEntities.size() > i; ++i) {
			Entity e = sortedEntities.get(i);
			process(e);
		}
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);

		sortedEntities.remove(e);
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}
}
