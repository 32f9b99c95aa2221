/*
 * Draws entities that have a position and coin info, lowest z first, using atlas regions found by
 * coin name and value. assignResource fills a table of regions keyed by name and index. inserted
 * looks up each new entity's region once, copies its size into the dimension component and adds
 * the entity to a tracked list. processEntities sorts that list by z and draws each entry through
 * the batch given to setSpriteBatch. initialize creates the maps and list, so it must run before
 * assignResource or inserted.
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

import obtaria.game.xt.components.XTCoinInfoComponent;
import obtaria.game.xt.components.XTDimensionComponent;
import obtaria.game.xt.components.XTExpiresComponent;
import obtaria.game.xt.components.XTPositionComponent;

public class XitoCoinRenderSystem extends EntitySystem {

	/**
	 * Keys are the region name, an underscore, then the atlas index: a region "coin" with index 5
	 * is stored as "coin_5", the same key inserted builds from coin name and value.
	 */
	private HashMap<String, AtlasRegion> regions;
	ComponentMapper<XTPositionComponent> pm;
	ComponentMapper<XTExpiresComponent> em;
	ComponentMapper<XTCoinInfoComponent> cm;

	private HashMap<Integer, AtlasRegion> regionsByEntity;
	private SpriteBatch batch;
	private List<Entity> sortedEntities;

	/**
	 * Sorts by ascending z, so lower z is drawn first and higher z is painted over it; if either
	 * entity lacks a position, the pair compares equal.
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

	public XitoCoinRenderSystem() {
		super(Filter.allComponents(XTPositionComponent.class,
				XTCoinInfoComponent.class));
	}

	public void assignResource(TextureAtlas atlas) {
		for (AtlasRegion r : atlas.getRegions()) {
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// Flips only regions not yet flipped on y, so every stored region ends up flipped the
			// same way.
			if (!r.isFlipY()) {
				r.flip(false, true);
			}

			// A later region with the same name and index replaces an earlier one.
			regions.put(r.name + "_" + r.index, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// The system sorts its own list instead of the entities argument; Collections.sort is
		// stable, so coins with equal z keep their insertion order.
		Collections.sort(sortedEntities, comparator);

		for (int i = 0; sortedEntities.size() > i; ++i) {
			Entity e = sortedEntities.get(i);
			process(e);
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			XTPositionComponent position = pm.getSafe(e);
			XTCoinInfoComponent s = cm.getSafe(e);
			AtlasRegion spriteRegion = regionsByEntity.get(e.id);
			// Entities whose name and value matched no region when inserted are skipped here.
			if (spriteRegion == null) {
				return;
			}
			float width = Math.abs(spriteRegion.getRegionWidth());
			float height = Math.abs(spriteRegion.getRegionHeight());

			// While delayRenderer is positive, the frame delta is subtracted and nothing is drawn:
			// starting at 0.5 with 0.2-second frames it goes 0.3, 0.1, -0.1, and the coin first
			// appears on the fourth frame.
			if (s.delayRenderer > 0) {
				s.delayRenderer -= world.getDelta();
			} else {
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
		cm = world.getMapper(XTCoinInfoComponent.class);

		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		// Builds the same name_value key that assignResource stores, so the atlas must be assigned
		// before coins are inserted or no region is found.
		XTCoinInfoComponent coin = cm.get(e);
		XTDimensionComponent d = e
				.getComponent(XTDimensionComponent.class);

		int value = coin.value;
		AtlasRegion region = regions.get(coin.name + "_" + value);
		if (region != null) {
			d.width = Math.abs(region.getRegionWidth());
			d.height = Math.abs(region.getRegionHeight());

			regionsByEntity.put(e.id, region);
		}
		
		// Added even when no region matched, so removed has something to drop; process ignores
		// such entries.
		sortedEntities.add(e);
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);

		sortedEntities.remove(e);
	}
}
