package com.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torvitix.lovely.hoardingframe.R;

import java.util.ArrayList;

/**
 * One text row a name, for the effect list.
 */
public class TextViewGalleryAdapter extends ArrayAdapter<String> {

	public TextViewGalleryAdapter(Context context, ArrayList<String> names) {
		super(context, R.layout.effect_item, names);
	}
}
