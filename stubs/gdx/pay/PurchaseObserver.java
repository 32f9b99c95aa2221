// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

/**
 * Receives the results of a purchase manager.
 */
public interface PurchaseObserver {

	void handleInstall();

	void handleInstallError(Throwable e);

	void handlePurchase(Transaction transaction);

	void handlePurchaseCanceled();

	void handlePurchaseError(Throwable e);

	void handleRestore(Transaction[] transactions);

	void handleRestoreError(Throwable e);
}
