/*
 * Entry activity for launches from other apps. It reads a caller string from the intent extras,
 * maps it to a launcher type, and hands this activity and the type to the application's activity
 * manager.
 */
package com.callato;

import android.app.Activity;
import android.os.Bundle;

public class ExternalLauncher extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        int launcherType = createLauncherType();
        getCallaTo().getActivityManager().onCreateLauncher(this, launcherType);
    }
    
    /**
     * Returns 0 unless the caller extra equals one of two fixed names built from short pieces,
     * giving 1 or 2. Missing extras or a missing caller give 0, and the second check would win if
     * both matched.
     */
    private int createLauncherType() {
        int launcherType = 0;
        
        String ELECTRODROID = CallaTo.NO_RES("electrodroid");
        String ID = CallaTo.NO_RES("id");
        String FR = CallaTo.NO_RES("fr");
        String PA = CallaTo.NO_RES("pa");
        String EE = CallaTo.NO_RES("ee");
        
        Bundle theirBundle = getIntent().getExtras();
        if (theirBundle != null) {
            String caller = theirBundle.getString(CallaTo.NO_RES("caller"));

            if ((ELECTRODROID + CallaTo.NO_RES(" ") + FR + EE).equals(caller)) {
                launcherType = 1;
            }
            if ((ELECTRODROID + CallaTo.NO_RES(" ") + PA + ID).equals(caller)) {
                launcherType = 2;
            }
        }
        
        return (launcherType);
    }

    /**
     * The application object is cast to CallaTo, which holds the activity manager.
     */
    private CallaTo getCallaTo() {
        return (CallaTo)getApplication();
    }
}
