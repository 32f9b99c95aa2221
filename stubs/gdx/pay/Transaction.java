// Billing stand-in for the gdx.pay package GameBai imports (gdx-pay on Maven Central names its
// package com.badlogic.gdx.pay): only the members this project calls.
package gdx.pay;

import java.util.Date;

/**
 * A completed purchase as a store reports it. The stand-in store (PurchaseManager) completes none.
 */
public class Transaction {

	/**
	 * Nothing here sets these fields, so every getter gives null or 0; gdx-pay's Transaction has a
	 * setter for each.
	 */
	private String identifier;
	private String storeName;
	private String orderId;
	private String requestId;
	private String userId;
	private Date purchaseTime;
	private String purchaseText;
	private int purchaseCost;
	private String purchaseCostCurrency;
	private Date reversalTime;
	private String reversalText;
	private String transactionData;
	private String transactionDataSignature;

	public String getIdentifier() {
		return identifier;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public Date getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseText() {
		return purchaseText;
	}

	public int getPurchaseCost() {
		return purchaseCost;
	}

	public String getPurchaseCostCurrency() {
		return purchaseCostCurrency;
	}

	public Date getReversalTime() {
		return reversalTime;
	}

	public String getReversalText() {
		return reversalText;
	}

	public String getTransactionData() {
		return transactionData;
	}

	public String getTransactionDataSignature() {
		return transactionDataSignature;
	}
}
