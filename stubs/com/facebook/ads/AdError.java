package com.facebook.ads;

/**
 * Stand-in for the ad service's AdError: why an ad did not load.
 */
public class AdError {
}
