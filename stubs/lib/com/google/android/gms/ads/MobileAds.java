// Stand-in for the AdMob ad service (not served here): there is no ad network to initialise.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in initialised for " + applicationId);
    }
}
