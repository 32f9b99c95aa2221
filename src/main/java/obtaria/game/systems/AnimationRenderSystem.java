/*
 * Draws every entity that has both an animation and a position component, in ascending layer
 * order, picking one atlas frame per entity each tick. assignResource fills a name-to-region table
 * from a texture atlas, and inserted resolves an entity's frames from that table once, caching
 * them by entity id. The atlas must therefore be assigned before entities are added, or their
 * frames stay null and are skipped when drawing. processEntities ignores the array it receives and
 * walks its own sorted list. process advances the animation clock by the world delta, chooses a
 * frame with getKeyFrameIndex and draws it with the component's scale and rotation through the
 * batch given to setSpriteBatch.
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import obtaria.game.components.AnimationComponent;
import obtaria.game.components.PositionComponent;

public class AnimationRenderSystem extends EntitySystem
{
	private SpriteBatch batch;
	ComponentMapper<AnimationComponent> animationMapper;
	ComponentMapper<PositionComponent> positionMapper;
	/**
	 * Frame arrays keyed by entity id, filled in inserted and dropped in removed, so each entity's
	 * atlas lookup happens only once.
	 */
	private HashMap<Integer, AtlasRegion[]> regionsByEntity;
	private HashMap<String, AtlasRegion> regions;
	/**
	 * Entities in draw order, kept sorted by layer so that lower layers are drawn first and later
	 * layers end up on top.
	 */
	private List<Entity> sortedEntities;
	
	public AnimationRenderSystem()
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
	
	public void assignResource(TextureAtlas resource)
	{
		for (AtlasRegion r : resource.getRegions())
		{
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			
			// Only regions not yet flipped on Y are flipped, so calling this again with the same
			// atlas leaves every region flipped exactly once.
			if (!r.isFlipY())
				r.flip(false, true);
			
			// Frames with an atlas index of 0 or above are keyed "name_index"; index 0 or negative
			// also goes under the bare name, which is the key single-frame animations look up.
			if (r.index >= 0)
				regions.put(r.name + "_" + r.index, r);
			if (r.index <= 0)
				regions.put(r.name, r);
		}
	}
	
	public void setSpriteBatch(SpriteBatch batch)
	{
		this.batch = batch;
	}
	
	@Override
	protected void inserted(Entity e)
	{
		AnimationComponent animation = animationMapper.get(e);
		AtlasRegion[] frames = new AtlasRegion[animation.mNumberFrames];
		
		// With several frames, the atlas keys name_0 through name_(n-1) are looked up; a single
		// frame uses the bare name. A key with no region leaves a null slot, which process skips.
		if (animation.mNumberFrames > 1)
		{
			for (int i = 0; i < animation.mNumberFrames; i++)
				frames[i] = regions.get(animation.mName + "_" + i);
		}
		else
		{
			frames[0] = regions.get(animation.mName);
		}
		
		regionsByEntity.put(e.id, frames);
		sortedEntities.add(e);
		
		// The whole list is re-sorted on each insertion by the natural ordering of eLayer;
		// Collections.sort is stable, so entities on the same layer keep their insertion order.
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
	
	@Override
	protected void removed(Entity e)
	{
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
	
	protected void process(Entity e)
	{
		if (positionMapper.has(e) && animationMapper.has(e))
		{
			AnimationComponent animation = animationMapper.get(e);
			PositionComponent position = positionMapper.getSafe(e);
			AtlasRegion[] frames = regionsByEntity.get(e.id);
			
			// Elapsed time lives in the component itself and is never reset here, so the chosen
			// frame depends on the total time since the component's mTime was last set.
			animation.mTime += world.getDelta();
			
			final int index = getKeyFrameIndex(animation);
			
			if (frames[index] != null)
			{
				float width = Math.abs(frames[index].getRegionWidth());
				float height = Math.abs(frames[index].getRegionHeight());
				
				// An origin at half the width and height makes scale and rotation pivot around the
				// region's centre, while position.x and position.y place its corner.
				batch.draw(frames[index], position.x, position.y, width / 2, height / 2, width, height, animation.mScale, animation.mScale, animation.mRotation);
			}
		}
	}
	
	private int getKeyFrameIndex(AnimationComponent animation)
	{
		int frameNumber;
		if (animation.mNumberFrames == 1)
		{
			frameNumber = 0;
		}
		else
		{
			// Whole frames elapsed: for example, mTime 0.35 with mDuration 0.1 gives 3.
			frameNumber = (int) (animation.mTime / animation.mDuration);
			switch (animation.eType)
			{
				case NORMAL:
					// Plays once and holds on the last frame.
					frameNumber = Math.min(animation.mNumberFrames - 1, frameNumber);
					break;
				case REVERSED:
					// Counts down from the last frame and holds at 0: with 4 frames, step 1 gives
					// 2, and step 5 gives max(-2, 0) = 0.
					frameNumber = Math.max(animation.mNumberFrames - frameNumber - 1, 0);
					break;
				case LOOP_NORMAL:
					// Wraps around: with 4 frames, step 6 gives frame 2.
					frameNumber = frameNumber % animation.mNumberFrames;
					break;
				case LOOP_REVERSED:
					frameNumber = frameNumber % animation.mNumberFrames;
					// Same wrap mirrored: with 4 frames, step 6 wraps to 2 and shows frame 1.
					frameNumber = animation.mNumberFrames - frameNumber - 1;
					break;
				case LOOP_RANDOM:
					// Ignores elapsed time and picks a new random frame from 0 to n-1 (inclusive)
					// on every tick.
					frameNumber = MathUtils.random(animation.mNumberFrames - 1);
					break;
				case LOOP_PINGPONG:
					// A ping-pong cycle is 2n-2 steps long: with n=4 the cycle is 6, steps 0 to 3
					// show frames 0 to 3, and steps 4 and 5 show frames 2 and 1.
					frameNumber = frameNumber % (animation.mNumberFrames * 2 - 2);
					if (frameNumber >= animation.mNumberFrames)
						frameNumber = animation.mNumberFrames - 2 - (frameNumber - animation.mNumberFrames);
					break;
				default: // normal
					frameNumber = Math.min(animation.mNumberFrames - 1, frameNumber);
					break;
			}
		}
		
		return frameNumber;
	}
	
	@Override
	protected boolean checkProcessing()
	{
		return true;
	}
	
	@Override
	protected void processEntities(Array<Entity> entities)
	{
		// Walks sortedEntities rather than the passed array, so that drawing follows layer order.
		for (int i = 0; sortedEntities.size() > i; i++)
			process(sortedEntities.get(i));
	}
}
