// Stand-in for the Fabric SDK loader, which no registry serves: the call the app makes, doing
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context aContext, Object... aKits) {
	}
}
