package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's loaded ad. */
public class TPBaseAd {
}
