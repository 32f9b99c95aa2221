/*
 * Draws entities that have a position and a coin-win component, lowest z first, from atlas regions
 * keyed by name and index. assignResource loads the regions, inserted resolves each entity's
 * region once by coin name and value, records its size in the dimension component and tracks the
 * entity. processEntities sorts the tracked list by z and draws each entry through the batch from
 * setSpriteBatch. Because initialize allocates the region tables and the list, it has to run
 * before any atlas is assigned or entity inserted.
 */
package obtaria.xito.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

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

import obtaria.game.xt.components.XTCoinWinComponent;
import obtaria.game.xt.components.XTDimensionComponent;
import obtaria.game.xt.components.XTExpiresComponent;
import obtaria.game.xt.components.XTPositionComponent;

public class XitoCoinWinRenderSystem extends EntitySystem {

	/**
	 * Key format is name + "_" + index, e.g. "win_3" for a region named "win" with index 3, so one
	 * name can hold several indexed frames.
	 */
	private HashMap<String, AtlasRegion> regions;
	ComponentMapper<XTPositionComponent> pm;
	ComponentMapper<XTExpiresComponent> em;
	ComponentMapper<XTCoinWinComponent> cm;

	private HashMap<Integer, AtlasRegion> regionsByEntity;
	private SpriteBatch batch;
	private List<Entity> sortedEntities;
	
	/**
	 * Ascending z order: a coin at z 2 is drawn after, and so over, one at z 1; pairs where either
	 * has no position count as equal.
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

	public XitoCoinWinRenderSystem() {
		super(Filter.allComponents(XTPositionComponent.class,
				XTCoinWinComponent.class));
	}

	public void assignResource(TextureAtlas atlas) {
		for (AtlasRegion r : atlas.getRegions()) {
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// Regions already flipped on y are left as they are, so each stored region is flipped
			// exactly once.
			if (!r.isFlipY()) {
				r.flip(false, true);
			}

			regions.put(r.name + "_" + r.index, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// The stable sort keeps insertion order among equal z values, so coins added later stay on
		// top of earlier ones at the same depth.
		Collections.sort(sortedEntities, comparator);
		
		for (int i = 0; sortedEntities.size() > i; ++i) {
			Entity e = sortedEntities.get(i);
			process(e);
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			XTPositionComponent position = pm.getSafe(e);
			XTCoinWinComponent s = cm.getSafe(e);
			AtlasRegion spriteRegion = regionsByEntity.get(e.id);
			// No region was found at insertion, so this entity is never drawn.
			if (spriteRegion == null) {
				return;
			}
			float width = Math.abs(spriteRegion.getRegionWidth());
			float height = Math.abs(spriteRegion.getRegionHeight());

			// delayRenderer counts down by the frame delta until it reaches zero or below; a value
			// of 1.0 at 0.25-second frames hides the coin for four frames and draws it from the
			// fifth on.
			if (s.delayRenderer > 0) {
				s.delayRenderer -= world.getDelta();
			} else {
				// The origin is the region's centre, with scale 1 and no rotation.
				batch.draw(spriteRegion, position.x, position.y, width / 2, height / 2,
						width, height, 1f, 1f, 0);
			}
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(XTPositionComponent.class);
		cm = world.getMapper(XTCoinWinComponent.class);

		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		XTCoinWinComponent coin = cm.get(e);
		XTDimensionComponent d = e
				.getComponent(XTDimensionComponent.class);

		int value = coin.value;
		// A coin whose name and value have no entry in regions leaves the dimension component
		// unchanged and gets no map entry.
		AtlasRegion region = regions.get(coin.name  + "_" + value);
		
		if (region != null) {
			d.width = Math.abs(region.getRegionWidth());
			d.height = Math.abs(region.getRegionHeight());
			
			regionsByEntity.put(e.id, region);
		}
		
		// Every inserted entity is tracked, matched or not, so removed can drop it from the list.
		sortedEntities.add(e);
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		
		sortedEntities.remove(e);
	}
}
