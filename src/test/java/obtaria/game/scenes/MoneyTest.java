/*
 * Calls the money rules of TLMNScene and TLDLScene on Bare instances. Amounts are passed as long
 * literals such as 999L, because Bare.call matches by boxed type and a long parameter only matches
 * a Long.
 */
package obtaria.game.scenes;

import static obtaria.game.scenes.Bare.cards;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import braravan.Entity;

public class MoneyTest {

	@Test
	public void amountsShortenToThousandsMillionsAndBillions() throws Exception {
		Bare s = new Bare(TLMNScene.class);
		assertEquals("999", s.call("checkDisplayMoney", 999L));
		assertEquals("1.5K", s.call("checkDisplayMoney", 1500L));
		assertEquals("2M", s.call("checkDisplayMoney", 2000000L));
		// 1234000000 is shown with two decimals, as 1.23B.
		assertEquals("1.23B", s.call("checkDisplayMoney", 1234000000L));
	}

	/** Đếm lá: a fee per card, more per two held, and the three of spades doubles the hand when nobody has played. */
	@Test
	public void leavingTienLenMidGameCostsByTheCardsHeld() throws Exception {
		// Seat 0 holds an Entity made without a constructor, and the other seats are empty.
		Bare s = new Bare(TLDLScene.class).set("table_fee", 100).set("caculateSeat", 0)
				.set("users", new Entity[] { (Entity) new Bare(Entity.class).scene, null, null, null })
				.set("cardRemain", new int[] { 13, 13, 13, 13 })
				.set("cardRemainEntity", cards(TienLenTest.c(3, 3), 1, 14, 5, 6));
		// Only the last term depends on cardRemain: it is 2600 while all four counts are 13.
		assertEquals(500L + 800 + 600 + 2600, (long) s.call("checkQuitMoney"));
		s.set("cardRemain", new int[] { 12, 13, 13, 13 });
		// Once seat 0's count drops to 12, the last term falls to 500 and the other terms stay the
		// same.
		assertEquals(500L + 800 + 600 + 500, (long) s.call("checkQuitMoney"));
	}
}
