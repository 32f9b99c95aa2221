/*
 * Draws sprite entities from a texture atlas in layer order. assignResource builds a
 * name-to-region table. inserted looks up each entity's region once by sprite name and re-sorts a
 * private list by mLayer. processEntities walks that list instead of the framework's array, so
 * lower layers are drawn first and higher ones over them. initialize must come before
 * assignResource, and the atlas must be loaded before entities are inserted.
 */
package obtaria.game.systems;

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

import obtaria.game.components.PositionComponent;
import obtaria.game.components.SpriteComponent;

public class SceneRenderSystem extends EntitySystem {

    ComponentMapper<PositionComponent> positionMapper;
    ComponentMapper<SpriteComponent> spriteMapper;
    private SpriteBatch batch;

    private HashMap<String, TextureAtlas.AtlasRegion> regions;
    private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
    private List<Entity> sortedEntities;

    public SceneRenderSystem() {
        super(Filter.allComponents(PositionComponent.class, SpriteComponent.class));
    }

    public void assignResource(TextureAtlas resource) {
        for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if (!r.isFlipY()) {
                r.flip(false, true);
            }
            // Keyed by name alone, so when several regions share a name, the last one in the
            // atlas's region order wins.
            regions.put(r.name, r);
        }
    }

    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    @Override
    public void initialize() {
        positionMapper = world.getMapper(PositionComponent.class);
        spriteMapper = world.getMapper(SpriteComponent.class);
        regions = new HashMap<String, TextureAtlas.AtlasRegion>();
        regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
        sortedEntities = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e) {
        SpriteComponent sprite = spriteMapper.get(e);
        TextureAtlas.AtlasRegion region = regions.get(sprite.mName);
        // An entity whose sprite name has no region stays in the sorted list but is skipped when
        // drawing.
        if (region != null) {
            regionsByEntity.put(e.id, region);
        }
        sortedEntities.add(e);
        // The list is re-sorted on every insertion, and layers are read only then.
        // Collections.sort is stable, so entities with equal layers keep their insertion order,
        // and a later change to mLayer takes effect only at the next insertion.
        Collections.sort(sortedEntities, new Comparator<Entity>() {
            @Override
            public int compare(Entity e1, Entity e2) {
                SpriteComponent s1 = spriteMapper.get(e1);
                SpriteComponent s2 = spriteMapper.get(e2);
                return s1.mLayer.compareTo(s2.mLayer);
            }
        });
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        // The array passed in is ignored; draw order comes only from sortedEntities.
        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

    @Override
    protected void removed(Entity e) {
        regionsByEntity.remove(e.id);
        sortedEntities.remove(e);
    }

    protected void process(Entity e) {
        if (positionMapper.has(e) && spriteMapper.has(e)) {

            PositionComponent position = positionMapper.getSafe(e);
            SpriteComponent sprite = spriteMapper.get(e);

            TextureAtlas.AtlasRegion spriteRegion = regionsByEntity.get(e.id);

            if (spriteRegion != null) {
                Color color = batch.getColor();
                // The sprite's own rgba replaces the batch tint for this draw; scale and rotation
                // are applied about the region's centre.
                batch.setColor(sprite.r, sprite.g, sprite.b, sprite.a);
                float width = Math.abs(spriteRegion.getRegionWidth());
                float height = Math.abs(spriteRegion.getRegionHeight());
                batch.draw(spriteRegion, position.x, position.y,
                        width / 2, height / 2, width, height, sprite.mScaleX, sprite.mScaleY, sprite.mRotation);
                batch.setColor(color);
            }
        }
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }
}
