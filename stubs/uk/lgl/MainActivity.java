package uk.lgl;

import android.content.Context;
import android.util.Log;

/** Stand-in for the mod-menu starter: only logs that it was started. */
public class MainActivity {
    public static void Start(Context context) {
        Log.i("Mod_Menu", "Start " + context.getPackageName());
    }
}
