package com.callato;

import android.app.Activity;
import android.content.Intent;

import com.callato.store.Store;

/**
 * Purchases through the Play Store's billing service: the purchase screen is started for a result,
 * which comes back through BaseActivity.onActivityResult.
 */
public class BillingManagerGooglePlay extends BillingManager {

	public static final int REQUEST_PURCHASE = 10001;

	private String theKey;
	private BaseActivity thePurchaseActivity;

	public BillingManagerGooglePlay(CallaTo callaTo, String key) {
		super(callaTo);
		theKey = key;
	}

	private String getSku() {
		return theCallaTo.getAppType() == CallaTo.APP_GOOGLE_CIRCUITJAM ? CallaTo.NO_RES("com.circuitjam.levels") : CallaTo.NO_RES("com.callato.basic");
	}

	@Override
	public Feature[] getFeatures() {
		Feature basic = new Feature();
		basic.theId = Feature.FEATURE_BASIC;
		basic.theTitle = theCallaTo.getString(R.string.app_name);
		basic.theSku = getSku();
		basic.thePrice = Store.getPrice(basic.theSku);
		basic.theLicenseType = Feature.LICENSE_TYPE_PERPETUAL;
		return new Feature[] {basic};
	}

	@Override
	public void launchPurchaseFlow(BaseActivity activity, int featureId, String developerPayload) {
		thePurchaseActivity = activity;
		activity.setPurchaseFlowLaunched(true);
		activity.startActivityForResult(Store.getBuyIntent(activity, getSku(), developerPayload), REQUEST_PURCHASE);
	}

	@Override
	public void restorePurchases() {
		if (Store.isPurchased(getSku()))
			theCallaTo.callMainThreadOnPurchase(getSku());
	}

	/**
	 * Returns false for a result that is not a purchase's. A cancelled purchase ends the flow and
	 * changes nothing.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE)
			return false;
		if (thePurchaseActivity != null)
			thePurchaseActivity.setPurchaseFlowLaunched(false);
		thePurchaseActivity = null;
		if (resultCode == Activity.RESULT_OK && data != null && getSku().equals(data.getStringExtra(Store.EXTRA_SKU)))
			theCallaTo.callMainThreadOnPurchase(getSku());
		return true;
	}
}
