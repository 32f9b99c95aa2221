/*
 * Draws every entity that has both a position and a chip component as an atlas sprite, in
 * ascending z order, with the chip's alpha and scale applied. initialize must run first to create
 * the maps and the list. assignResource then fills the name-to-region map, and inserted copies one
 * fixed-name region from it to each new entity, so entities inserted before assignResource get no
 * region and are skipped when drawing. inserted and removed keep sortedEntities in step with the
 * system's members, and processEntities re-sorts that list each frame instead of using the array
 * it is passed.
 */
package obtaria.game.systems;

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

import obtaria.game.components.ChipComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.PositionComponent;

public class ChipRenderSystem extends EntitySystem{
	ComponentMapper<PositionComponent> pm;
	ComponentMapper<ChipComponent> cm;

	private HashMap<String, AtlasRegion> regions;
	/**
	 * Sprite for each entity, keyed by entity id; an entity with no entry here is never drawn by
	 * process.
	 */
	private HashMap<Integer, AtlasRegion> regionsByEntity;
	
	private SpriteBatch batch;
	
	private List<Entity> sortedEntities;
	
	// orders entities by their z position, lowest first
	Comparator<Entity> comparator = new Comparator<Entity>() {
	
		@Override
		public int compare(Entity e1, Entity e2) {
			// Entities without a position compare as equal. Collections.sort is stable, so
			// entities with equal z keep their insertion order from one frame to the next.
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				PositionComponent p1 = pm.getSafe(e1);
				PositionComponent p2 = pm.getSafe(e2);
				
				if (p1.z > p2.z) {
					i = 1;
				}
				else if (p1.z < p2.z) {
					i = -1;
				}
			}
			return i;
		}
	};
	
	@SuppressWarnings("unchecked")
	public ChipRenderSystem() {
		super(Filter.allComponents(PositionComponent.class, ChipComponent.class));
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		Collections.sort(sortedEntities, comparator);
		
		for (int i = 0 ; sortedEntities.size() > i ; i++) {
			process(sortedEntities.get(i));
		}
	}
	
	public void assignResource(TextureAtlas resource) {
		for (AtlasRegion r : resource.getRegions()) {		
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// The isFlipY check means each region is flipped vertically only once, so loading the
			// same atlas again doesn't flip it back.
			if (!r.isFlipY()) {
				r.flip(false, true);
			}
			// A later region with a duplicate name replaces the earlier one in the map.
			regions.put(r.name, r);
		}
	}
	
	protected void process (Entity e) {
		if (pm.has(e) && cm.has(e)) {
			PositionComponent position = pm.getSafe(e);
			ChipComponent chip = cm.get(e);
			AtlasRegion spriteRegion = regionsByEntity.get(e.id);
			float width;
			float height;
			if (spriteRegion != null) {
				width = Math.abs(spriteRegion.getRegionWidth());
				height = Math.abs(spriteRegion.getRegionHeight());
				Color batchColor = batch.getColor();
				// Keeps the batch tint's red, green and blue and replaces only alpha with the
				// chip's, so chips fade without changing colour.
				batch.setColor(batchColor.r, batchColor.g, batchColor.b, chip.alpha);
				// With the origin at half size, the sprite scales about its centre. For example, a
				// 64 by 32 region at scale 2 covers 128 by 64, reaching 32 left of and 16 below
				// position.
				batch.draw(spriteRegion, position.x, position.y, width / 2, height / 2, width, height, chip.scale, chip.scale, 0);
				batch.setColor(batchColor);
			}
		}
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	public void initialize() {
		pm = world.getMapper(PositionComponent.class);
		cm = world.getMapper(ChipComponent.class);
		
		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}
	
	@Override
	protected void inserted(Entity e) {
		DimensionComponent component = e.getComponent(DimensionComponent.class);
		AtlasRegion region = regions.get("phinh");
		if (region != null) {
			regionsByEntity.put(e.id, region);
		}
		sortedEntities.add(e);
	}
	
	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
}
