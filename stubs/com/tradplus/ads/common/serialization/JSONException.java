package com.tradplus.ads.common.serialization;

/** Stand-in for TradPlus's JSON error: unchecked. */
public class JSONException extends RuntimeException {
    public JSONException(Throwable cause) {
        super(cause);
    }
}
