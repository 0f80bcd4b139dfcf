/*
 * Serves a list of prebuilt views to a ViewPager. It adds a view to the container when its page is
 * created and removes it when the page is destroyed. The adapter keeps the caller's list itself,
 * not a copy, so any change the owner makes to that list is what the pager sees after
 * notifyDataSetChanged.
 */
package com.select.frame;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page a view of the list; after the list is refilled, notifyDataSetChanged rebuilds every
 * page.
 */
public class MyPagerAdapter extends PagerAdapter {
	ArrayList<View> views;

	public MyPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its view, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so it must not still be attached elsewhere when its
		// page is created.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Every visible page is removed and re-added on each change, including pages whose view
		// did not change.
		return POSITION_NONE;
	}
}
