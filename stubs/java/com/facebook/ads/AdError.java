package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: an ad's load error.
 */
public class AdError {
}
