package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's ad info. */
public class TPAdInfo {
}
