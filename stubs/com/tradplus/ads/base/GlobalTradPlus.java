package com.tradplus.ads.base;

import android.util.Log;
import java.util.Map;

/** Stand-in for TradPlus's global settings: load params are logged. */
public class GlobalTradPlus {
    private static final GlobalTradPlus instance = new GlobalTradPlus();

    public static GlobalTradPlus getInstance() {
        return instance;
    }

    public void setUserLoadParam(String adUnitId, Map<String, Object> params) {
        Log.i("TradPlus", "setUserLoadParam " + adUnitId + " " + params);
    }
}
