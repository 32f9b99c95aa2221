/*
 * Draws the text of each entity that holds a position and a text-info component, in insertion
 * order, using the batch set through setSpriteBatch. Each text waits until its delayRenderer
 * countdown has run out. After that, every frame its y is reduced by its velocity and it is drawn
 * in half-transparent white.
 */
package obtaria.game.pk.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import obtaria.game.pk.components.PKPositionComponent;
import obtaria.game.pk.components.PKTextInfoComponent;

public class PKTextRenderSystem extends EntitySystem {

	ComponentMapper<PKPositionComponent> pm;
	ComponentMapper<PKTextInfoComponent> tm;

	private SpriteBatch batch;
	private List<Entity> sortedEntities;
	
	public PKTextRenderSystem() {
		super(Filter.allComponents(PKPositionComponent.class,
				PKTextInfoComponent.class));
	}	
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (!pm.has(e) || !tm.has(e)) {
			return;
		}

		PKPositionComponent position = pm.getSafe(e);
		PKTextInfoComponent textInfo = tm.getSafe(e);
		
		// While the delay is positive, it is reduced by the frame delta and nothing is drawn; 0.3
		// at 0.016 per frame hides the text for about 19 frames.
		if (textInfo.delayRenderer > 0) {
			textInfo.delayRenderer -= this.world.getDelta();
			return;
		}
		// Velocity is applied once per frame and not scaled by delta, so the movement per second
		// follows the frame rate.
		position.y -= textInfo.velocity;
		// Resetting to 0 discards the negative leftover from the last countdown step.
		textInfo.delayRenderer = 0;
		textInfo.font.setColor(1,1,1,0.5f);
		textInfo.font.drawMultiLine(batch, textInfo.text, position.x, position.y);
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	public void initialize() {
		pm = world.getMapper(PKPositionComponent.class);
		tm = world.getMapper(PKTextInfoComponent.class);
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		sortedEntities.add(e);
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
	}
}
