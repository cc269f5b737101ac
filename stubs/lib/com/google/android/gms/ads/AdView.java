// Stand-in for the AdMob banner (not served here): a plain banner that shows that a request came in.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad (stand-in), " + request.testDevices.size() + " test devices");
    }
}
