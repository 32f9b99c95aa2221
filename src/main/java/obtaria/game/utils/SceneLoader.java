/*
 * Loads one screen's texture atlases through the game's asset manager and hands out regions and
 * nine-patches cut from them. load() only queues the atlases, so lookups work once the manager has
 * finished loading them. Every lookup goes through find(), which searches the loaded atlases in
 * the given order, skips any not loaded yet, and returns the first match. assignRegion and
 * assignPatch build new regions from the match instead of changing it, so several screens can
 * share an atlas.
 */
package obtaria.game.utils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

import obtaria.impl.Game;
import obtaria.impl.ILoader;

/**
 * The atlases of one screen, kept in the game's AssetManager. Regions and patches are looked up
 * by name in the atlases in the order given, and come back flipped for the y-down camera.
 */
public class SceneLoader implements ILoader {
	private Game parent;
	private String[] atlases;

	public SceneLoader(Game parent, String[] atlases) {
		this.parent = parent;
		this.atlases = atlases;
	}

	/**
	 * Queues the atlases; the AssetManager finishes them in its update().
	 */
	@Override
	public void load() {
		for (String atlas : atlases)
			parent.getAssetManager().load(atlas, TextureAtlas.class);
	}

	@Override
	public void unload() {
		// An atlas not reported as loaded is skipped, so a second unload() leaves the manager
		// alone.
		for (String atlas : atlases)
			if (parent.getAssetManager().isLoaded(atlas))
				parent.getAssetManager().unload(atlas);
	}

	private AtlasRegion find(String name) {
		for (String atlas : atlases) {
			if (!parent.getAssetManager().isLoaded(atlas))
				continue;
			AtlasRegion region = parent.getAssetManager().get(atlas, TextureAtlas.class).findRegion(name);
			if (region != null)
				return region;
		}
		// Reached when no loaded atlas has the name, including when none is loaded yet; the
		// message lists every atlas, loaded or not.
		throw new GdxRuntimeException("Region not found in " + String.join(", ", atlases) + ": " + name);
	}

	/**
	 * A copy flipped for the y-down camera, so the shared atlas region is left as it is. A region
	 * the render systems have already flipped in place is copied as it is.
	 */
	public TextureRegion assignRegion(String name) {
		TextureRegion region = new TextureRegion(find(name));
		// Flipping a copy that is already flipped would turn it upright again, hence the check.
		if (!region.isFlipY())
			region.flip(false, true);
		return region;
	}

	/**
	 * The region's split (and pad) lines make the patch. On the y-down camera the patch's bottom
	 * row is drawn at the top, so it takes the image's top strip, each piece flipped.
	 */
	public NinePatch assignPatch(String name) {
		AtlasRegion region = find(name);
		// splits holds the left, right, top and bottom border widths in pixels; it is null when
		// the region was packed without nine-patch data.
		int[] s = region.splits;
		if (s == null)
			throw new GdxRuntimeException("Region has no split: " + name);
		int w = region.getRegionWidth(), h = region.getRegionHeight();
		TextureRegion base = new TextureRegion(region);
		// Pieces are cut from an unflipped base so that xs and ys measure from the image's
		// top-left; each piece is flipped after it is cut.
		if (base.isFlipY())
			base.flip(false, true);
		// For a 30x20 region with splits {4, 6, 3, 5}: columns start at 0, 4, 24 with widths 4,
		// 20, 6; rows start at 0, 3, 15 with heights 3, 12, 5.
		int[] xs = { 0, s[0], w - s[1] }, ws = { s[0], w - s[0] - s[1], s[1] };
		int[] ys = { 0, s[2], h - s[3] }, hs = { s[2], h - s[2] - s[3], s[3] };
		TextureRegion[] patches = new TextureRegion[9];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// A zero border, or a middle squeezed to nothing, leaves that slot null.
				if (ws[col] <= 0 || hs[row] <= 0)
					continue;
				TextureRegion piece = new TextureRegion(base, xs[col], ys[row], ws[col], hs[row]);
				piece.flip(false, true);
				// The image's top row (row 0) lands at indexes 6 to 8 and its bottom row at 0 to
				// 2, which reverses the row order.
				patches[(2 - row) * 3 + col] = piece;
			}
		}
		NinePatch patch = new NinePatch(patches);
		// The top and bottom pads are swapped to match the reversed rows.
		if (region.pads != null)
			patch.setPadding(region.pads[0], region.pads[1], region.pads[3], region.pads[2]);
		return patch;
	}
}
