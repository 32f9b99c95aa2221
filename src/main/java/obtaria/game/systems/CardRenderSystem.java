/*
 * Draws each card entity from an atlas of 53 faces in z order, tinted by its brightness and scaled
 * about its centre, with an optional mark or animated effect overlay. initialize allocates the
 * face array, and assignResource must fill it before any card is inserted. inserted copies the
 * face size into the entity's DimensionComponent, which the card handler uses for hit tests. Each
 * frame the list is re-sorted by z, so higher z is drawn later and appears on top.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.components.CardComponent;
import obtaria.game.components.DimensionComponent;
import obtaria.game.components.PositionComponent;

public class CardRenderSystem extends EntitySystem {

	/**
	 * Indexed by card value 0 to 52; larger values share the last face.
	 */
	private TextureAtlas.AtlasRegion[] cards;

	private SpriteBatch batch;
	private List<Entity> sortedEntities;

	ComponentMapper<PositionComponent> pm;
	ComponentMapper<CardComponent> cm;
	private TextureRegion markRegion;
	private TextureAtlas.AtlasRegion[] effects;
	private float time;
	/**
	 * Seconds each effect frame stays on screen.
	 */
	private float duration = 1/10f;

	public CardRenderSystem() {
		super(Filter.allComponents(PositionComponent.class, CardComponent.class));
	}

	public void assignResource(TextureAtlas resource) {
		TextureAtlas.AtlasRegion r;
		for (int i = 0; i < cards.length; ++i) {
			r = resource.findRegion("card", i);
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Flips only regions that are not already flipped, so calling this twice leaves them
			// flipped instead of toggling them back.
			if (r.isFlipY() == false) {

				r.flip(false, true);
			}
			cards[i] = r;

		}
		
		markRegion = resource.findRegion("card_mark");
		markRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		if (markRegion.isFlipY() == false) {
			markRegion.flip(false, true);
		}
		
		Array<TextureAtlas.AtlasRegion> array = resource.findRegions("card_effect");
		effects = new TextureAtlas.AtlasRegion[array.size];
		for (int i = 0; i < array.size; ++i) {
			effects[i] = array.get(i);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		time += world.getDelta();
		Collections.sort(sortedEntities, comparator);
		for (int i = 0; sortedEntities.size() > i; ++i) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			PositionComponent position = pm.getSafe(e);
			CardComponent card = cm.get(e);
			// Values above 52 clamp to the last face, e.g. 60 draws cards[52]; negative values
			// never get here because inserted skips them.
			int cardIndex = (card.mValue <= 52 ? card.mValue : 52);
			float width = Math.abs(cards[cardIndex].getRegionWidth());
			float height = Math.abs(cards[cardIndex].getRegionHeight());

			Color tmpColor = batch.getColor();
			// Brightness scales all three colour channels equally and keeps the batch's current
			// alpha.
			batch.setColor(card.mBrightness, card.mBrightness, card.mBrightness, tmpColor.a);
			batch.draw(cards[cardIndex], position.x, position.y, width / 2, height / 2, width, height, card.mScale, card.mScale, 0);
			if (card.mState == CardComponent.State.MARK) {
				batch.draw(markRegion, position.x, position.y, width / 2, height / 2, width, height, card.mScale, card.mScale, 0);
			} else if (card.mState == CardComponent.State.EFFECT) {
				// The frame advances every 0.1 s and wraps, e.g. time 1.25 gives 12, which with 8
				// frames shows frame 4; the overlay is centred on the card.
				int x = (int) (time / duration) % effects.length;
				batch.draw(effects[x], position.x + (width - effects[x].getRegionWidth()) / 2, position.y + (height - effects[x].getRegionHeight()) / 2, effects[x].getRegionWidth() / 2,
						effects[x].getRegionHeight() / 2, effects[x].getRegionWidth(), effects[x].getRegionHeight(), card.mScale, card.mScale, 0);
			}
			batch.setColor(tmpColor);
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PositionComponent.class);
		cm = world.getMapper(CardComponent.class);
		cards = new TextureAtlas.AtlasRegion[53];
		sortedEntities = new ArrayList<>();

	}

	@Override
	protected void inserted(Entity e) {
		CardComponent card = cm.get(e);
		DimensionComponent dimension = e.getComponent(DimensionComponent.class);

		int index = (card.mValue <= 52 ? card.mValue : 52);

		// Cards with a negative value are not added to the list, so they are never drawn.
		if (index >= 0) {
			dimension.mWidth = Math.abs(cards[index].getRegionWidth());
			dimension.mHeight = Math.abs(cards[index].getRegionHeight());
			sortedEntities.add(e);
		}
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);

	}

	/**
	 * Sorts by z ascending; entities without a position compare equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {

		@Override
		public int compare(Entity o1, Entity o2) {
			int ret = 0;

			if (pm.has(o1) && pm.has(o2)) {
				PositionComponent p1 = pm.getSafe(o1);
				PositionComponent p2 = pm.getSafe(o2);
				if (p1.z > p2.z) {
					ret = 1;
				} else if (p1.z < p2.z) {
					ret = -1;
				}
			}
			return ret;
		}
	};
}
