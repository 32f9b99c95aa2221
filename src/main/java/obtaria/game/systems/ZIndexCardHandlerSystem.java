/*
 * Keeps card draw order by writing PositionComponent.z for every entity that has card and position
 * components. On each frame where a card's easing is active, the moving cards outside
 * BAI_NGUOI_CHOI are sorted by y and then x and numbered from 500. When motion stops, or when an
 * entity is inserted or removed, every tracked card is re-layered. Each group gets its own band
 * starting at 0, 100, 200, 300 or 400, sorted the same way, and BAI_NGUOI_CHOI cards keep their
 * current z. initialize must run before processing because it creates all the lists.
 */
package obtaria.game.systems;

import braravan.ComponentMapper;
import braravan.Entity;
import braravan.Filter;
import braravan.systems.EntitySystem;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import obtaria.game.components.CardComponent;
import obtaria.game.components.CardComponent.Group;
import obtaria.game.components.EasingComponent;
import obtaria.game.components.PositionComponent;

public class ZIndexCardHandlerSystem extends EntitySystem {

	ComponentMapper<CardComponent> cm;
	ComponentMapper<PositionComponent> pm;
	
	/**
	 * storedEntities mirrors the system's entities through inserted and removed. The temp lists
	 * are cleared and refilled rather than reallocated.
	 */
	List<Entity> storedEntities , temp1, temp2, temp3, temp4, temp5, temp6;
	/**
	 * tweening records that motion was seen on an earlier frame, and recalculateZ requests a full
	 * re-layer on the next processEntities call.
	 */
	boolean tweening = false;
	boolean recalculateZ = false;
	
	/**
	 * Orders entities by ascending y, then by ascending x. An entity without a position compares
	 * equal to any other.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {

		@Override
		public int compare(Entity e1, Entity e2) {
			if (pm.has(e1) && pm.has(e2)) {
				PositionComponent p1 = pm.getSafe(e1);
				PositionComponent p2 = pm.getSafe(e2);
				if (p1.y > p2.y) {
					return 1;
				} else if(p1.y < p2.y) {
					return -1;
				} else {
					if (p1.x > p2.x) {
						return 1;
					} else if (p1.x < p2.x) {
						return -1;
					}
				}
			}
			return 0;
		}
		
	};
	
	public ZIndexCardHandlerSystem() {
		super(Filter.allComponents(CardComponent.class, PositionComponent.class));
	}
	
	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// sum totals the absolute easing changes whose delay has passed. It is nonzero only while
		// some card is still moving.
		float sum = 0;
		
		if (temp1.size() > 0) {
			temp1.clear();
		}
		
		int size = storedEntities.size();
		
		for (int i = 0; i < size; i++) {
			EasingComponent easing = storedEntities.get(i).getComponent(EasingComponent.class);
			CardComponent comp = cm.get(storedEntities.get(i));
			
			if (easing == null || comp == null) continue;
			
			// A card counts as moving once an axis with a nonzero change has passed its delay.
			if ( comp.mGroup != Group.BAI_NGUOI_CHOI &&
					((easing.changes[0] != 0 && easing.times[0] >= easing.delays[0]) || 
					(easing.changes[1] != 0 && easing.times[1] >= easing.delays[1])))
				temp1.add(storedEntities.get(i));
			
			if (easing.times[0] >= easing.delays[0]) {
				sum += Math.abs(easing.changes[0]);
			}
			
			if (easing.times[1] >= easing.delays[1]) {
				sum += Math.abs(easing.changes[1]);
			}
		}	
		
		if (sum != 0) {
			tweening = true;
		}
		
		// This fires on the first motionless frame after movement. For example, if sum goes from
		// 12 to 0, tweening clears and a full re-layer runs this same frame.
		if (tweening && sum == 0) {
			tweening = false;
			recalculateZ = true;
		}
		
		if (tweening) {
			Collections.sort(temp1, comparator);
			// Starting at 500 keeps the moving cards above all group bands, provided a band holds
			// fewer than 100 cards.
			int base = 500;
			for (Entity entity : temp1) {
				PositionComponent p = pm.get(entity);
				p.z = base++;
			}
		}
		if (recalculateZ) {
			recalculateZ = false;
			temp1.clear();
			temp2.clear();
			temp3.clear();
			temp4.clear();
			temp5.clear();
			temp6.clear();
			// A card whose group matches none of the listed groups falls into the DEFAULT band.
			for (int i = 0; i < storedEntities.size(); i++) {
				Entity e = storedEntities.get(i);
				CardComponent card = cm.get(e);
				if (card != null) {
					if (card.mGroup == Group.DEFAULT)
						temp1.add(e);
					else if (card.mGroup == Group.BAI_DANH)
						temp2.add(e);
					else if (card.mGroup == Group.BAI_PHOM)
						temp3.add(e);
					else if (card.mGroup == Group.BAI_AN)
						temp4.add(e);
					else if (card.mGroup == Group.BAI_TREN_TAY)
						temp5.add(e);
					else if (card.mGroup == Group.BAI_NGUOI_CHOI)
						temp6.add(e);
					else
						temp1.add(e);
				}
			}
			Collections.sort(temp1, comparator);
			Collections.sort(temp2, comparator);
			Collections.sort(temp3, comparator);
			Collections.sort(temp4, comparator);
			Collections.sort(temp5, comparator);
			int base = 0;
			for (Entity entity : temp1) {
				PositionComponent p = pm.getSafe(entity);
				p.z = base++;
			}
			base = 100;
			for (Entity entity : temp2) {
				PositionComponent p = pm.getSafe(entity);
				p.z = base++;
			}
			base = 200;
			for (Entity entity : temp3) {
				PositionComponent p = pm.getSafe(entity);
				p.z = base++;
			}
			base = 300;
			for (Entity entity : temp4) {
				PositionComponent p = pm.getSafe(entity);
				p.z = base++;
			}
			base = 400;
			for (Entity entity : temp5) {
				PositionComponent p = pm.getSafe(entity);
				p.z = base++;
			}
		}
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PositionComponent.class);
		cm = world.getMapper(CardComponent.class);
		
		storedEntities = new ArrayList<Entity>();
		temp1 = new ArrayList<Entity>();
		temp2 = new ArrayList<Entity>();
		temp3 = new ArrayList<Entity>();
		temp4 = new ArrayList<Entity>();
		temp5 = new ArrayList<Entity>();
		temp6 = new ArrayList<Entity>();
	}
	
	//make sure get callbacks any changes made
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
