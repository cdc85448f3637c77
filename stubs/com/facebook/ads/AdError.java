// Stand-in for the ad SDK, which no registry here serves: it serves no ad.
package com.facebook.ads;

/** Why no ad was loaded. */
public class AdError {
}
