/*
 * Extends the Unity player activity so that ads start only after a Google UMP consent check, and
 * shows a TradPlus splash ad over the Unity view. onCreate sets the static currentActivity, starts
 * Bugly, loads the stored consent flag and requests consent info. The success, failure and
 * form-closed callbacks, or an immediate canRequestAds() result, lead to initTradPlusSDK. That
 * method applies the stored IAB TCF values, marks ads as allowed for UnityCallAndroid, builds the
 * splash and its overlay layout, and sets tpIsInit. After that, onStart, onWindowFocusChanged and
 * a 20-second timer decide when the splash may show or reload.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dbtsdk.plug.unity.DBTSDKPlug;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.tencent.bugly.crashreport.CrashReport;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.serialization.JSONException;
import com.tradplus.ads.common.serialization.JSONObject;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import uk.lgl.MainActivity;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    FrameLayout frameLayout;
    TPSplash tpSplash;
    /**
     * Assigned in InitUMPSDK and read by CheckGdpr, so CheckGdpr must not run before InitUMPSDK.
     */
    private ConsentInformation consentInformation;
    private static final String TAG = "umpsdk";
    SharedPreferences sharedPreferences;
    /**
     * Consent flag loaded by UMPLocalData from the "MyUMPState" preferences, defaulting to false.
     */
    boolean authorization = false;
    /**
     * Debug geography and the test device id are applied only when both this flag and
     * isUseTestDevice are true.
     */
    boolean isUseEEA = false;
    boolean isUseTestDevice = false;
    /**
     * When true, InitUMPSDK resets the consent state after the request has already been issued.
     */
    boolean isResetUMP = false;
    /**
     * Set in onCreate; UnityCallAndroid.DoVibrator uses it to post vibration onto the UI thread.
     */
    public static CustomUnityPlayerActivity currentActivity;
    private boolean isShowingSpAd = false;
    public boolean isPlayingRewardAdOrInsertAd = false; // 是否播放中激励或插屏
    /**
     * Cleared the first time onAdLoaded shows a splash, so each later auto-show must come from
     * onStart.
     */
    Boolean isFirstOpen = true;
    Boolean tpIsInit = false;
    Timer splashTimer = null;
    /**
     * Cleared whenever a splash is shown and set back by StartSplashTimer 20 seconds later; both
     * show paths require it.
     */
    Boolean needShowSplashAd = true;
    /**
     * Set by the UMP failure and form-closed callbacks; when it is false, initTradPlusSDK sends no
     * InitAdsMethod message to Unity.
     */
    boolean delayInitAds = false;
    /**
     * Set when canRequestAds() is already true, so later consent callbacks return without
     * initialising ads again.
     */
    boolean isBreakUMP = false;


    /**
     * Issues an asynchronous consent request whose callbacks call initTradPlusSDK, then also
     * checks the cached consent result synchronously.
     */
    private void InitUMPSDK() {
        // 离线测试使用的 DeviceID
        ConsentDebugSettings debugSettings = null;
        // In all other cases null debug settings are passed, which gives a normal production
        // request.
        if (isUseTestDevice && isUseEEA) {
            debugSettings = new ConsentDebugSettings.Builder(this)
                    .addTestDeviceHashedId("DB8D7D61B4513010DE900DDA317F8A8D")
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .build();
        }

        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> { // 成功回调
                    if (isBreakUMP) return;
                    // When no GDPR rule applies, the consent form is skipped and ads start at
                    // once, without setting delayInitAds.
                    if (!CheckGdpr()) {//地区隐私协议校验
                        Log.d(TAG, "InitUMPSDK,不需要处理UMP逻辑,直接初始化广告");
                        // 直接初始化广告
                        initTradPlusSDK();
                        return;
                    }
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this, e -> { // 表单被关闭后回调
                                // Set before the isBreakUMP check, so it stays true even when this
                                // callback is ignored.
                                delayInitAds = true;
                                if (isBreakUMP) return;

                                // 初始化广告
                                initTradPlusSDK();
                                return;
                            });
                },
                // 失败回调
                e -> {
                    delayInitAds = true;
                    if (isBreakUMP) return;
                    Log.d(TAG, String.format("InitUMPSDK，展示失败2 %s: %s",
                            e.getErrorCode(),
                            e.getMessage()));
                    // 初始化广告
                    initTradPlusSDK();
                });

        // 如果之前已经请求过UMP，直接初始化广告
        if (consentInformation.canRequestAds()) {
            // This runs before the asynchronous callbacks arrive, so they see the flag and return
            // instead of calling initTradPlusSDK a second time.
            isBreakUMP = true;
            Log.d(TAG, "InitUMPSDK，之前请求过，直接展示广告");
            initTradPlusSDK();
        }

        if (isResetUMP) {
            consentInformation.reset();//重置同意状态
        }

        // Written every time this runs, whatever the outcome of the consent request.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAuthorizationShowed", true);
        editor.apply();
    }

    /**
     * Returns the app's versionCode as a string, e.g. 42 becomes "42", or "0" if the package
     * cannot be found.
     */
    public static String getVersionCode(Context context) {
      try {
          PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
          return pinfo.versionCode+"";
      } catch (PackageManager.NameNotFoundException ex) {
          return "0";
      }
    }

    /*
     * GDPR 检测
     */
    boolean CheckGdpr() {
        // 欧盟
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // IAB TCF values are kept in the default shared preferences; a missing key reads as 0,
        // which means GDPR does not apply.
        int gdprApplies = sp.getInt("IABTCF_gdprApplies", 0);
        if (gdprApplies == 1) {
            return true;
        }

        // SDK检测授权
        int consentStatus = consentInformation.getConsentStatus();
        // Only REQUIRED counts; OBTAINED, NOT_REQUIRED and UNKNOWN all return false.
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * While the flag is true, neither onAdLoaded nor onStart shows the splash.
     */
    public void IsPlayingRewardAdOrInsertAd(boolean flag) {
        isPlayingRewardAdOrInsertAd = flag;
    }

    /*
     * 开启splash广告定时器
     */
    public void StartSplashTimer() {
        // Cancelling the old timer leaves only one pending reset; the daemon timer writes
        // needShowSplashAd from its own thread.
        needShowSplashAd = false;
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        splashTimer = new Timer(true);
        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Can Start TPSSSplash !!!!!!!!!!!!!!!");
                needShowSplashAd = true;
            }
        }, 1000 * 20);
    }

    void UMPLocalData() {
        // 从本地获取上次是否同意了隐私协议
        sharedPreferences = getSharedPreferences("MyUMPState", MODE_PRIVATE);
        // Must run before InitUMPSDK, which writes through the sharedPreferences field assigned
        // here.
        authorization = sharedPreferences.getBoolean("authorization", false);
    }

    public void initBugly() {
        // The crash callback reports an "app_exception" event carrying the crash type, and it
        // attaches a fixed map and fixed extra bytes to the report.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Crash发生时，Bugly会调用此方法，您可以在此方法中上报额外信息到Bugly
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                    String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("Key", "Value");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("exception_type", crashType);
                    DBTSDKPlug.onNewEvent("app_exception", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }

            // Crash发生时，Bugly会调用此方法，该方法运行在独立的线程中，
            // 允许开发者在crash发生时同步执行一些操作
            // 返回值会被Bugly上报保存，随后可用在页面上查看

            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                    String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // The third argument is Bugly's debug flag, which is turned off here.
        CrashReport.initCrashReport(getApplicationContext(), SDKID.BuglyId, false, strategy);
    }

    public void initTP_GDPR() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String AdditionalConsent = sharedPreferences.getString("IABTCF_AddtlConsent", "");
        String PurposeConsent = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        int gdprApplies = sharedPreferences.getInt("IABTCF_gdprApplies", 0);
        // Does nothing unless the TCF string marks GDPR as applying.
        if (gdprApplies != 1) {
            return;
        }

        // 根据TCF存储的值设置数据收集
        if (!PurposeConsent.isEmpty()) {
            // The first character of PurposeConsents is the consent bit for purpose 1, e.g. "1011"
            // gives status 0 and "0111" gives status 1.
            String first = String.valueOf(PurposeConsent.charAt(0));
            int status = first.equals("1") ? 0 : 1;
            TradPlusSdk.setGDPRDataCollection(this, status);
        }

        // 设置Facebook的数据处理选项
        String[] consentParts = AdditionalConsent.split("~");
        // AdditionalConsent has the form "version~id.id..."; e.g. "1~89.2008" splits into "1" and
        // "89.2008", and the id list then contains "89", which turns on the LDU option.
        if (!TextUtils.isEmpty(AdditionalConsent) && consentParts.length > 1
                && Arrays.asList(consentParts[1].split("\\.")).contains("89")) {
            String[] uid = { "LDU" };
            AdSettings.setDataProcessingOptions(uid, 1, 1000);
        }
    }

    public void initTradPlusSDK() {
        // 设置tp的同意状态
        initTP_GDPR();

        // Set before the SDK starts, so UnityCallAndroid.CanInitAds reports true from this point
        // on.
        UnityCallAndroid._canInitAds = true;

        TradPlusSdk.initSdk(this, SDKID.TpAppId);
        tpSplash = new TPSplash(this, SDKID.TpSpId);
        Map<String, Object> map = new HashMap<>();
        map.put("Admob_Direction", 1);
        GlobalTradPlus.getInstance().setUserLoadParam(SDKID.TpSpId, map);
        // A full-screen overlay is added to the Unity view below; the splash listener clears it
        // when an ad closes.
        frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         tpSplash.setAdListener(new SplashAdListener() {
            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClicked: ");
            }
            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdClosed: ");
                isShowingSpAd = false;
                frameLayout.removeAllViews();
            }
            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                Log.i(TAG, "onAdImpression: ");
            }
            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                Log.i(TAG, "onAdLoadFailed: "+tpAdError.getErrorMsg());
                Log.i(TAG, "onAdLoadFailed: "+tpAdError.getErrorCode());
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                Log.i(TAG, "splashonAdLoaded: ");
                // Only the first load shows the splash automatically, and only when no reward or
                // interstitial ad is playing and the 20-second gap has passed.
                if (isFirstOpen && !isPlayingRewardAdOrInsertAd && needShowSplashAd){
                    isFirstOpen = false;
                    tpSplash.showAd();
                    isShowingSpAd = true;
                    StartSplashTimer();
                }
            }

        });

        // The first load passes no container, while reloads in onWindowFocusChanged pass
        // frameLayout.
        tpSplash.loadAd(null);
        mUnityPlayer.addView(frameLayout);
        // Set last, because onStart and onWindowFocusChanged use tpSplash and frameLayout only
        // after this is true.
        tpIsInit = true;
        if (delayInitAds) {
            // 延迟初始化广告
            Log.w("umpSDK", "delayInitAds");
            // The message to the "GameConfig" object is sent from a new background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameConfig", "InitAdsMethod", "");
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.Start(this);
        String AN2 = "TCBJIFQgRSBBIFAgSyBTLiBDIE8gTQ==";
        byte[] bs = Base64.decode(AN2, Base64.DEFAULT);
        Toast.makeText(this, new String(bs), Toast.LENGTH_LONG).show();

        // currentActivity, Bugly and the consent steps are set up only after the Unity player is
        // created.
        super.onCreate(savedInstanceState);

         currentActivity = this;
         initBugly();

         UMPLocalData();//获取本地同意数据


         InitUMPSDK();//初始化UMPSDK
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Until initTradPlusSDK has run, tpSplash and frameLayout are null, so returning here
        // avoids touching them.
        if (!tpIsInit) {
            return;
        }
        if (tpSplash != null && tpSplash.isReady()) {
            // Returning to the foreground shows a ready splash under the same conditions as
            // onAdLoaded, except that isFirstOpen is not required.
            if (!isShowingSpAd && !isPlayingRewardAdOrInsertAd && needShowSplashAd) {
                frameLayout.setVisibility(View.VISIBLE);
                tpSplash.showAd();
                isShowingSpAd = true;
                StartSplashTimer();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!tpIsInit) {
            return;
        }

        // When focus is lost, for example while another screen covers the game, a splash that is
        // not ready is loaded into frameLayout so that it is ready for the next onStart.
        if (!hasFocus) {
            if (!tpSplash.isReady()) {
                tpSplash.loadAd(frameLayout);
            }
        }
    }
}
