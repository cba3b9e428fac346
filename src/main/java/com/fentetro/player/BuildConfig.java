package com.fentetro.player;

/**
 * The build flags that Android's build generates for this app: ads on, both networks on.
 */
public final class BuildConfig {
    public static final boolean SHOW_AD = true;
    public static final boolean FACEBOOK_AD = true;
    public static final boolean GOOGLE_AD = true;
}
