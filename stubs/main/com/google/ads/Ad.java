// Stand-in for the banner ad SDK, an ad service that is not rebuilt here: an ad the SDK shows.
package com.google.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares loading methods.
 */
public interface Ad {
}
