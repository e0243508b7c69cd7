// Stand-in for the Facebook Audience Network SDK: every load ends in "no fill", nothing is shown.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
