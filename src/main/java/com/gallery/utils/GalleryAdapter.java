/*
 * Backs an image grid with a list of CustomGallery entries that only grows. addAll appends to the
 * list and asks the grid to redraw, and getCount and getItem read that same list. getView hands
 * each cell's path to the shared ImageLoader, which fills the ImageView.
 */
package com.gallery.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvitix.lovely.hoardingframe.R;

import java.util.ArrayList;

/**
 * Grid cells that show each file through ImageLoader.
 */
public class GalleryAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Starts empty, and addAll only appends, so entries stay in the order given and a file added
	 * twice shows twice.
	 */
	ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	public void addAll(ArrayList<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			// A new cell is inflated only when no recycled one is offered, so the layout's root
			// must be an ImageView or the cast throws.
			view = (ImageView) inflater.inflate(R.layout.gallery_item, parent, false);
		}
		// The file scheme makes ImageLoader read the path from disk, and a reused cell gets the
		// new position's image.
		imageLoader.displayImage("file://" + data.get(position).sdcardPath, view);
		return view;
	}
}
