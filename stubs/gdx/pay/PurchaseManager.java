// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

/**
 * The stand-in store: there is no store on this machine, so nothing is ever paid. A purchase of a
 * known offer is answered as canceled, an unknown one as an error, and a restore finds no
 * transactions.
 */
public class PurchaseManager {

	private PurchaseObserver observer;
	private PurchaseManagerConfig config;

	/**
	 * Calls handleInstall before returning; gdx-pay stores call it once connected.
	 */
	public void install(PurchaseObserver observer, PurchaseManagerConfig config) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	public void purchase(String identifier) {
		if (config.getOffer(identifier) == null)
			observer.handlePurchaseError(new IllegalArgumentException("No offer " + identifier));
		else
			observer.handlePurchaseCanceled();
	}

	public void purchaseRestore() {
		observer.handleRestore(new Transaction[0]);
	}
}
