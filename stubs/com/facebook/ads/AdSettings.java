package com.facebook.ads;

import android.util.Log;
import java.util.Arrays;

/** Stand-in for Facebook Audience Network's settings: the options are logged. */
public class AdSettings {
    /**
     * Real Audience Network applies these options to its later ad requests.
     */
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("FBAudience", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
