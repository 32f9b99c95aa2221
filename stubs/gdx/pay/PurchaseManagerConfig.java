// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers a purchase manager is installed with.
 */
public class PurchaseManagerConfig {

	private final List<Offer> offers = new ArrayList<Offer>();

	public void addOffer(Offer offer) {
		offers.add(offer);
	}

	public Offer getOffer(String identifier) {
		for (Offer offer : offers)
			if (offer.getIdentifier().equals(identifier))
				return offer;
		return null;
	}
}
