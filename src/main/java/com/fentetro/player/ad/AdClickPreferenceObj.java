package com.fentetro.player.ad;

/**
 * The day's ad click record, stored as JSON: the IP of the first click and the click count.
 */
public class AdClickPreferenceObj {
    private String ip;
    private int count;

    public AdClickPreferenceObj withIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * Counts the click that creates the record.
     */
    public AdClickPreferenceObj withCount() {
        // Sets rather than adds 1, so it suits only a new record; raising a stored count needs
        // setCount.
        this.count = 1;
        return this;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
