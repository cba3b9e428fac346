/*
 * The updateAdMob reply; Gson fills status from the JSON field of that name.
 */
package com.fentetro.player.api.response;

public class UpdateAdMobResp {
    private int status;

    public int getStatus() {
        return status;
    }
}
