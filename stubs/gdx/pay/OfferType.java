// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

/**
 * Only CONSUMABLE here; gdx-pay also has ENTITLEMENT and SUBSCRIPTION.
 */
public enum OfferType {
	CONSUMABLE
}
