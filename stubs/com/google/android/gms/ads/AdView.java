// Stand-in for the AdMob banner view (ads are not served here): a plain grey "Ad" placeholder.
// Loading never gets an ad: the listener hears "no fill", as from a real SDK with no ad to give.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean destroyed;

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

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Asks for an ad: none is ever served, so the listener (if any) is told "no fill". */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Releases the view: later loads and pending answers are dropped. */
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
