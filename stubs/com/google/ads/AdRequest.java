package com.google.ads;

/**
 * Stand-in for the ad service's request, compiled with the app: the ad service is not rebuilt
 * here, so a request carries nothing.
 */
public class AdRequest {
}
