package com.gallery.utils;

/**
 * One image file on disk.
 */
public class CustomGallery {
	public String sdcardPath;
}
