/*
 * Hosts a navigation drawer and shows one MainFragment in the content frame for the chosen drawer
 * entry. onCreate first checks Google Play services. If notifications are enabled and no GCM
 * registration id is stored, it starts a background registration. It then sets up the action bar
 * and the drawer toggle, builds the drawer rows from a string array, and commits an initial
 * MainFragment for the intent's "position" extra (2 when there are no extras). A drawer click
 * replaces that fragment with one carrying the row's label and logo, and copies the label into the
 * static sMenuLabel. The toggle must exist before onPostCreate, which syncs it.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlelin.models.DrawerMenuItem;
import com.norlelin.tools.GCMHelpers;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		MainFragment.OnFragmentInteractionListener {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private ArrayList<DrawerMenuItem> drawerMenuItems;
	private DrawerMenuAdapter adapter;
	/**
	 * ListView position of the current drawer selection, header row included. Position 0 is the
	 * logo header added in onCreate, so position 1 is the first string of drawer_menu_items.
	 */
	private int defaultMenuItemSelected = 2;
	/**
	 * Assigned near the end of onCreate. The click listener registered just before it only uses it
	 * once the user taps a row.
	 */
	public FragmentManager fragmentManager;
	private ActionBar actionBar;
	public static final String SECTION_SUFFIX = "_Section";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With readAgain false, defaults from preferences.xml are written only on the first run,
		// so later user changes are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		setContentView(R.layout.layout_main);
		// Must be set before the Play services branch, which passes it to preferences and
		// GCMHelpers.
		context = getApplicationContext();
		
		// Check device for Play Services APK.
		if(checkPlayServices())
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing notification preference counts as enabled.
			boolean isNotificationActive = sp.getBoolean(getResources().getString(R.string.pref_notification), true);
			if(isNotificationActive)
			{
				regid = GCMHelpers.getRegistrationId(context);
				// An empty stored id means the device has no registration yet. Only then is a new
				// background registration started.
				if (regid.isEmpty()) {
					
					GCMHelpers.registerInBackground(context);
					
				}
			}
		}

		initializeActionBar();
		// Bundle.getInt returns 0 for a missing key. Extras that lack "position" therefore select
		// row 0 (the header), not 2.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			defaultMenuItemSelected = bundle.getInt("position");
		}

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Both callbacks invalidate the options menu, so onPrepareOptionsMenu runs again on every
		// open and close.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_navigation_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		initializeDrawerListAdapter();
		// The header is added as non-selectable before setAdapter is called, an order older
		// platform versions require for header views.
		View header = getLayoutInflater().inflate(
				R.layout.layout_menu_item_logo, null);
		mDrawerList.addHeaderView(header, null, false);
		mDrawerList.setAdapter(adapter);
		setDrawerListOnItemClickListener();

		fragmentManager = getSupportFragmentManager();
		// A recreated activity keeps the fragment it restored (the section chosen before).
		if (savedInstanceState == null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Only the position is passed, so the fragment keeps its default title and gets logo 0.
			// sMenuLabel is not updated here.
			Fragment mf = MainFragment.newInstance(defaultMenuItemSelected);
			ft.replace(R.id.content_frame, mf);
			ft.commit();
		}

	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. For a user-recoverable error it shows the
	 * Play services dialog; otherwise it finishes the activity. Both failure paths return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The result is ignored. The check runs only so that the dialog appears again while
		// services are still unavailable.
		this.checkPlayServices();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * setDisplayOptions replaces every display flag with SHOW_HOME alone, which hides the title.
	 * Home-as-up is then added back on top; MainFragment decides later whether to show a title.
	 */
	private void initializeActionBar() {

		if (actionBar == null)
			actionBar = getSupportActionBar();

		actionBar.setIcon(getResources().getDrawable(
				R.drawable.ic_action_bar_logo_deux));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Pour espacer l'icone W.I.W.SPORTS
		View view = findViewById(android.R.id.home);
		// The home view may not be found in this hierarchy, hence the null check before padding it
		// (5 px left, 20 px right).
		if (view != null) {
			view.setPadding(5, 0, 20, 0);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the drawer state is restored, so the toggle indicator matches whether the
		// drawer is open.
		mDrawerToggle.syncState();
	}

	private void setDrawerListOnItemClickListener() {

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only close the drawer if the same item is selected again
						if (position != defaultMenuItemSelected) {
							// The index is updated before the fragment is built so newInstance
							// receives the new row. Example: tapping row 5 while row 2 is current
							// commits MainFragment(5, label, logo) and closes the drawer.
							defaultMenuItemSelected = position;
							FragmentTransaction ft = fragmentManager
									.beginTransaction();
							// parent is the ListView, so getItemAtPosition uses header-inclusive
							// positions and returns the matching DrawerMenuItem.
							DrawerMenuItem item = (DrawerMenuItem) parent
									.getItemAtPosition(position);
							Fragment mf = MainFragment.newInstance(
									defaultMenuItemSelected, item.menuLabel,
									item.actionBarLogo);
							// Static and shared by every instance. Only drawer clicks set it; the
							// initial fragment in onCreate leaves it unchanged.
							sMenuLabel = item.menuLabel;
							ft.replace(R.id.content_frame, mf);
							ft.commit();
							closeDrawer();
						} else {
							closeDrawer();
						}
					}
				});
	}

	/**
	 * Does nothing when the drawer is already closed.
	 */
	private void closeDrawer() {
		if (isDrawerOpen())
			mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Turns each drawer_menu_items string into a DrawerMenuItem in array order, so the list's
	 * positions follow the array. Labels are matched exactly and case-sensitively. A label with no
	 * match keeps only its text, with whatever icon and logo defaults DrawerMenuItem has. "Home"
	 * gets an icon but no action bar logo.
	 */
	private void initializeDrawerListAdapter() {

		drawerMenuItems = new ArrayList<DrawerMenuItem>();
		String[] menuItems = getResources().getStringArray(
				R.array.drawer_menu_items);

		for (String item : menuItems) {
			// Menu items carrying the section suffix are list separators
			DrawerMenuItem drawerItem = new DrawerMenuItem();

			// Matches the suffix anywhere in the string and removes every occurrence. Example:
			// "Sports_Section" becomes a section row labelled "Sports".
			if (item.contains(SECTION_SUFFIX)) {
				drawerItem.isSection = true;
				drawerItem.menuLabel = item.replace(SECTION_SUFFIX, "");
			} else {
				drawerItem.menuLabel = item;
				if (item.equals("Football")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_football_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_football;
				} else if (item.equals("Home")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_home_unselected;
				} else if (item.equals("Lamb")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_lamb_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_lamb;
				} else if (item.equals("Basket")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_basket_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_basket;
				} else if (item.equals("Athl\u00e9tisme")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_athletisme_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_athletisme;
				} else if (item.equals("Arts martiaux")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_art_martiaux_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_art_martiaux;
				} else if (item.equals("Rugby")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_rugby_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_rugby;
				} else if (item.equals("Handball")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_handball_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_handball;
				} else if (item.equals("Volley-ball")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_volley_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_volley;
				} else if (item.equals("Tennis")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_tennis_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_tennis;
				} else if (item.equals("Natation")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_natation_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_natation;
				} else if (item.equals("Auto-moto")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_automoto_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_automoto;
				} else if (item.equals("Autres sports")) {
					drawerItem.menuUnselectedIcon = R.drawable.nav_drawer_autres_unselected;
					drawerItem.actionBarLogo = R.drawable.logo_action_bar_autres;
				}
			}

			drawerMenuItems.add(drawerItem);
		}

		// Built here but attached to the list only after the header view is added.
		adapter = new DrawerMenuAdapter(this, drawerMenuItems);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuOptionClicked = item.getItemId();
		// The home button toggles the drawer directly instead of going through mDrawerToggle.
		if (menuOptionClicked == android.R.id.home) {
			if (isDrawerOpen()) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		} else if (menuOptionClicked == R.id.action_main_settings) {
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
		}
		// Always defers to the superclass, even for the two items handled above.
		return super.onOptionsItemSelected(item);
	}

	private boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(mDrawerList);
	}

	@Override
	public void onFragmentInteraction() {

	}

	/**
	 * Starts empty and is overwritten on each drawer selection that differs from the current one.
	 */
	public static String sMenuLabel = "";
	
	public static final String TAGGCM = "wiwSport GCM";
	/**
	 * Request code passed with the Play services error dialog in checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private String regid;
	private Context context;
	
	
}
