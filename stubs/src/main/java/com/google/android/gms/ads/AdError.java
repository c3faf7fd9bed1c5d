// Stand-in for Google Mobile Ads (not served): why an ad was not loaded or shown.
package com.google.android.gms.ads;

public class AdError {
}
