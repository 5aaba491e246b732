/*
 * The videos tab. It inflates a ViewPager that has one VideoPageFragment for each
 * VideoPageFragment.VideoTab constant, and ties a TabPageIndicator to it that titles each tab with
 * the constant's name. Each page learns its tab through the ARG_TAB argument, which holds its
 * position.
 */
package com.norlelin.wiwsport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

/**
 * The videos tab: one VideoPageFragment a VideoTab, under its own tab indicator.
 */
public class VideoPager extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_video_pager, container, false);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.video_pager);
		// The child fragment manager owns the pages, because they are nested inside this fragment.
		viewPager.setAdapter(new VideoTabAdapter(getChildFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.video_pager_indicator);
		// Must come after setAdapter, since the indicator reads its tab count and titles from the
		// pager's adapter.
		indicator.setViewPager(viewPager);
		return view;
	}

	private class VideoTabAdapter extends FragmentStatePagerAdapter {

		public VideoTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			VideoPageFragment fragment = new VideoPageFragment();
			Bundle args = new Bundle();
			// The position equals the VideoTab ordinal, as the titles come from
			// values()[position], so reordering the constants reorders the tabs.
			args.putInt(VideoPageFragment.ARG_TAB, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return VideoPageFragment.VideoTab.values().length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return VideoPageFragment.VideoTab.values()[position].name();
		}
	}
}
