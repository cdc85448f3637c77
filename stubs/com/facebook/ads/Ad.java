// Stand-in for the ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

/**
 * Empty in this stub; the SDK's Ad declares loadAd and destroy.
 */
public interface Ad {
}
