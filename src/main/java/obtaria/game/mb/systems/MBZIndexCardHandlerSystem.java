/*
 * Assigns z values to card entities that have card info and position components, so cards stack by
 * their y position and then their x position. inserted and removed keep storedEntities in step
 * with the filter and flag a full recalculation; processEntities works on that list rather than on
 * the array it is passed. While any card's easing has an active change, the moving cards outside
 * BAI_NGUOI_CHOI are restacked every frame. When all changes settle, or when recalculateZ is set
 * from outside, every card gets a z from its group's base.
 */
package obtaria.game.mb.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.mb.components.MBCardInfoComponent;
import obtaria.game.mb.components.MBEasingComponent;
import obtaria.game.mb.components.MBPositionComponent;

public class MBZIndexCardHandlerSystem extends EntitySystem {
	ComponentMapper<MBPositionComponent> pm;
	ComponentMapper<MBCardInfoComponent> cm;
	List<Entity> storedEntities, temp1, temp2, temp3, temp4, temp5, temp6;
	/**
	 * True while recent frames saw easing movement; the first frame with no movement after that
	 * triggers the full recalculation.
	 */
	boolean tweening = false;
	public boolean recalculateZ = false;
	/**
	 * Orders by y and then x, both ascending; a pair where either entity lacks a position compares
	 * equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {

		@Override
		public int compare(Entity e1, Entity e2) {
			if (pm.has(e1) && pm.has(e2)) {
				MBPositionComponent p1 = pm.getSafe(e1);
				MBPositionComponent p2 = pm.getSafe(e2);
				if (p1.y > p2.y) {
					return 1;
				} else if (p1.y < p2.y) {
					return -1;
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
	
	public MBZIndexCardHandlerSystem() {
		super(Filter.allComponents(MBCardInfoComponent.class, MBPositionComponent.class));
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		float delta = 0F;
		
		// Only cards outside the BAI_NGUOI_CHOI group
		if (temp1.size() > 0) {
			temp1.clear();
		}
		
		// delta sums the absolute easing changes on both channels whose delay has elapsed, so it
		// is zero only when no card is moving.
		for (int i = 0; i < storedEntities.size(); i++) {
			MBEasingComponent easing = storedEntities.get(i).getComponent(MBEasingComponent.class);
			MBCardInfoComponent card = cm.get(storedEntities.get(i));
			if (easing != null && card != null) {
				// A card joins temp1 only if a channel with a nonzero change has passed its delay.
				if (card.group != MBCardInfoComponent.Group.BAI_NGUOI_CHOI &&
						((easing.changes[0] != 0 && easing.times[0] >= easing.delays[0]) || 
						(easing.changes[1] != 0 && easing.times[1] >= easing.delays[1]))) {
					temp1.add(storedEntities.get(i));
				}
				if (easing.times[0] >= easing.delays[0]) {
					delta += Math.abs(easing.changes[0]);
				}
				if (easing.times[1] >= easing.delays[1]) {
					delta += Math.abs(easing.changes[1]);
				}
			}
		}
		
		if (delta != 0) {
			tweening = true;
		}
		// tweening was just set if delta was nonzero, so this branch runs only on the first still
		// frame after movement.
		if (tweening && delta == 0) {
			tweening = false;
			recalculateZ = true;
		}
		
		if (tweening) {
			// sort by Y ascending, then X ascending
			Collections.sort(temp1, comparator);
			int index = 0;
			for (int i = 0, size = temp1.size(); i < size; i++) {
				MBPositionComponent p = pm.get(temp1.get(i));
				p.z = index++;
			}
		}
		
		if (recalculateZ) {
			recalculateZ = false;
			temp1.clear();
			temp2.clear();
			temp3.clear();
			temp4.clear();
			for (int i = 0; i < storedEntities.size(); i++) {
				Entity e = storedEntities.get(i);
				MBCardInfoComponent card = cm.get(e);
				if (card != null) {
					if (card.group == MBCardInfoComponent.Group.DEFAULT) {
						temp1.add(e);
					} else if (card.group == MBCardInfoComponent.Group.BAI_NGUOI_CHOI) {
						temp2.add(e);
					} else if (card.group == MBCardInfoComponent.Group.BAI_TREN_TAY) {
						temp3.add(e);
					} else if (card.group == MBCardInfoComponent.Group.BAI_TREN_BAN) {
						temp4.add(e);
					}
				}
			}

			// sort by Y ascending, then X ascending
			Collections.sort(temp1, comparator);
			Collections.sort(temp2, comparator);
			Collections.sort(temp3, comparator);
			Collections.sort(temp4, comparator);
			
			// Group bases are DEFAULT from 0, BAI_TREN_TAY from 1000, BAI_NGUOI_CHOI from 2000 and
			// BAI_TREN_BAN from 4000; for example, the third BAI_TREN_TAY card in y/x order gets
			// 1002. Cards in any other group keep their z.
			int index = 0;
			for (int i = 0, size = temp1.size(); i < size; i++) {
				MBPositionComponent p = pm.getSafe(temp1.get(i));
				p.z = index++;
			}
			
			index = 2000;
			for (int i = 0, size = temp2.size(); i < size; i++) {
				MBPositionComponent p = pm.getSafe(temp2.get(i));
				p.z = index++;
			}
			
			index = 1000;
			for (int i = 0, size = temp3.size(); i < size; i++) {
				MBPositionComponent p = pm.getSafe(temp3.get(i));
				p.z = index++;
			}
			
			index = 4000;
			for (int i = 0, size = temp4.size(); i < size; i++) {
				MBPositionComponent p = pm.getSafe(temp4.get(i));
				p.z = index++;
			}
		}
	}
	
	@Override
	protected boolean checkProcessing() {
		// Always processes, so the easing state is checked every frame even when no entity was
		// added or removed.
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(MBPositionComponent.class);
		cm = world.getMapper(MBCardInfoComponent.class);
		storedEntities = new ArrayList<Entity>();
		temp1 = new ArrayList<Entity>();
		temp2 = new ArrayList<Entity>();
		temp3 = new ArrayList<Entity>();
		temp4 = new ArrayList<Entity>();
		temp5 = new ArrayList<Entity>();
		temp6 = new ArrayList<Entity>();
	}
	
	@Override
	protected void inserted(Entity e) {
		storedEntities.add(e);
		recalculateZ = true;
	}
	
	@Override
	protected void removed(Entity e) {
		storedEntities.remove(e);
		recalculateZ = true;
	}

}
