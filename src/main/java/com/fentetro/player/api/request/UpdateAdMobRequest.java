package com.fentetro.player.api.request;

/**
 * Body of the updateAdMob call: the app that reports an ad click.
 */
public class UpdateAdMobRequest {
    /**
     * These field names are the JSON keys Gson writes: appname and bundle.
     */
    private String appname;
    private String bundle;

    public UpdateAdMobRequest withAppname(String appname) {
        this.appname = appname;
        return this;
    }

    public UpdateAdMobRequest withBundle(String bundle) {
        this.bundle = bundle;
        return this;
    }
}
