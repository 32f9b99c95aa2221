/*
 * Handles taps on a layout of up to 13 cards and animates their rearrangement. touchDown stores a
 * left click as a world-space point. On the next pass, cards are visited in reverse rank order and
 * each tests the point against its shrunken bounds. A first tapped card is marked, tapping it
 * again unmarks it, and tapping another card swaps the two with position tweens. Cards enter
 * sortedEntities as they join or leave the system. Once no card has an active tween, a pending
 * relayout sorts the cards, reassigns z and snaps them to fixed slots, and a pending swap
 * exchanges the first two rows.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBDimensionComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;
import obtaria.game.mb.components.MBTouchComponent;
import obtaria.game.mb.core.MBEntityUtils;
import obtaria.impl.Game;

public class MBTouchedCardHandlerSystem extends EntitySystem implements InputProcessor {

    ComponentMapper<MBPositionComponent> pm;
    ComponentMapper<MBTouchComponent> tm;
    ComponentMapper<MBDimensionComponent> dm;
    ComponentMapper<MBCardInfoComponent> cm;
    /**
     * Set by touchDown and cleared by the card whose hit branch handles the tap, so only one card
     * reacts to a tap within a pass.
     */
    boolean isClicked = false;
    /**
     * Requests a sort, z reassignment and snap to slots on the next pass with no active tweens. It
     * is set on insert, removal, swaps and refresh.
     */
    boolean recalculateZ = false;
    /**
     * Request to exchange the top two rows, consumed once tweens are idle.
     */
    public boolean swap = false;
    float touchedX;
    float touchedY;
    protected Camera camera;
    protected Rectangle viewport;
    Vector3 mousePos;
    Vector2 insertPoint;
    public List<Entity> sortedEntities;
    
    /**
     * Slot coordinates indexed by a card's rank in sortedEntities: 0 to 4 form the top row, 5 to 9
     * the middle row and 10 to 12 the bottom row.
     */
    public float[] positionXCards = new float[13];//Position x of cards
    public float[] positionYCards = new float[13];//Position y of cards
    
    
    public MBTouchedCardHandlerSystem(Camera camera, Rectangle viewport) {
            super(Filter.allComponents(MBPositionComponent.class, MBTouchComponent.class, MBDimensionComponent.class, MBCardInfoComponent.class));
            this.camera = camera;
            this.viewport = viewport;
    }

    @Override
    public void initialize() {
    	this.pm = this.world.getMapper(MBPositionComponent.class);
        this.tm = this.world.getMapper(MBTouchComponent.class);
        this.dm = this.world.getMapper(MBDimensionComponent.class);
        this.cm = this.world.getMapper(MBCardInfoComponent.class);
        this.mousePos = new Vector3();
        this.insertPoint = new Vector2();
        this.sortedEntities = new ArrayList<Entity>();
        //Set position for cards
       
        int i;
        // The step between cards is 86 * 0.9 = 77.4, and 387 = 5 * 77.4, so each five-card row is
        // centered on the assumption that the row is five steps wide.
        for (i = 0; i < 5; i++) {
        	positionXCards[i] = (Game.VIRTUAL_WIDTH - 387.0F) / 2 + i * 86 * 0.9F;
        	positionXCards[i + 5] = positionXCards[i];
        }
        // The bottom row of three uses 232.2 = 3 * 77.4 for the same centering.
        for (i = 0; i < 3; i++) {
        	positionXCards[i + 10] = (Game.VIRTUAL_WIDTH - 232.2F) / 2 + i * 86 * 0.9F;
        }
        // Rows sit at y 320, 210 and 100, and the comparator puts higher y first, so rank order
        // follows the slot order.
        positionYCards[0] = 320.0F;
        positionYCards[1] = positionYCards[0];
        positionYCards[2] = positionYCards[0];
        positionYCards[3] = positionYCards[0];
        positionYCards[4] = positionYCards[0];
        positionYCards[5] = 210.0F;
        positionYCards[6] = positionYCards[5];
        positionYCards[7] = positionYCards[5];
        positionYCards[8] = positionYCards[5];
        positionYCards[9] = positionYCards[5];
        positionYCards[10] = 100.0F;
        positionYCards[11] = positionYCards[10];
        positionYCards[12] = positionYCards[11];
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    	// Only left clicks made while cards exist are stored. The screen point is unprojected
    	// through the camera and viewport into the world coordinates that process compares with
    	// card bounds. Returning false reports the event as unhandled.
    	if (button == Buttons.LEFT) {
	        if (this.sortedEntities.size() != 0) {
		    	this.isClicked = true;
		    	this.touchedX = screenX;
		    	this.touchedY = screenY;
		        mousePos.set(screenX, screenY, 0);
		    	camera.unproject(mousePos, this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
	        } else {
	        	this.isClicked = false;
	        }
    	}
    	return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
    	return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
    	return false;
    }
    @Override
    protected void processEntities(Array<Entity> entities) {
    	// Sums the absolute x and y changes of every card's easing, which is zero only when no
    	// card has an active tween.
    	float delta = 0;
    	int i;
    	//Detect entity has moving, set z index
    	for (i = 0; i < sortedEntities.size(); i++) {
    		Entity e = sortedEntities.get(i);
    		MBEasingComponent easing = e.getComponent(MBEasingComponent.class);
    		if (this.pm.has(e) && easing != null) {
    			if (easing.changes[0] != 0) {
    				// A card moving in x is lifted to count + 2000, above the 2000-based range the
    				// relayout assigns.
    				this.pm.getSafe(e).z = sortedEntities.size() + 2000;
    			}
    			delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
    		}
    	}
    	// Relayout waits for motion to stop so the comparator reads final positions. Ranks then
    	// get z from 2000 upward and snap to the slot coordinates of their index.
    	if (delta == 0 && recalculateZ == true) {	
    		recalculateZ = false;
    		Collections.sort(sortedEntities, this.comparator);
    		int index = 2000;
    		for (i = 0; i < sortedEntities.size(); i++) {
    			Entity e = sortedEntities.get(i);
    			if (this.pm.has(e)) {
    				MBPositionComponent p = this.pm.getSafe(e);
    				p.z = index ++;
    			}
    		}
    		for (i = 0; i < sortedEntities.size(); i++) {
    			Entity e = sortedEntities.get(i);
    			MBPositionComponent p = this.pm.getSafe(e);
    			p.x = positionXCards[i];
    			p.y = positionYCards[i];
    		}
    	}
    	// Swap also waits for idle tweens and runs after any relayout, so it uses the freshly
    	// sorted order.
    	if (delta == 0 && swap) {
    		swap = false;
    		swap();
    	}
    	// Reverse rank order tests the card with the highest relayout z first.
    	for (i = sortedEntities.size() - 1; i >= 0; i--) {
    		process(sortedEntities.get(i));
    	}
    	
    }
    //Swap cards
    private void swap() {
    	//13 cards
    	if (sortedEntities.size() == 13) {
    		//Swap the first row of 5 with the second row of 5, the last 3 cards stay
    		int i;
    		//5 cards in top
    		for (i = 0; i < 5; i++) {
    			// Each top-row card is tweened linearly toward the slot five ranks later, passing
    			// target minus current position as the change. The middle row is tweened the same
    			// way toward the slots five ranks earlier.
    			MBPositionComponent position = pm.getSafe(sortedEntities.get(i));
    			MBEntityUtils.tweeningPosition(sortedEntities.get(i), position.x, position.y, positionXCards[i + 5] - position.x, positionYCards[i + 5] - position.y, 0, 0, 0.1f, 0.1f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
    		}
    		for (i = 5; i < 10; i++) {
    			MBPositionComponent position = pm.getSafe(sortedEntities.get(i));
    			MBEntityUtils.tweeningPosition(sortedEntities.get(i), position.x, position.y, positionXCards[i - 5] - position.x, positionYCards[i - 5] - position.y, 0, 0, 0.1f, 0.1f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
    		}
    		// After these tweens finish, the cards are re-ranked by their new positions and
    		// snapped to slots.
    		recalculateZ = true;
    	}
    	
    }
    protected void process(Entity e) {
        if (this.pm.has(e) && this.dm.has(e) && this.tm.has(e)) {
        	MBPositionComponent position = this.pm.getSafe(e);
        	MBDimensionComponent dimension = this.dm.get(e);
        	MBTouchComponent touch = this.tm.get(e);
        	MBCardInfoComponent card = this.cm.get(e);
        	switch(touch.state) {
        	case NORMAL:
        		if (isClicked == true) {
        			// The hit box shrinks on each side by half the unscaled part of the card. For
        			// example, width 86 at scale 0.9 gives deltaX = 0.1 * 86 / 2 = 4.3.
        			float deltaX = (1 - card.scale) * dimension.width / 2;
        			float deltaY = (1 - card.scale) * dimension.height / 2;
        			if (mousePos.x >= position.x + deltaX && mousePos.x <= position.x + dimension.width - deltaX &&
        					mousePos.y >= position.y + deltaY && mousePos.y <= position.y + dimension.height - deltaY) {
        				// Consumes the tap so no later card in this pass reacts to it.
        				this.isClicked = false;
        				boolean hasCLicked = false;
        				int index = -1;
        				// Finds the marked card; if several are marked, the last one in rank order
        				// is used.
        				for (int i = 0; i < sortedEntities.size(); i ++) {
        					MBTouchComponent t = sortedEntities.get(i).getComponent(MBTouchComponent.class);
        					if (t.state == MBTouchComponent.State.CLICK) {
        						hasCLicked = true;
        						index = i;
        					}
        				}
        				//nothing clicked
        				if (hasCLicked == false) {
        					touch.state = MBTouchComponent.State.CLICK;
        					card.state = MBCardInfoComponent.State.MARK;
        				} else {        					
        					// Unmarks every marked card, so none stays marked after a swap.
        					for (int i = 0; i < sortedEntities.size(); i ++) {
	        					MBTouchComponent t = sortedEntities.get(i).getComponent(MBTouchComponent.class);
	        					MBCardInfoComponent c = sortedEntities.get(i).getComponent(MBCardInfoComponent.class);
	        					if (t.state == MBTouchComponent.State.CLICK) {
	        						t.state = MBTouchComponent.State.NORMAL;
	        						c.state = MBCardInfoComponent.State.NORMAL;
	        					}
        					}
        					//swap two item
        					MBPositionComponent posSwap = sortedEntities.get(index).getComponent(MBPositionComponent.class);
        					// Both cards tween toward each other's current position at once, with
        					// both start points read before either tween begins. The relayout flag
        					// re-ranks the list once motion stops.
        					MBEntityUtils.tweeningPosition(e, position.x, position.y, posSwap.x - position.x, posSwap.y - position.y, 0, 0, 0.1f, 0.1f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
        					MBEntityUtils.tweeningPosition(sortedEntities.get(index), posSwap.x, posSwap.y, position.x - posSwap.x, position.y - posSwap.y, 0, 0, 0.1f, 0.1f, MBEasingComponent.Type.Linear, MBEasingComponent.Type.Linear);
        					recalculateZ = true;
        				}

        			}
        		}
        		break;
        	case CLICK:
        		if (isClicked == true) {
        			float deltaX = (1 - card.scale) * dimension.width / 2;
        			float deltaY = (1 - card.scale) * dimension.height / 2;
        			if (mousePos.x >= position.x + deltaX && mousePos.x <= position.x + dimension.width - deltaX &&
        					mousePos.y >= position.y + deltaY && mousePos.y <= position.y + dimension.height - deltaY) {
        				// Tapping the marked card again unmarks it, while a miss leaves the tap
        				// for the next card.
        				touch.state = MBTouchComponent.State.NORMAL;
        				card.state = MBCardInfoComponent.State.NORMAL;
        				this.isClicked = false;
        			}
        		}
        		break;
        	default:
        		break;
        	}

        }
    }

    /**
     * Lets other code force a relayout at the next idle pass.
     */
    public void refresh() {
        recalculateZ = true;
    }

    @Override
    protected void inserted(Entity e) {
        // Cards are appended in arrival order until the relayout sort ranks them by position.
        this.sortedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e) {
        this.sortedEntities.remove(e);
        recalculateZ = true;
    }
    @Override
    protected boolean checkProcessing() {
            return true;
    }



    @Override
    public boolean mouseMoved(int screenX, int screenY) {
            return false;
    }

    @Override
    public boolean scrolled(int amount) {
            return false;
    }

    @Override
    public boolean keyDown(int keycode) {
            return false;
    }

    @Override
    public boolean keyUp(int keycode) {
            return false;
    }

    @Override
    public boolean keyTyped(char character) {
            return false;
    }


    /**
     * Orders by y descending, then x ascending, so ranks run row by row from the highest row.
     * Entities without a position compare as equal.
     */
    Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			if (pm.has(e1) && pm.has(e2)) {
				MBPositionComponent p1 = pm.getSafe(e1);
				MBPositionComponent p2 = pm.getSafe(e2);
				if (p1.y > p2.y) {
					return -1;
				} else if (p1.y < p2.y) {
					return 1;
				} else {
					if (p1.x > p2.x) {
						return 1;
					} else if (p1.x < p2.x) {
						return -1;
					} else {
						return 0;
					}
				}
			} 
			return 0;
		}
    };
	/**
	 * Returns card values in current rank order, which after a relayout matches slot order.
	 */
	public List<Integer> getListCards() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < sortedEntities.size(); i ++) {
			Entity e = sortedEntities.get(i);
			MBCardInfoComponent card = e.getComponent(MBCardInfoComponent.class);
			result.add(card.value);
		}
		return result;
	}
}
