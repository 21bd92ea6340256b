/*
 * Checks the static UnityCallAndroid getters by shaping what Robolectric reports and comparing the
 * answers. Resource qualifiers give screen size, locale and size class, ShadowBuild gives device
 * facts, and the connectivity, telephony and vibrator shadows give network, carrier and vibration.
 * The getters take no context, so every test runs after a full launch of
 * CustomUnityPlayerActivity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnityCallAndroidTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void launch() {
        // Robolectric makes an application per test, but utilcodex keeps the one it found first.
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        // setup() drives create, start, postCreate, resume and visible in one call.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
    }

    @Test
    public void appFacts() {
        assertEquals("1", CustomUnityPlayerActivity.getVersionCode(app));
        // A context that reports a package the package manager doesn't know must give "0" rather
        // than throw.
        assertEquals("0", CustomUnityPlayerActivity.getVersionCode(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        }));
        assertEquals("Unity Player", UnityCallAndroid.GetAppName());
    }

    @Test
    @Config(qualifiers = "fr-rCA-w360dp-h640dp-xhdpi")
    public void screenAndLocale() {
        assertEquals(720, UnityCallAndroid.GetWidth());
        assertEquals(1280, UnityCallAndroid.GetHeight());
        assertEquals("fr", UnityCallAndroid.GetLanguage());
        assertEquals("CA", UnityCallAndroid.GetCountry());
        // GetState is expected to follow the JVM default locale, which is changed here to Japan.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("JP", UnityCallAndroid.GetState());
    }

    @Test
    public void deviceIdentityAndBuild() {
        ShadowBuild.setManufacturer("manufacturer");
        ShadowBuild.setBrand("brand");
        ShadowBuild.setModel("model");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        // Two calls must give the same ID.
        assertEquals(UnityCallAndroid.GetDeviceId(), UnityCallAndroid.GetDeviceId());
        assertEquals("manufacturer", UnityCallAndroid.GetDeviceManu());
        assertEquals("brand", UnityCallAndroid.GetPhoneBrand());
        assertEquals("model", UnityCallAndroid.GetPhoneModel());
        assertEquals("15", UnityCallAndroid.GetBuildVersion());
        // The answer is 35, not the "15" release set above, so it does not come from the release
        // string.
        assertEquals(35, UnityCallAndroid.GetAndroidVersion());
        // The ABI array is expected in Arrays.toString form.
        assertEquals("[arm64-v8a, armeabi-v7a]", UnityCallAndroid.GetDeviceBoard());
    }

    @Test
    public void tabletFollowsScreenSize() {
        // Screen-size qualifiers: normal is expected to mean no tablet, large a tablet.
        RuntimeEnvironment.setQualifiers("normal");
        assertFalse(UnityCallAndroid.IsTablet());
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(UnityCallAndroid.IsTablet());
    }

    @Test
    public void networkAndCarrier() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, available and state; a connected Wi-Fi
        // network should read "wifi".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", UnityCallAndroid.GetNetwork());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("mobile", UnityCallAndroid.GetNetwork());
        // With no active network the answer is "notReachable".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("notReachable", UnityCallAndroid.GetNetwork());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        assertEquals("Carrier", UnityCallAndroid.GetProvider());
    }

    @Test
    public void vibrate() {
        UnityCallAndroid.DoVibrator(300);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // ShadowVibrator records the last request, so both the vibrating state and the 300 ms
        // length can be read back.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
