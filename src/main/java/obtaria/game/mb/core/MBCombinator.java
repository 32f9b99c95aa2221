/*
 * Collects card indexes; getList hands out the live list, and indexes are neither checked nor
 * deduplicated.
 */
package obtaria.game.mb.core;

import java.util.ArrayList;

/**
 * The card indexes of one combination, in the order added.
 */
public class MBCombinator {
	private final ArrayList<Integer> list = new ArrayList<Integer>();

	public void add(int index) {
		list.add(index);
	}

	public ArrayList<Integer> getList() {
		return list;
	}
}
