/*
 * Request codes that tell camera and gallery results apart, and names used for saving, sharing and
 * the store search.
 */
package com.utils;

public class StaticUtils {
	public static final int FROM_CAMERA = 1;
	public static final int FROM_GALLERY = 2;
	public static String fileName = "LovelyHoardingFrame";
	public static String folderName = "LovelyHoardingFrames/Saved";
	public static String mailSubject = "My photo in a lovely hoarding frame";
	public static String publisherName = "Torvitix";
}
