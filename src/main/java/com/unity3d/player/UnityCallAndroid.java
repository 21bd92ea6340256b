/*
 * Exposes device, locale, network and app queries, a vibration helper and the ad-start flag as
 * public static methods. Most of them read through the application context from the utilcode Utils
 * class. GetAppName, GetMacAddress and GetProvider catch failures, log them, and return null.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UnityCallAndroid {
    /**
     * Set to true by CustomUnityPlayerActivity.initTradPlusSDK and never cleared in this code.
     */
    public static boolean _canInitAds = false;

    public static boolean CanInitAds() {
        return _canInitAds;
    }

    /**
     * Width and height come from the current display metrics, in pixels, so they follow the
     * current orientation.
     */
    public static int GetWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int GetHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the configuration's primary locale, e.g. "en" and "US" for English in the United
     * States.
     */
    public static String GetLanguage() {
        return Utils.getApp().getResources().getConfiguration().locale.getLanguage();
    }

    public static String GetCountry() {
        return Utils.getApp().getResources().getConfiguration().locale.getCountry();
    }

    public static String GetDeviceId() {
        return DeviceUtils.getUniqueDeviceId();
    }

    public static String GetDeviceManu() {
        return Build.MANUFACTURER;
    }

    public static String GetPhoneBrand() {
        return Build.BRAND;
    }

    public static String GetPhoneModel() {
        return Build.MODEL;
    }

    public static String GetBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int GetAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetDeviceBoard() {
        // Lists the supported ABIs rather than the board, e.g. "[arm64-v8a, armeabi-v7a]".
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String GetAppName() {
        try {
            PackageManager packageManager = Utils.getApp().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(Utils.getApp().getPackageName(), 0);
            // If the label is a literal string rather than a resource, labelRes is 0, getString
            // throws, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return Utils.getApp().getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String GetMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named "wlan0" is used; if there is none, or it has no
                // hardware address, the result is null.
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder buf = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits followed by a colon, e.g. {0x02,
                    // 0xAB} gives "02:AB:", and the trailing colon is then removed to give
                    // "02:AB".
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean IsDeviceRooted(){
        return DeviceUtils.isDeviceRooted(); // 设备是否获取Root权限,true:有ROOT权限，false：无ROOT权限
    }

    public static boolean IsEmulator(){
        return DeviceUtils.isEmulator(); // 是否是模拟器
    }

    public static String GetProvider(){ // 获取运营商,没取到会返回null
        String provider = null;
        try {
            TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) provider = manager.getNetworkOperatorName();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return provider;
    }

    /**
     * Returns "wifi" or "mobile" for those connection types, "notReachable" when nothing is
     * connected, and "" for other connected types or when no application is available.
     */
    public static String GetNetwork(){
        if (Utils.getApp() != null) {
            ConnectivityManager connMgr =(ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()){
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    return "wifi";
                }else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    return "mobile";
                }
            }else{
                return "notReachable";
            }
        }
        return "";
    }

    public static boolean IsTablet(){
        return DeviceUtils.isTablet();
    }

    public static String GetState(){
        // Uses the JVM default locale, which can differ from the resources locale used by
        // GetCountry.
        return Locale.getDefault().getCountry();
    }

    /**
     * Fetched lazily on the first DoVibrator call and reused after that.
     */
    private static Vibrator vibrator;

    public static void DoVibrator(int milliseconds) {
        if(vibrator == null) {
            vibrator = (Vibrator ) Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE);
        }

        CustomUnityPlayerActivity current = CustomUnityPlayerActivity.currentActivity;

        // With an activity present, vibration is posted to the UI thread and checked with
        // hasVibrator; without one, it vibrates directly with no check.
        if(current != null) {
            current.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(vibrator.hasVibrator()) {
                        vibrator.vibrate(milliseconds);
                    }
                }
            });
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
