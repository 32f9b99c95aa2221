/*
 * Renders entities that carry a PKAnimationComponent and a position as atlas-based frame
 * animations, drawn from a list kept sorted by layer. Regions are read from a TextureAtlas into a
 * name table. Each entity's frame array is built once when it joins the system and is used on
 * every later draw. The scale it draws with is the field that PKAnimationTweeningSystem writes.
 * The setup order is initialize, assignResource, then entity insertion, with a begun SpriteBatch
 * supplied through setSpriteBatch before updates.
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

import obtaria.game.pk.components.PKAnimationComponent;
import obtaria.game.pk.components.PKPositionComponent;

public class PKAnimationRenderSystem extends EntitySystem {
  /**
   * Draw order: entities sorted by layer, used instead of the array the framework passes in.
   */
  private List<Entity> sortedEntities;
  private SpriteBatch batch;
  /**
   * Per-entity frame arrays built at insertion; an entry is null for any frame name not present in
   * the atlas.
   */
  private HashMap<Integer, AtlasRegion[]> regionsByEntity;
  private HashMap<String, AtlasRegion> regions;
  ComponentMapper<PKAnimationComponent> animationMapper;
  ComponentMapper<PKPositionComponent> positionMapper;
  /**
   * keyFrame counts whole frame durations elapsed: time 1.25 with duration 0.5 gives keyFrame 2.
   */
  private int getKeyFrameIndex (final PKAnimationComponent animC) {
      int index = 0;
      if (animC.numberFrames == 1){
        index = 0;
      }else{
          int keyFrame = (int) (animC.time / animC.duration);
          switch(animC.type){
            case LOOP_NORMAL:
              return keyFrame % animC.numberFrames;
            case LOOP_PINGPONG:
              // With 3 frames the cycle length is 4 and the frames run 0,1,2,1, repeating without
              // doubling either end frame.
              final int i = keyFrame % ((animC.numberFrames * 2) - 2);
              return  (i < animC.numberFrames) ? i : animC.numberFrames - 2 - (i - animC.numberFrames);
            case LOOP_RANDOM:
              return MathUtils.random(animC.numberFrames - 1);
            case LOOP_REVERSED:
              final int ind = keyFrame % animC.numberFrames;
              // Loops backwards: with 4 frames, keyFrame 0,1,2,3,4 shows frames 3,2,1,0,3.
              return animC.numberFrames - ind - 1;
            case NORMAL:
              return Math.min(animC.numberFrames - 1, keyFrame);
            case REVERSED:
              return Math.max(animC.numberFrames - keyFrame - 1, 0);
            default:
              return Math.min(animC.numberFrames - 1, keyFrame);
          }
        }
      return index;
    }
	public PKAnimationRenderSystem() {
		super(Filter.allComponents(PKAnimationComponent.class, PKPositionComponent.class));
	}
	@Override
	public void initialize() {
		 this.animationMapper = world.getMapper(PKAnimationComponent.class);
		 this.positionMapper = world.getMapper(PKPositionComponent.class);
		 this.sortedEntities = new ArrayList<Entity>();
		 this.regions = new HashMap<String, AtlasRegion>();
		 this.regionsByEntity = new HashMap<Integer, AtlasRegion[]>();
	}
	public void assignResource(final TextureAtlas resource) {
		for (AtlasRegion region : resource.getRegions()) {
			// Filtering is a texture setting, so every region sharing the page is affected.
			region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if(!region.isFlipY())
				region.flip(false, true);
			// Regions with an index of 0 or above are stored as "name_index". Regions with an
			// index of 0 or below are stored under the bare name.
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
		final PKAnimationComponent animC = animationMapper.get(e);
		// Frame names are resolved only here, so the atlas must be assigned before the entity is
		// inserted.
		final AtlasRegion[] rgs = new AtlasRegion[animC.numberFrames];
		if (animC.numberFrames > 1) {
			for (int i =0; i < animC.numberFrames;i++)rgs[i] = this.regions.get(animC.name+"_"+i);
		} else rgs[0] = this.regions.get(animC.name);
		this.regionsByEntity.put(e.id, rgs);
		this.sortedEntities.add(e);
		// Re-sorting after each add keeps equal layers in insertion order, because
		// Collections.sort is stable.
		Collections.sort(this.sortedEntities, new Comparator<Entity>() {
			@Override
			public int compare(Entity e1, Entity e2) {
				final PKAnimationComponent a = animationMapper.get(e1);
				final PKAnimationComponent b = animationMapper.get(e2);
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
			final PKAnimationComponent animC = animationMapper.get(e);
			final PKPositionComponent posC = positionMapper.getSafe(e);
			final AtlasRegion[] rgs = this.regionsByEntity.get(e.id);
			// The clock keeps running while the delay counts down, so the frame shown once drawing
			// starts reflects the delay time as well.
			animC.time += world.getDelta();
			if (animC.delayRenderer > 0){
				animC.delayRenderer -= world.getDelta();
			}else{
				final int index = getKeyFrameIndex(animC);
				// The 7-degree step is applied once per update, independent of the delta.
				if(animC.hasRotation) animC.rotation += 7;
				if (rgs[index] != null){
					final float width  = Math.abs(rgs[index].getRegionWidth());
					final float height = Math.abs(rgs[index].getRegionHeight());
					// Scale and rotation pivot on the region centre given by width/2 and height/2.
					this.batch.draw(rgs[index], posC.x , posC.y,  width/2f, height/2f, width, height, animC.scale, animC.scale, animC.rotation);
				}
			}
		}
	}
	@Override
	protected boolean checkProcessing() {
		// Returns true unconditionally, so processing happens on every world update.
		return true;
	}
	@Override
	protected void processEntities(Array<Entity> entities) {
		// drawn in layer order rather than in the given order
		for (int i =0; this.sortedEntities.size() > i;i++)process(this.sortedEntities.get(i));
	}
}
