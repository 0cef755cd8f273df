// Stand-in for the Play Store's billing service, which cannot be had here. It knows the apps'
// SKUs and their prices, and answers every purchase unpaid unless a test's own call to
// setPurchase has bought that SKU.
package com.callato.store;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Store {

	public static final String EXTRA_SKU = "sku";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final Map<String, String> PRICES = new HashMap<String, String>();
	private static final Set<String> thePurchases = new HashSet<String>();

	static {
		PRICES.put("com.callato.basic", "$4.99");
		PRICES.put("com.circuitjam.levels", "$1.99");
	}

	/** The SKU's price, or an empty string for an unknown SKU. */
	public static String getPrice(String sku) {
		return PRICES.containsKey(sku) ? PRICES.get(sku) : "";
	}

	/** The store's purchase screen for the SKU, to start for a result. */
	public static Intent getBuyIntent(Context context, String sku, String payload) {
		return new Intent(context, StoreActivity.class).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_PAYLOAD, payload);
	}

	public static synchronized boolean isPurchased(String sku) {
		return thePurchases.contains(sku);
	}

	/** For a test's own call only: buys the SKU. */
	public static synchronized void setPurchase(String sku) {
		thePurchases.add(sku);
	}

	/** For a test's own call only: forgets every purchase. */
	public static synchronized void clearPurchases() {
		thePurchases.clear();
	}
}
