/*
 * Stand-in for the ad service's request: it carries nothing, as the stand-in AdView loads no ads.
 */
package com.google.ads;

public class AdRequest {
}
