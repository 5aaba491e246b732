/*
 * Shows one drawer entry's screen as a tabbed ViewPager. The newInstance factories store the menu
 * position, an optional title, and either a logo or an initial tab in the arguments. onCreate
 * copies these into fields. onActivityCreated then sets the action bar, builds the pager and its
 * TabPageIndicator from the tab_menu titles, and only afterwards jumps to the stored tab. The host
 * activity must implement OnFragmentInteractionListener; onAttach throws otherwise.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

/**
 * A simple {@link Fragment} subclass. Activities that contain this fragment
 * must implement the {@link MainFragment.OnFragmentInteractionListener}
 * interface to handle interaction events. Use the {@link MainFragment#newInstance}
 * factory method to create an instance of this fragment.
 * 
 */
public class MainFragment extends Fragment implements
		ViewPager.OnPageChangeListener {

	/**
	 * The ordinal is stored as the tab index and passed to setCurrentItem, so the order follows
	 * MainTabAdapter's pages: news, videos, then results.
	 */
	public enum MainTab {
		Actualite, Video, Resultat, Classement
	};

	// the fragment initialization parameters
	private static final String ARG_PAGETITLE = "pagetitle";
	private static final String ARG_MENUPOSITION = "menuposition";
	private static final String ARG_TABPOSITION = "tabposition";
	private static final String ARG_MENULOGO = "logo";
	private static final String DEFAULT_MENU_TITLE = "home";
	private int menuPosition;
	/**
	 * Stays "home" unless the arguments carry a title.
	 */
	private String menuTitle = DEFAULT_MENU_TITLE;
	private int menuLogo = 0;

	private OnFragmentInteractionListener mListener;
	private MainTabAdapter mPagerAdapter;
	private ViewPager viewPager;
	private TabPageIndicator pageIndicator;
	private ActionBar actionBar;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment MainFragment.
	 */

	public static MainFragment newInstance(int menuItemPosition) {
		// An empty title is not stored, so menuTitle keeps its default. Logo 0 means no logo is
		// applied.
		return MainFragment.newInstance(menuItemPosition, "", 0);
	}

	public static MainFragment newInstance(int menuItemPosition,
			String menuTitle, int menuLogo) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MENUPOSITION, menuItemPosition);
		// Only a non-empty title is written, so the reader's containsKey check leaves the default
		// in place otherwise.
		if (menuTitle.length() > 0)
			args.putString(ARG_PAGETITLE, menuTitle);
		args.putInt(ARG_MENULOGO, menuLogo);
		fragment.setArguments(args);
		return fragment;
	}

	public static MainFragment newInstance(int menuItemPosition,
			String menuTitle, MainTab mainTab) {
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_MENUPOSITION, menuItemPosition);
		if (menuTitle.length() > 0)
			args.putString(ARG_PAGETITLE, menuTitle);
		// This variant stores no logo, so menuLogo stays 0. It stores a tab index, which
		// onActivityCreated later selects.
		args.putInt(ARG_TABPOSITION, mainTab.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor and then restores
	 * their arguments.
	 */
	public MainFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			menuPosition = getArguments().getInt(ARG_MENUPOSITION);
			if (getArguments().containsKey(ARG_PAGETITLE))
				menuTitle = getArguments().getString(ARG_PAGETITLE);
			if (getArguments().containsKey(ARG_MENULOGO))
				menuLogo = getArguments().getInt(ARG_MENULOGO);

		}
	}


	/**
	 * attachToRoot is false because the fragment manager adds the view to the container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.main_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCustomActionBarTitle();
		setFragmentContent();
		// Runs after setFragmentContent has attached the adapter, so the requested page exists to
		// be selected.
		if (getArguments().containsKey(ARG_TABPOSITION))
			viewPager.setCurrentItem(getArguments().getInt(ARG_TABPOSITION));
	}

	private void setCustomActionBarTitle() {
		// Position 2 is handled as the home screen: the home icon is restored and the title
		// hidden. Any other position with a title shows that title, applies the logo when it is
		// non-zero, and clears the home view padding set by MainActivity.
		if (menuPosition != 2 && menuTitle != null) {
			actionBar = ((ActionBarActivity) getActivity())
					.getSupportActionBar();
			if (menuLogo != 0) {
				actionBar.setLogo(getResources().getDrawable(menuLogo));
				actionBar.setDisplayUseLogoEnabled(true);
			}
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(menuTitle);
			View view = getActivity().findViewById(android.R.id.home);
			if (view != null) {
				view.setPadding(0, 0, 0, 0);
			}
		} else { // Restaurer le logo Accueil
			actionBar = ((ActionBarActivity) getActivity())
					.getSupportActionBar();
			actionBar.setIcon(getResources().getDrawable(
					R.drawable.ic_action_bar_logo_deux));
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
		}
	}

	private void setFragmentContent() {
		String[] tabNames = getTabMenuTitles();
		// Looked up through the activity, which finds them because this fragment's view is already
		// attached when onActivityCreated runs.
		viewPager = (ViewPager) getLayoutWidget(R.id.viewpager);
		pageIndicator = (TabPageIndicator) getLayoutWidget(R.id.pagerindicator);
		// The child fragment manager makes the pages owned by this fragment and not by the
		// activity.
		mPagerAdapter = new MainTabAdapter(getChildFragmentManager(), tabNames);
		viewPager.setAdapter(mPagerAdapter);
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		pageIndicator.setViewPager(viewPager);
		// Registered on the indicator rather than the pager, since the indicator takes over the
		// pager's listener once bound and forwards the events.
		pageIndicator.setOnPageChangeListener(this);
	}

	private View getLayoutWidget(int widgetId) {
		return getActivity().findViewById(widgetId);
	}

	private FragmentManager getHostActivityFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	private String[] getTabMenuTitles() {
		return getResources().getStringArray(R.array.tab_menu);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the activity that lacks the interface.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public class MainTabAdapter extends FragmentStatePagerAdapter {
		private String[] pagesTitle;

		public MainTabAdapter(FragmentManager fm, String[] pageTitleTab) {
			super(fm);
			pagesTitle = pageTitleTab;
		}

		@Override
		public Fragment getItem(int position) {
			// Tab 0 is ALaUne for this menu position and title, tab 1 is VideoPager, and every
			// later tab is a new Resultat. Example: with four tab titles, tabs 2 and 3 are both
			// Resultat.
			return position == 0 ? ALaUne.instance(menuPosition, menuTitle)
					: position == 1 ? new VideoPager() : new Resultat();
		}

		@Override
		public int getCount() {
			// The tab count comes from the titles array, not from the number of page kinds in
			// getItem.
			return pagesTitle.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged discard and rebuild every page.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pagesTitle[position];
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction();
	}



}
