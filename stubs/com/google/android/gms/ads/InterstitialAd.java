// Stand-in for Google Mobile Ads' interstitial: no ad network is reached here, so every loadAd
// comes back on the main thread with onAdFailedToLoad(ERROR_CODE_NO_FILL), after the few seconds
// that a request takes, and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    static final long REQUEST_MILLIS = 3000;

    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Always fails with no fill after 3 s; the library requests a real ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }, REQUEST_MILLIS);
    }

    public void show() {
    }
}
