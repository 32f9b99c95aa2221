/*
 * Draws number strings as rows of glyph images from a texture atlas, one row per entity that has
 * both a number and a position. assignResource fills a name-to-region table. inserted turns the
 * entity's number string into an array of regions once and caches it by entity id. process lays
 * those regions out from right to left, adds a gap every three glyphs, and draws them with the
 * entity's alpha and scale. initialize must run before assignResource, because assignResource
 * writes into the map that initialize creates, and the atlas must be assigned before entities
 * arrive, because regions are looked up only at insertion.
 */
package obtaria.game.systems;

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

import obtaria.game.components.NumberComponent;
import obtaria.game.components.PositionComponent;

public class NumbersRenderSystem extends EntityProcessingSystem {


    ComponentMapper<NumberComponent> numberMapper;
    ComponentMapper<PositionComponent> positionMapper;
    private SpriteBatch batch;

    /**
     * Atlas regions keyed by name, or by name plus "_" plus index for indexed regions; for
     * example, region "number" with index 3 is stored as "number_3".
     */
    private HashMap<String, TextureRegion> regionByName;
    /**
     * Glyph arrays built in inserted, in the same order as the characters of the number string; a
     * null slot marks a character with no glyph.
     */
    private HashMap<Integer, TextureRegion[]> regionsByEntity;

    public NumbersRenderSystem() {
        super(Filter.allComponents(NumberComponent.class, PositionComponent.class));
    }

    public void assignResource(TextureAtlas resource) {
        for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Regions are flipped only when not already flipped, so a second call does not flip
            // them back.
            if (!r.isFlipY()) {
                r.flip(false, true);
            }
            if (r.index >= 0) {
                regionByName.put(r.name + '_' + r.index, r);
            } else {
                regionByName.put(r.name, r);
            }
        }
    }

    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    @Override
    public void initialize() {
        numberMapper = world.getMapper(NumberComponent.class);
        positionMapper = world.getMapper(PositionComponent.class);
        regionByName = new HashMap<String, TextureRegion>();
        regionsByEntity = new HashMap<Integer, TextureRegion[]>();
    }

    @Override
    protected void inserted(Entity e) {
        if (numberMapper.has(e)) {

            NumberComponent number = numberMapper.get(e);

            // Splits the string into one-character strings; glyphs are resolved only here, so
            // later changes to mValue are not drawn unless the entity is inserted again.
            String[] characters = number.mValue.split("");

            TextureRegion regions[] = new TextureRegion[characters.length];

            int i = 0;
            for (String character : characters) {
                // A symbol's region name comes from replacing "number" inside mName; for example,
                // mName "red_number" with '+' looks up "red_plus". The letters k, m and b match in
                // either case.
                if (character.equals("+")) {
                    String name = number.mName;
                    name = name.replaceAll("number", "plus");
                    regions[i++] = regionByName.get(name);
                } else if (character.equals("-")) {
                    String name = number.mName;
                    name = name.replaceAll("number", "minus");
                    regions[i++] = regionByName.get(name);

                } else if (character.equalsIgnoreCase("k")) {
                    String name = number.mName;
                    name = name.replaceAll("number", "k");
                    regions[i++] = regionByName.get(name);

                } else if (character.equalsIgnoreCase("m")) {
                    String name = number.mName;
                    name = name.replaceAll("number", "m");
                    regions[i++] = regionByName.get(name);

                } else if (character.equalsIgnoreCase("b")) {
                    String name = number.mName;
                    name = name.replaceAll("number", "b");
                    regions[i++] = regionByName.get(name);

                } else if (character.equalsIgnoreCase(".")) {
                    String name = number.mName;
                    name = name.replaceAll("number", ".");
                    regions[i++] = regionByName.get(name);

                } else if (character.equals("0")) {
                    regions[i++] = regionByName.get(number.mName + "_0");

                } else if (character.equals("1")) {
                    regions[i++] = regionByName.get(number.mName + "_1");

                } else if (character.equals("2")) {
                    regions[i++] = regionByName.get(number.mName + "_2");

                } else if (character.equals("3")) {
                    regions[i++] = regionByName.get(number.mName + "_3");

                } else if (character.equals("4")) {
                    regions[i++] = regionByName.get(number.mName + "_4");

                } else if (character.equals("5")) {
                    regions[i++] = regionByName.get(number.mName + "_5");

                } else if (character.equals("6")) {
                    regions[i++] = regionByName.get(number.mName + "_6");

                } else if (character.equals("7")) {
                    regions[i++] = regionByName.get(number.mName + "_7");

                } else if (character.equals("8")) {
                    regions[i++] = regionByName.get(number.mName + "_8");

                } else if (character.equals("9")) {
                    regions[i++] = regionByName.get(number.mName + "_9");

                } else {
                    // Any other character leaves a null that process skips, and so does a symbol
                    // or digit whose name is absent from the table.
                    regions[i++] = null;
                }
            }

            regionsByEntity.put(e.id, regions);

        }
    }

    @Override
    protected void removed(Entity e) {
        regionsByEntity.remove(e.id);
    }

    @Override
    protected void process(Entity e) {
        if (numberMapper.has(e) && positionMapper.has(e)) {

            PositionComponent p = positionMapper.get(e);
            NumberComponent n = numberMapper.get(e);

            float x = 0;
            float width = 0;
            float z = 0;
            float y = 0;

            TextureRegion[] regions = regionsByEntity.get(e.id);

            if (regions != null) {

                // Only alpha comes from the component; the batch's current red, green and blue are
                // kept.
                Color color = batch.getColor();
                batch.setColor(color.r, color.g, color.b, n.mAlpha);

                // The first pass measures the whole row: the sum of glyph widths, plus 10 at each
                // position that is a multiple of three when counted from the right.
                for (int i = regions.length - 1; i >= 0; i--) {

                    if (regions[i] != null) {
                        width += regions[i].getRegionWidth();
                    }

                    if ((regions.length - i) % 3 == 0) {
                        width += 10;
                    }

                }

                // The second pass draws from the rightmost glyph leftward, and z is the distance
                // from the anchor to the left edge of the current glyph. Example: LEFT with four
                // glyphs 20 wide gives width 90, so glyphs land at p.x+70, p.x+50 and p.x+30; z
                // then gains 10, and the last glyph lands at p.x.
                for (int i = regions.length - 1; i >= 0; i--) {

                    if (regions[i] != null) {
                        z += regions[i].getRegionWidth();

                        // LEFT puts the row's left edge at p.x, RIGHT puts its right edge at p.x,
                        // and any other value centres the row on p.x.
                        if (n.justification == NumberComponent.Justification.LEFT) {
                            x = p.x + width;
                        } else if (n.justification == NumberComponent.Justification.RIGHT) {
                            x = p.x;
                        } else {
                            x = p.x + width / 2;
                        }
                        y = p.y;

                        // Each glyph is scaled about its own centre, with no rotation.
                        batch.draw(regions[i], x - z, y,
                                regions[i].getRegionWidth() / 2, regions[i].getRegionHeight() / 2, regions[i].getRegionWidth(), regions[i].getRegionHeight(), n.mScale, n.mScale, 0);

                        if ((regions.length - i) % 3 == 0) {
                            z += 10;
                        }
                    }

                }

                // Hands the color object read before drawing back to the batch.
                batch.setColor(color);
            }

        }
    }
}
