/*
 * Turns each number entity's value into an array of atlas regions once, on insertion, and draws
 * that array every frame at the entity's position, scale and alpha. assignResource() fills the
 * name table after initialize() has created it and before entities are inserted, and
 * setSpriteBatch() must give a batch before processing.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntityProcessingSystem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;

import obtaria.game.pk.components.PKNumberComponent;
import obtaria.game.pk.components.PKPositionComponent;

/**
 * Draws PKNumberComponent.value as a row of atlas glyphs, as NumbersRenderSystem does: digit d is
 * region name_d, and '+', '-', 'k', 'm', 'b' and '.' are the regions named after name with
 * "number" replaced by plus, minus, k, m, b and ".". Nothing is drawn while delayRender counts
 * down.
 */
public class PKNumbersRenderSystem extends EntityProcessingSystem {

	ComponentMapper<PKNumberComponent> numberMapper;
	ComponentMapper<PKPositionComponent> positionMapper;
	private SpriteBatch batch;

	/**
	 * Regions by name, and glyph arrays by entity id, kept until the entity is removed.
	 */
	private HashMap<String, TextureRegion> regionByName;
	private HashMap<Integer, TextureRegion[]> regionsByEntity;

	public PKNumbersRenderSystem() {
		super(Filter.allComponents(PKNumberComponent.class, PKPositionComponent.class));
	}

	public void assignResource(TextureAtlas resource) {
		for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
			// Sets the filter on the region's atlas page, so every region of that page is filtered
			// linearly.
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (!r.isFlipY()) {
				r.flip(false, true);
			}
			// Indexed regions get their index after an underscore: a region named number with
			// index 3 is keyed number_3.
			regionByName.put(r.index >= 0 ? r.name + '_' + r.index : r.name, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		numberMapper = world.getMapper(PKNumberComponent.class);
		positionMapper = world.getMapper(PKPositionComponent.class);
		regionByName = new HashMap<String, TextureRegion>();
		regionsByEntity = new HashMap<Integer, TextureRegion[]>();
	}

	@Override
	protected void inserted(Entity e) {
		PKNumberComponent number = numberMapper.get(e);
		String symbols = "+-kmb.";
		String[] names = { "plus", "minus", "k", "m", "b", "." };
		// Glyphs are looked up only here, so changing value later does not change what is drawn.
		char[] characters = number.value.toCharArray();
		TextureRegion[] regions = new TextureRegion[characters.length];
		for (int i = 0; i < characters.length; i++) {
			char c = characters[i];
			// Case is folded, so K and k both find the k region; characters that are neither
			// digits nor symbols stay null and are skipped when drawing.
			int symbol = symbols.indexOf(Character.toLowerCase(c));
			if (Character.isDigit(c)) {
				regions[i] = regionByName.get(number.name + "_" + c);
			} else if (symbol >= 0) {
				// replaceAll takes a pattern: with name pk_number the minus glyph is the region
				// pk_minus.
				regions[i] = regionByName.get(number.name.replaceAll("number", names[symbol]));
			}
		}
		regionsByEntity.put(e.id, regions);
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
	}

	@Override
	protected void process(Entity e) {
		PKPositionComponent p = positionMapper.get(e);
		PKNumberComponent n = numberMapper.get(e);
		TextureRegion[] regions = regionsByEntity.get(e.id);
		// While delayRender is positive, this frame only counts it down.
		if (n.delayRender > 0) {
			n.delayRender -= world.getDelta();
			return;
		}
		if (regions == null) {
			return;
		}
		Color color = batch.getColor();
		batch.setColor(color.r, color.g, color.b, n.alpha);
		// Glyphs run right to left with a 10 pixel gap after each third one from the right.
		float width = 0;
		for (int i = regions.length - 1; i >= 0; i--) {
			if (regions[i] != null) {
				width += regions[i].getRegionWidth();
			}
			if ((regions.length - i) % 3 == 0) {
				width += 10;
			}
		}
		// LEFT puts the row's left edge at p.x, RIGHT its right edge, anything else centres it.
		float x = n.justification == PKNumberComponent.Justification.LEFT ? p.x + width
				: n.justification == PKNumberComponent.Justification.RIGHT ? p.x : p.x + width / 2;
		float z = 0;
		for (int i = regions.length - 1; i >= 0; i--) {
			if (regions[i] != null) {
				z += regions[i].getRegionWidth();
				// Each glyph is scaled around its own centre.
				batch.draw(regions[i], x - z, p.y, regions[i].getRegionWidth() / 2, regions[i].getRegionHeight() / 2,
						regions[i].getRegionWidth(), regions[i].getRegionHeight(), n.scale, n.scale, 0);
				// For value 12345 the gap falls after the third glyph from the right, drawing 12
				// 345.
				if ((regions.length - i) % 3 == 0) {
					z += 10;
				}
			}
		}
		batch.setColor(color);
	}
}
