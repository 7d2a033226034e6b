// Stand-in for the AdMob banner view (ads are not served here): a plain grey "Ad" placeholder.
// Loading never gets an ad, as from a real SDK with no ad to give.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        placeholder.setPadding(pad, pad, pad, pad);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Asks for an ad: none is ever served, so the placeholder stays. */
    public void loadAd(AdRequest request) {
    }

    /** Releases the view; it holds nothing to release. */
    public void destroy() {
    }
}
