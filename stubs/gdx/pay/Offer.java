// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

/**
 * A product the store may sell.
 */
public class Offer {

	private OfferType type;
	private String identifier;

	public Offer setType(OfferType type) {
		this.type = type;
		return this;
	}

	public Offer setIdentifier(String identifier) {
		this.identifier = identifier;
		return this;
	}

	public OfferType getType() {
		return type;
	}

	public String getIdentifier() {
		return identifier;
	}
}
