/*
 * Wraps one PurchaseManager that must be created by createIAP before purchases are requested.
 * Until then, requestPurchase and requestPurchaseRestore do nothing. Calling createIAP again
 * installs a fresh manager in place of the old one.
 */
package obtaria.connect;

import gdx.pay.PurchaseManager;
import gdx.pay.PurchaseManagerConfig;
import gdx.pay.PurchaseObserver;

/**
 * In-app purchases: installs a purchase manager with the game's offers; its results go to the
 * observer given to createIAP.
 */
public class IAPResolver {

	/**
	 * Null until createIAP, which is why every request checks it.
	 */
	private PurchaseManager purchaseManager;

	/**
	 * key is the store's public key; the purchase manager used here needs none.
	 */
	public void createIAP(String key, PurchaseManagerConfig config, PurchaseObserver observer) {
		purchaseManager = new PurchaseManager();
		purchaseManager.install(observer, config);
	}

	public void requestPurchase(String identifier) {
		if (purchaseManager != null)
			purchaseManager.purchase(identifier);
	}

	public void requestPurchaseRestore() {
		if (purchaseManager != null)
			purchaseManager.purchaseRestore();
	}
}
