package com.tradplus.ads.open;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TradPlus ad SDK's entry point: what it is asked is logged. */
public class TradPlusSdk {
    public static void initSdk(Context context, String appId) {
        Log.i("TradPlus", "initSdk " + appId);
    }

    public static void setGDPRDataCollection(Context context, int status) {
        Log.i("TradPlus", "setGDPRDataCollection " + status);
    }
}
