// Stand-in for the ad network SDK's video ad kind.
package com.flurry.sdk;

public enum AdType {
    INSTREAM,
    FULLSCREEN
}
