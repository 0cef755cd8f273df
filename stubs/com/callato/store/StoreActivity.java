// Stand-in for the Play Store's purchase screen: it answers at once, cancelled unless the SKU was
// bought through Store.setPurchase.
package com.callato.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sku = getIntent().getStringExtra(Store.EXTRA_SKU);
		if (Store.isPurchased(sku))
			setResult(RESULT_OK, new Intent().putExtra(Store.EXTRA_SKU, sku));
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}
