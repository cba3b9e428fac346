package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: no test devices are kept, so there are none to
 * clear.
 */
public class AdSettings {
    public static void clearTestDevices() {
    }
}
