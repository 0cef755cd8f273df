package com.callato;

import android.content.Intent;

/**
 * Purchases through the Play Store's billing service.
 */
public class BillingManagerGooglePlay extends BillingManager {

	private String theKey;

	public BillingManagerGooglePlay(CallaTo callaTo, String key) {
		super(callaTo);
		theKey = key;
	}

	@Override
	public void launchPurchaseFlow(BaseActivity activity, int subscriptionType, String developerPayload) {
	}

	/**
	 * Returns false for a result that is not a purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
