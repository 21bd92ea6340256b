package com.dbtsdk.plug.unity;

import android.util.Log;

/** Stand-in for the DBT SDK's Unity plug: events are logged. */
public class DBTSDKPlug {
    public static void onNewEvent(String eventName, String data) {
        Log.i("DBTSDK", "onNewEvent " + eventName + " " + data);
    }
}
