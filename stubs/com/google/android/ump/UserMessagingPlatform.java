package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for Google UMP's entry point: the form shows only when consent is required, and the user consents. */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onDismissed) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // No form is shown and the user always consents; unlike real UMP, no IABTCF_ keys
            // reach the default preferences.
            Log.i("UMP", "consent form shown, consent obtained");
            consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        onDismissed.onConsentFormDismissed(null);
    }
}
