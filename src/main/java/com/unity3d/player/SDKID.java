/*
 * Keeps the TradPlus, DBT, AppsFlyer and Bugly identifiers as public, non-final static strings;
 * CustomUnityPlayerActivity reads TpAppId and TpSpId in initTradPlusSDK and BuglyId in initBugly.
 */
package com.unity3d.player;

public class SDKID {
    //Tradplus & Facebook
    public static String TpAppId  =         "YOUR_TRADPLUS_APP_ID";
    //开屏
    public static String TpSpId   =         "YOUR_TRADPLUS_SPLASH_ID";
    //激励
    public static String TpRewardVideoId  = "YOUR_TRADPLUS_REWARD_VIDEO_ID";
    //插屏
    public static String TpInsertId   =     "YOUR_TRADPLUS_INTERSTITIAL_ID";
    //Banner
    public static String TpBannerId   =     "YOUR_TRADPLUS_BANNER_ID";

    public static String DBTId     =     "YOUR_DBT_ID";

    public static String AfDevKey     =     "YOUR_APPSFLYER_DEV_KEY";
    public static String AfAppId     =     "";

    public static String BuglyId     =     "YOUR_BUGLY_APP_ID";

}
