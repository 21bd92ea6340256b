package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Stand-in for TradPlus's splash ad. A load answers later on the main looper: it fails while the
 * device is offline, else the splash is ready. A shown splash is a plain view in the load's
 * container and closes after its 5 s countdown.
 */
public class TPSplash {
    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private ViewGroup container;
    private boolean ready;

    public TPSplash(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup container) {
        Log.i("TradPlus", "loadAd " + adUnitId);
        this.container = container;
        // Decided by connectivity alone, with no ad request, so it fails only when offline; the
        // real SDK fetches an ad over the network and can fail for other reasons too.
        handler.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onAdLoadFailed(new TPAdError(7, "network unavailable"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(), new TPBaseAd());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i("TradPlus", "showAd " + adUnitId);
        ready = false;
        if (container != null) {
            // A plain dark view stands in for the ad's creative.
            View ad = new View(context);
            ad.setBackgroundColor(Color.DKGRAY);
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        TPAdInfo adInfo = new TPAdInfo();
        listener.onAdImpression(adInfo);
        handler.postDelayed(() -> listener.onAdClosed(adInfo), 5000);
    }
}
