/*
 * Draws each entity that has a PKAnimationFrontComponent and a PKPositionComponent as a frame of a
 * texture-atlas animation, in ascending layer order. assignResource fills a name-keyed table of
 * atlas regions. inserted then resolves each new entity's frames once, caches them by entity id
 * and re-sorts the draw list. processEntities walks that list, and process advances time, picks a
 * frame and draws it through the shared SpriteBatch. The maps exist only after initialize, regions
 * must be assigned before entities arrive, and a batch must be set and begun before the world
 * updates.
 */
package obtaria.game.pk.systems;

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

import obtaria.game.pk.components.PKAnimationFrontComponent;
import obtaria.game.pk.components.PKPositionComponent;

public class PKAnimationFrontRenderSystem extends EntitySystem {
  /**
   * Entities in ascending layer order; processEntities draws from this list, not from the
   * framework's array.
   */
  private List<Entity> sortedEntities;
  private SpriteBatch batch;
  /**
   * Frame regions resolved at insertion, keyed by entity id; a slot stays null when no region had
   * that name.
   */
  private HashMap<Integer, AtlasRegion[]> regionsByEntity;
  private HashMap<String, AtlasRegion> regions;
  ComponentMapper<PKAnimationFrontComponent> animationMapper;
  ComponentMapper<PKPositionComponent> positionMapper;
  /**
   * Picks the frame from elapsed time, with duration as the time per frame: time 0.35 and duration
   * 0.1 give keyFrame 3.
   */
  private int getKeyFrameIndex (final PKAnimationFrontComponent animC) {
      int index = 0;
      if (animC.numberFrames == 1){
        index = 0;
      }else{
          int keyFrame = (int) (animC.time / animC.duration);
          switch(animC.type){
            case LOOP_NORMAL:
              return keyFrame % animC.numberFrames;
            case LOOP_PINGPONG:
              // Ping-pong cycles over 2n-2 steps so the end frames are not shown twice in a row:
              // with 4 frames the sequence is 0,1,2,3,2,1.
              final int i = keyFrame % ((animC.numberFrames * 2) - 2);
              return  (i < animC.numberFrames) ? i : animC.numberFrames - 2 - (i - animC.numberFrames);
            case LOOP_RANDOM:
              return MathUtils.random(animC.numberFrames - 1);
            case LOOP_REVERSED:
              final int ind = keyFrame % animC.numberFrames;
              return animC.numberFrames - ind - 1;
            case NORMAL:
              // One-shot playback holds on the last frame once keyFrame passes it; REVERSED below
              // counts down and holds on frame 0.
              return Math.min(animC.numberFrames - 1, keyFrame);
            case REVERSED:
              return Math.max(animC.numberFrames - keyFrame - 1, 0);
            default:
              return Math.min(animC.numberFrames - 1, keyFrame);
          }
        }
      return index;
    }
	public PKAnimationFrontRenderSystem() {
		super(Filter.allComponents(PKAnimationFrontComponent.class, PKPositionComponent.class));
	}
	@Override
	public void initialize() {
		 this.animationMapper = world.getMapper(PKAnimationFrontComponent.class);
		 this.positionMapper = world.getMapper(PKPositionComponent.class);
		 this.sortedEntities = new ArrayList<Entity>();
		 this.regions = new HashMap<String, AtlasRegion>();
		 this.regionsByEntity = new HashMap<Integer, AtlasRegion[]>();
	}
	public void assignResource(final TextureAtlas resource) {
		for (AtlasRegion region : resource.getRegions()) {
			// The filter is set on the whole texture, so it also applies to every other region on
			// that page.
			region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// A region that is already flipped on Y is left as it is rather than flipped back.
			if(!region.isFlipY())
				region.flip(false, true);
			// Regions with an index of 0 or above are keyed "name_index". Those with an index of 0 or
			// below are also keyed by the bare name.
			if (region.index>=0)
				this.regions.put(region.name+"_"+region.index, region);
			if (region.index<=0)
				this.regions.put(region.name, region);
		}
	}
	public void setSpriteBatch(final SpriteBatch batch) {
		this.batch = batch;
	}
	@Override
    protected void inserted(Entity e) {
		final PKAnimationFrontComponent animC = animationMapper.get(e);
		// Frames are looked up only here, so regions assigned after an entity is inserted never
		// reach that entity.
		final AtlasRegion[] rgs = new AtlasRegion[animC.numberFrames];
		if (animC.numberFrames > 1) {
			for (int i =0; i < animC.numberFrames;i++)rgs[i] = this.regions.get(animC.name+"_"+i);
		} else rgs[0] = this.regions.get(animC.name);
		this.regionsByEntity.put(e.id, rgs);
		this.sortedEntities.add(e);
		// The whole list is re-sorted on every insertion; Collections.sort is stable, so entities
		// on the same layer keep their insertion order.
		Collections.sort(this.sortedEntities, new Comparator<Entity>() {
			@Override
			public int compare(Entity e1, Entity e2) {
				final PKAnimationFrontComponent a = animationMapper.get(e1);
				final PKAnimationFrontComponent b = animationMapper.get(e2);
				return a.layer.compareTo(b.layer);
			}
		});
	}
	@Override
    protected void removed(Entity e) {
		this.regionsByEntity.remove(e.id);
		this.sortedEntities.remove(e);
	}
	protected void process(Entity e) {
		if(positionMapper.has(e) && animationMapper.has(e)){
			final PKAnimationFrontComponent animC = animationMapper.get(e);
			final PKPositionComponent posC = positionMapper.getSafe(e);
			final AtlasRegion[] rgs = this.regionsByEntity.get(e.id);
			// Time advances even during the delay, so the first frame drawn after it is picked
			// from the total elapsed time, not from zero.
			animC.time += world.getDelta();
			if (animC.delayRenderer > 0){
				animC.delayRenderer -= world.getDelta();
			}else{
				final int index = getKeyFrameIndex(animC);
				// Rotation grows by 7 degrees per processed update, not per second, so its speed
				// follows the frame rate.
				if(animC.hasRotation) animC.rotation += 7;
				if (rgs[index] != null){
					final float width  = Math.abs(rgs[index].getRegionWidth());
					final float height = Math.abs(rgs[index].getRegionHeight());
					// The origin is the region's centre, so scale and rotation pivot around it
					// while posC.x and posC.y place the unrotated region's corner.
					this.batch.draw(rgs[index], posC.x , posC.y,  width/2f, height/2f, width, height, animC.scale, animC.scale, animC.rotation);
				}
			}
		}
	}
	@Override
	protected boolean checkProcessing() {
		// Always true, so the system runs every update, even with an empty list.
		return true;
	}
	@Override
	protected void processEntities(Array<Entity> entities) {
		// drawn in layer order rather than in the given order
		for (int i =0; this.sortedEntities.size() > i;i++)process(this.sortedEntities.get(i));
	}
}
