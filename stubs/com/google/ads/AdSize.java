package com.google.ads;

/**
 * Stand-in for the ad service's banner size, compiled with the app: the ad service is not
 * rebuilt here. Only the size that the app asks for exists.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
