package com.callato;

/**
 * A store's purchases, as the app asks for them.
 */
public abstract class BillingManager {

	protected CallaTo theCallaTo;

	public BillingManager(CallaTo callaTo) {
		theCallaTo = callaTo;
	}

	/**
	 * The features that can be bought, with their SKUs and prices.
	 */
	public abstract Feature[] getFeatures();

	/**
	 * Starts buying the feature; a purchase reaches Interface through
	 * CallaTo.callMainThreadOnPurchase.
	 */
	public abstract void launchPurchaseFlow(BaseActivity activity, int featureId, String developerPayload);

	/**
	 * Hands every purchase the store knows of to Interface, as a new one would be.
	 */
	public abstract void restorePurchases();
}
