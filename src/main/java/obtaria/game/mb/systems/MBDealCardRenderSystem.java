/*
 * Draws each deal-card entity that has a position and a deal-card component, in ascending z order,
 * tinted by brightness and alpha and scaled around its centre, with no outline overlay. initialize
 * creates the 53-slot region table and the draw list. assignResource must then fill the table, and
 * setSpriteBatch must supply the batch, before any entity is inserted or drawn. inserted stores
 * each card's unscaled region size in its dimension component and lists the card; processEntities
 * sorts that list by z each frame and draws it, and removed takes entities out.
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
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.mb.components.MBDealCardComponent;
import obtaria.game.mb.components.MBDimensionComponent;
import obtaria.game.mb.components.MBPositionComponent;

public class MBDealCardRenderSystem extends EntitySystem {
    private SpriteBatch batch;
    private AtlasRegion[] cards;
    
    ComponentMapper<MBDealCardComponent> dealCardMapper;
    ComponentMapper<MBPositionComponent> positionMapper;
    
    /**
     * Only entities accepted by inserted are drawn, and they are drawn from this list, not from
     * the array passed to processEntities.
     */
    private List<Entity> sortedEntities;

    @SuppressWarnings("unchecked")
    public MBDealCardRenderSystem() {
        super(Filter.allComponents(MBPositionComponent.class
                                  ,MBDealCardComponent.class));
    }
    
    public void assignResource(TextureAtlas resource) {
        for (int i = 0; i < cards.length; i++) {
            AtlasRegion r = resource.findRegion("card", i);
            r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            // flip toggles the region, so the check keeps a repeated assignResource call from
            // undoing the vertical flip on a shared region.
            if (!r.isFlipY()) r.flip(false, true);
            cards[i] = r;
        }
    }
    
    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    /**
     * Sorting before each pass keeps the draw order in step with z values that changed since the
     * last frame.
     */
    @Override
    protected void processEntities(Array<Entity> entities) {
        Collections.sort(sortedEntities, comparator);
        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

    protected void process(Entity e) {
        if (!positionMapper.has(e) || !dealCardMapper.has(e)) return;
        
        MBPositionComponent position = positionMapper.getSafe(e);
        MBDealCardComponent cardInfo = dealCardMapper.get(e);
        
        // While the delay is positive, the card is skipped and the delay drops by the frame delta.
        // The card first draws once the delay is zero or below, and the delay is then pinned at 0.
        if (cardInfo.delayRenderer > 0) {
            cardInfo.delayRenderer -= world.getDelta();
            return;
        }
        cardInfo.delayRenderer = 0;
        
        // Values above 52 use slot 52. Negative values are never listed, so they never reach this
        // index.
        int i = cardInfo.value <= 52 ? cardInfo.value : 52;
        float width = Math.abs(cards[i].getRegionWidth());
        float height = Math.abs(cards[i].getRegionHeight());
        
        Color batchColor = batch.getColor();
        batch.setColor(cardInfo.brightness, cardInfo.brightness, cardInfo.brightness, cardInfo.alpha);
        // The centred origin makes scale shrink or grow the card around its middle, not from its
        // x, y corner.
        batch.draw(cards[i], position.x, position.y
                , width/2, height/2
                , width, height
                , cardInfo.scale, cardInfo.scale
                , 0);
        
        batch.setColor(batchColor);
    }

    @Override
    protected boolean checkProcessing() {
        // Always true, so the system draws on every frame.
        return true;
    }

    @Override
    public void initialize() {
        positionMapper = world.getMapper(MBPositionComponent.class);
        dealCardMapper = world.getMapper(MBDealCardComponent.class);
        
        cards = new AtlasRegion[53];
        sortedEntities = new ArrayList<Entity>();
    }
    
    Comparator<Entity> comparator = new Comparator<Entity>() {
        @Override
        public int compare(Entity e1, Entity e2) {
            int i = 0;
            // When either entity lacks a position, the pair compares as equal.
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
        MBDealCardComponent cardInfo = dealCardMapper.get(e);
        MBDimensionComponent dimension = e.getComponent(MBDimensionComponent.class);
        value = cardInfo.value <= 52 ? cardInfo.value : 52;
        // A negative value skips this block, so the card gets no size and is never drawn.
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
