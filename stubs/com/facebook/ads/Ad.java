package com.facebook.ads;

/**
 * Stand-in for the ad service's Ad: the ad that a listener is told about.
 */
public interface Ad {
}
