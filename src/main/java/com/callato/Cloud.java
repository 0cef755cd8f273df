package com.callato;

/**
 * The client of the app's cloud backend.
 */
public class Cloud {

	private BillingManager theBillingManager;
	private CallaTo theCallaTo;

	public Cloud(BillingManager billingManager, CallaTo callaTo) {
		theBillingManager = billingManager;
		theCallaTo = callaTo;
	}
}
