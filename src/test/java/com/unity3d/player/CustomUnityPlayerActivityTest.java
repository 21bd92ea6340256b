/*
 * Launches CustomUnityPlayerActivity under Robolectric and judges it only by side effects: lines
 * the stubbed SDKs log, a toast, the view tree, preferences and a few public fields. The main
 * looper is paused, so work the stubs post (the consent update, splash loads and the splash's 5 s
 * close) runs only when idle is given enough time. Log lines pile up within a test until
 * ShadowLog.reset, so counts cover everything logged since then.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest {
    static {
        // As Android's on a phone: Bugly hands crashes on to it instead of exiting. Set before
        // the first launch in this test JVM (surefire forks one per class), since Bugly keeps it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityController<CustomUnityPlayerActivity> controller =
            Robolectric.buildActivity(CustomUnityPlayerActivity.class);
    /**
     * get() returns the activity before onCreate has run, so tests can set its flags before
     * calling launch.
     */
    private final CustomUnityPlayerActivity activity = controller.get();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void launch() {
        controller.create().start().resume().visible().windowFocusChanged(true);
        // A zero idle runs only the tasks already due, such as the stub consent update and splash
        // load, and leaves the splash's delayed close pending.
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Tags match exactly, case included, so "umpsdk", "umpSDK" and "UMP" are separate lists.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static boolean unityToldToInitAds() throws InterruptedException {
        // Waits at most 100 × 20 ms = 2 s and stops at the first Unity log of any kind; sleeping
        // helps only if that log comes from another thread, since the paused main looper does not
        // run meanwhile.
        for (int i = 0; i < 100 && logs("Unity").isEmpty(); i++) {
            Thread.sleep(20);
        }
        return logs("Unity").contains("UnitySendMessage GameConfig.InitAdsMethod()");
    }

    private static long count(String tag, String message) {
        return logs(tag).stream().filter(message::equals).count();
    }

    @Test
    public void launchRunsModMenuToastUnityBuglyAndConsent() {
        launch();
        assertEquals(1, logs("Mod_Menu").size());
        assertNotNull(ShadowToast.getLatestToast());
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(SDKID.BuglyId, CrashReport.getAppID());
        assertTrue(app.getSharedPreferences("MyUMPState", Context.MODE_PRIVATE).getBoolean("isAuthorizationShowed", false));
    }

    @Test
    public void consentNotRequiredStartsAdsWithoutTellingUnity() {
        launch();
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));
        assertTrue(logs("umpSDK").isEmpty());
    }

    @Test
    public void eeaConsentFormThenAdsAndUnityToldToInitAds() throws InterruptedException {
        activity.isUseTestDevice = true;
        activity.isUseEEA = true;
        launch();
        // The stub update reports REQUIRED here, so the stub form logs this line, stores OBTAINED
        // and reports its dismissal with no error.
        assertTrue(logs("UMP").contains("consent form shown, consent obtained"));
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));
        assertTrue(unityToldToInitAds());
    }

    @Test
    public void offlineConsentFailsThenAdsStartAndUnityToldToInitAds() throws InterruptedException {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));
        assertTrue(unityToldToInitAds());
    }

    @Test
    public void consentFromEarlierLaunchStartsAdsOnce() {
        // This activity, idled online, leaves NOT_REQUIRED in the stub's stored consent status for
        // the launches below.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        idle(Duration.ZERO);
        ShadowLog.reset();
        controller.create();
        // Checked before any idle, so initSdk must already have run in onCreate from the stored
        // status; the successful update during the next idle must not run it again.
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));
        idle(Duration.ZERO);
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));

        ShadowLog.reset();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the update fails, yet the stored status stays and initSdk is still expected
        // exactly once.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        idle(Duration.ZERO);
        assertEquals(1, count("TradPlus", "initSdk " + SDKID.TpAppId));
    }

    @Test
    public void gdprConsentReachesAdSdks() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", "1111").putString("IABTCF_AddtlConsent", "1~7.89.2").commit();
        launch();
        // Filtered, since launch also logs initSdk and splash lines under this tag.
        assertEquals(List.of("setGDPRDataCollection 0"), logs("TradPlus").stream()
                .filter(msg -> msg.startsWith("setGDPR")).collect(Collectors.toList()));
        assertEquals(List.of("setDataProcessingOptions [LDU] 1 1000"), logs("FBAudience"));

        ShadowLog.reset();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("IABTCF_PurposeConsents", "0111").putString("IABTCF_AddtlConsent", "1~7.2").commit();
        // With the first purpose digit now 0 and 89 gone from the additional consent, TradPlus is
        // expected to get 1 and Facebook nothing; the full list is compared, so nothing else may
        // log to TradPlus.
        activity.initTP_GDPR();
        assertEquals(List.of("setGDPRDataCollection 1"), logs("TradPlus"));
        assertTrue(logs("FBAudience").isEmpty());

        ShadowLog.reset();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 0).commit();
        activity.initTP_GDPR();
        assertTrue(logs("TradPlus").isEmpty());
    }

    @Test
    public void adsStartWithSplashOverUnityView() {
        // Static, so it is cleared first to show that this launch sets it.
        UnityCallAndroid._canInitAds = false;
        launch();
        assertTrue(UnityCallAndroid.CanInitAds());
        assertTrue(logs("TradPlus").contains("setUserLoadParam " + SDKID.TpSpId + " {Admob_Direction=1}"));
        assertSame(activity.mUnityPlayer, activity.frameLayout.getParent());
    }

    @Test
    public void splashShowsOnFirstLoadClosesAndCoolsDown() {
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertTrue(logs("umpsdk").contains("onAdLoadFailed: network unavailable"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.pause().windowFocusChanged(false);
        idle(Duration.ZERO);
        // Back online, backgrounding and a zero idle are expected to put one view in frameLayout,
        // and the splash's 5000 ms close is expected to remove it.
        assertEquals(1, activity.frameLayout.getChildCount());
        idle(Duration.ofSeconds(5));
        assertEquals(0, activity.frameLayout.getChildCount());

        // Regaining and losing focus, then stopping, is expected to leave a loaded splash that has
        // not been shown.
        controller.windowFocusChanged(true).windowFocusChanged(false).stop();
        idle(Duration.ZERO);
        assertTrue(activity.tpSplash.isReady());
        controller.restart().start();
        // The log is not reset after the earlier show, so one impression in total is expected
        // across the test even though a splash stands ready here.
        assertEquals(1, count("umpsdk", "onAdImpression: "));
    }

    @Test
    public void splashWaitsWhileRewardOrInterstitialPlays() {
        activity.IsPlayingRewardAdOrInsertAd(true);
        launch();
        // The launch's load already succeeded online, but nothing may show while the
        // reward-or-interstitial flag is set.
        controller.pause().windowFocusChanged(false).stop().restart().start();
        assertEquals(0, count("umpsdk", "onAdImpression: "));

        activity.IsPlayingRewardAdOrInsertAd(false);
        controller.stop().restart().start();
        assertEquals(1, count("umpsdk", "onAdImpression: "));
    }

    @Test
    public void crashSendsAppExceptionEvent() throws InterruptedException {
        launch();
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crash.start();
        // Uncaught-exception handlers run on the dying thread before it ends, so after join the
        // event is already logged.
        crash.join();
        assertEquals(List.of("onNewEvent app_exception {\"exception_type\":0}"), logs("DBTSDK"));
    }
}
