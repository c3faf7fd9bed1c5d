// Stand-in for Google Mobile Ads (not served): why an ad was not loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
