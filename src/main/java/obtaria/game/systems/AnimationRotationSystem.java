/*
 * Draws entities that have animation and position components in layer order, but always shows
 * their first frame and spins it. Before each draw, the component's rotation grows by 3. Regions
 * come from an atlas loaded through assignResource and are resolved per entity on insertion and
 * cached by id, so the atlas has to be assigned before entities are added. processEntities walks
 * the system's own sorted list rather than the array it receives. Rotation and elapsed time are
 * written back into the AnimationComponent, so any other code reading that component sees the
 * changed values.
 */
package obtaria.game.systems;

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

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.PositionComponent;

public class AnimationRotationSystem extends EntitySystem
{
	private SpriteBatch batch;
	ComponentMapper<AnimationComponent> animationMapper;
	ComponentMapper<PositionComponent> positionMapper;
	private HashMap<Integer, AtlasRegion[]> regionsByEntity;
	private HashMap<String, AtlasRegion> regions;
	private List<Entity> sortedEntities;
	
	public AnimationRotationSystem()
	{
		super(Filter.allComponents(AnimationComponent.class, PositionComponent.class));
	}
	
	@Override
	public void initialize()
	{
		animationMapper = world.getMapper(AnimationComponent.class);
		positionMapper = world.getMapper(PositionComponent.class);
		sortedEntities = new ArrayList<Entity>();
		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion[]>();
	}
	
	public void setSpriteBatch(SpriteBatch batch)
	{
		this.batch = batch;
	}
	
	@Override
	protected void inserted(Entity e)
	{
		AnimationComponent animation = animationMapper.get(e);
		// This local array shadows the regions field, so the atlas table is reached through
		// this.regions below.
		AtlasRegion[] regions = new AtlasRegion[animation.mNumberFrames];
		
		if (animation.mNumberFrames > 1)
		{
			for (int i = 0; i < animation.mNumberFrames; i++)
				regions[i] = this.regions.get(animation.mName + "_" + i);
		}
		else
		{
			regions[0] = this.regions.get(animation.mName);
		}
		
		regionsByEntity.put(e.id, regions);
		sortedEntities.add(e);
		
		// Re-sorted by eLayer on every insertion; the stable sort keeps insertion order among
		// entities on the same layer.
		Collections.sort(sortedEntities, new Comparator<Entity>()
		{
			@Override
			public int compare(Entity e1, Entity e2)
			{
				AnimationComponent a1 = animationMapper.get(e1);
				AnimationComponent a2 = animationMapper.get(e2);
				
				return a1.eLayer.compareTo(a2.eLayer);
			}
		});
	}
	
	public void assignResource(TextureAtlas resource)
	{
		for (AtlasRegion r : resource.getRegions())
		{
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// Flips only regions not yet flipped on Y, so a repeated call leaves each region
			// flipped once.
			if (!r.isFlipY())
				r.flip(false, true);
			
			if (r.index >= 0)
				regions.put(r.name + "_" + r.index, r);
			if (r.index <= 0)
				regions.put(r.name, r);
		}
	}
	
	@Override
	protected boolean checkProcessing()
	{
		return true;
	}
	
	protected void process(Entity e)
	{
		if (positionMapper.has(e) && animationMapper.has(e))
		{
			AnimationComponent animation = animationMapper.get(e);
			PositionComponent position = positionMapper.getSafe(e);
			
			// Rotation grows by a fixed 3 degrees per processed tick, not per second, so the spin
			// speed follows the frame rate.
			animation.mRotation += 3f;
			AtlasRegion[] regions = regionsByEntity.get(e.id);
			
			// The clock still advances, but the frame index below is fixed at 0, so here the time
			// has no effect on what is drawn.
			animation.mTime += world.getDelta();
			
			final int index = 0;
			
			if (regions[index] != null)
			{
				float width = Math.abs(regions[index].getRegionWidth());
				float height = Math.abs(regions[index].getRegionHeight());
				
				// Origin at the region's centre, so the rotation spins the image in place around
				// its middle.
				batch.draw(regions[index], position.x, position.y, width / 2, height / 2, width, height, animation.mScale, animation.mScale, animation.mRotation);
			}
		}
	}
	
	@Override
	protected void processEntities(Array<Entity> entities)
	{
		for (int i = 0; sortedEntities.size() > i; i++)
			process(sortedEntities.get(i));
	}
	
	@Override
	protected void removed(Entity e)
	{
		sortedEntities.remove(e);
		regionsByEntity.remove(e.id);
	}
}
