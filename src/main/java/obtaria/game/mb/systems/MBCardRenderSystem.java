/*
 * Draws each card entity that has a position and card info once per frame, in ascending z order,
 * so higher-z cards land on top. initialize allocates the 53-slot region table and the draw list.
 * assignResource then fills the table from an atlas, and setSpriteBatch supplies the batch. Both
 * must happen before any entity is inserted or drawn, because inserted and process index the
 * table. inserted records each card's unscaled size in its dimension component and adds the card
 * to the list that processEntities sorts and draws; removed takes it out again.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBDimensionComponent;
import obtaria.game.mb.components.MBPositionComponent;

public class MBCardRenderSystem extends EntitySystem {
    private SpriteBatch batch;
    private AtlasRegion[] cards;
    private TextureRegion strokeCardRegion;
    
    ComponentMapper<MBCardInfoComponent> cardInfoMapper;
    ComponentMapper<MBPositionComponent> positionMapper;
    
    /**
     * Holds only the entities that inserted accepted; processEntities draws from this list, not
     * from the entity array it is given.
     */
    private List<Entity> sortedEntities;

    @SuppressWarnings("unchecked")
    public MBCardRenderSystem() {
        super(Filter.allComponents(MBPositionComponent.class
                                  ,MBCardInfoComponent.class));
    }
    
    public void assignResource(TextureAtlas resource) {
        for (int i = 0; i < cards.length; i++) {
            AtlasRegion r = resource.findRegion("card", i);
            r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            // flip toggles the region, so the isFlipY check stops a second assignResource call
            // from flipping a shared region back.
            if (!r.isFlipY()) r.flip(false, true);
            cards[i] = r;
        }
        
        strokeCardRegion = resource.findRegion("stroke_card");
        strokeCardRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        if (!strokeCardRegion.isFlipY()) strokeCardRegion.flip(false, true);
    }
    
    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    /**
     * The list is sorted again on every frame, so the draw order follows z values that changed
     * since the last frame.
     */
    @Override
    protected void processEntities(Array<Entity> entities) {
        Collections.sort(sortedEntities, comparator);
        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

    protected void process(Entity e) {
        if (!positionMapper.has(e) || !cardInfoMapper.has(e)) return;
        
        MBPositionComponent position = positionMapper.getSafe(e);
        MBCardInfoComponent cardInfo = cardInfoMapper.get(e);
        
        // A positive delay hides the card. It counts down by the frame delta, and the card first
        // draws on the frame after the delay reaches zero or below; 0.1 with deltas of 0.016 skips
        // seven frames.
        if (cardInfo.delayRenderer > 0) {
            cardInfo.delayRenderer -= world.getDelta();
            return;
        }
        cardInfo.delayRenderer = 0;
        
        // Values above 52 fall back to slot 52. Negative values never get here, because inserted
        // does not list them.
        int i = cardInfo.value <= 52 ? cardInfo.value : 52;
        float width = Math.abs(cards[i].getRegionWidth());
        float height = Math.abs(cards[i].getRegionHeight());
        
        Color batchColor = batch.getColor();
        batch.setColor(cardInfo.brightness, cardInfo.brightness, cardInfo.brightness, cardInfo.alpha);
        // With the origin at half the width and height, scale works around the card's centre, so a
        // card at scale 0.5 shrinks toward its middle.
        batch.draw(cards[i], position.x, position.y
                , width/2, height/2
                , width, height
                , cardInfo.scale, cardInfo.scale
                , 0);
        // The mark outline takes the same tint but is drawn at scale 1, so it frames the unscaled
        // card size even while the card itself is scaled.
        if (cardInfo.state == MBCardInfoComponent.State.MARK)
            batch.draw(strokeCardRegion, position.x, position.y
                , width/2, height/2
                , width, height
                , 1, 1
                , 0);
        
        batch.setColor(batchColor);
    }

    @Override
    protected boolean checkProcessing() {
        // Returning true makes the system run on every frame.
        return true;
    }

    @Override
    public void initialize() {
        positionMapper = world.getMapper(MBPositionComponent.class);
        cardInfoMapper = world.getMapper(MBCardInfoComponent.class);
        
        cards = new AtlasRegion[53];
        sortedEntities = new ArrayList<Entity>();
    }
    
    Comparator<Entity> comparator = new Comparator<Entity>() {
        @Override
        public int compare(Entity e1, Entity e2) {
            int i = 0;
            // If either entity lacks a position, the pair compares as equal, so that pair keeps
            // its list order under the stable Collections.sort.
            if (positionMapper.has(e1) && positionMapper.has(e2)) {
                MBPositionComponent p1 = positionMapper.getSafe(e1);
                MBPositionComponent p2 = positionMapper.getSafe(e2);
                if (p1.z > p2.z)
                    i = 1;
                else if (p1.z < p2.z)
                    i = -1;
            }
            return i;
        }
    };
    
    @Override
    protected void inserted(Entity e) {
        int value;
        float width, height;
        MBCardInfoComponent cardInfo = cardInfoMapper.get(e);
        MBDimensionComponent dimension = e.getComponent(MBDimensionComponent.class);
        value = cardInfo.value <= 52 ? cardInfo.value : 52;
        // A card with a negative value is skipped here: it gets no size, is never listed and so is
        // never drawn.
        if (value >= 0) {
            width = Math.abs(cards[value].getRegionWidth());
            height = Math.abs(cards[value].getRegionHeight());
            dimension.width = width;
            dimension.height = height;
            sortedEntities.add(e);
        }
    }
    
    @Override
    protected void removed(Entity e) {
        sortedEntities.remove(e);
    }
}
