package com.callato;

/**
 * A store's purchases, as the app asks for them.
 */
public abstract class BillingManager {

	protected CallaTo theCallaTo;

	public BillingManager(CallaTo callaTo) {
		theCallaTo = callaTo;
	}

	public abstract void launchPurchaseFlow(BaseActivity activity, int subscriptionType, String developerPayload);
}
