/*
 * Runs one whole start-up for reading rather than checking, and asserts nothing. Logs go to the
 * console, the activity is built from the package's launch intent and taken through to focus, six
 * seconds of main-looper time pass, and then the getters' answers are printed after the logs.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: Android's part launches the game activity as the launcher does, then Unity's part
 * calls UnityCallAndroid as the game's scripts would and prints the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // Set before the launch so every log line is printed as it is written.
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(CustomUnityPlayerActivity.class, launch)
                .create().start().resume().visible().windowFocusChanged(true);
        // Six seconds also lets the stub splash's 5000 ms close fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        System.out.println("CanInitAds: " + UnityCallAndroid.CanInitAds());
        System.out.println("Screen: " + UnityCallAndroid.GetWidth() + "x" + UnityCallAndroid.GetHeight());
        System.out.println("Language: " + UnityCallAndroid.GetLanguage());
        System.out.println("Network: " + UnityCallAndroid.GetNetwork());
        System.out.println("AppName: " + UnityCallAndroid.GetAppName());
        System.out.println("DeviceId: " + UnityCallAndroid.GetDeviceId());
        System.out.println("MacAddress: " + UnityCallAndroid.GetMacAddress());
        System.out.println("Rooted: " + UnityCallAndroid.IsDeviceRooted());
        System.out.println("Emulator: " + UnityCallAndroid.IsEmulator());
    }
}
