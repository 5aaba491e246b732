/*
 * Shows a league's results as swipeable tabs, one tab per matchday. onCreate reads the sport,
 * results link and title from the "bundle" extra and hands an empty list to the pager adapter. It
 * then starts an HttpRequestUtils request for the matchday list. postExecuteHandler fills that
 * same list, reverses it and notifies the adapter, which builds one ResultatDetailsFragment per
 * matchday. The sport string given at launch also picks each page's results link and the standings
 * screen opened from the menu.
 */
package com.norlelin.wiwsport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultatDetailsActivity extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler
{
	/**
	 * Key under which the launching Intent must carry the whole extras Bundle;
	 * initializeValueFromExtras reads nothing outside it.
	 */
	public static final String ARG_BUNDLE = "bundle";

	public static final String ARG_PAGETITLE = "title";
	private String pageTitle = "Resultats";
	
	public static final String ARG_JOURNEEURL = "url";
	/**
	 * Stays the literal "url" if the launcher gives no ARG_JOURNEEURL, and that string is then
	 * requested as it is.
	 */
	private String journeeURL = "url";
	
	public static final String ARG_SPORT = "sport";
	/**
	 * Holds a Sport constant's name. The menu handler and the adapter call equals on it, so it
	 * must be supplied through ARG_SPORT before either runs.
	 */
	private String sport;
	
	private FragmentManager fragmentManager;
	private ViewPager viewpager;
	private PagerTabStrip pagerTabStrip;
	/**
	 * One entry per matchday label. JourneePagerAdapter is given this same list instance, so
	 * filling it here is what the pager shows.
	 */
	private List<String> listeDesJournee;

	private JourneePagerAdapter mPagerAdapter;

	private ProgressBar mProgress;
	private TextView mEmptyResultat;
	
	/**
	 * Builds only the inner Bundle; the caller puts it under ARG_BUNDLE. Sport does not override
	 * toString, so sport.toString() gives the constant name, which is what the name() comparisons
	 * below expect.
	 */
	public static Bundle makeExtrasBundle(Sport sport, String url, String pageTitle)
	{
		Bundle extra = new Bundle();
		extra.putString(ARG_JOURNEEURL, url);
		extra.putString(ARG_SPORT, sport.toString());
		extra.putString(ARG_PAGETITLE, pageTitle);
		return extra;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_resultat_football);
		initializeValueFromExtras();
		setupActionBar();

		// Created before the adapter so that both share it.
		listeDesJournee = new ArrayList<String>();

		mProgress = (ProgressBar)findViewById(R.id.journeProgressBar);
		mEmptyResultat = (TextView)findViewById(R.id.empty_resultat_journe);
		viewpager = (ViewPager) findViewById(R.id.resultatviewpager);
		pagerTabStrip = (PagerTabStrip)findViewById(R.id.resultatpagertabstrip); 
		pagerTabStrip.setDrawFullUnderline(true);
		pagerTabStrip.setTabIndicatorColorResource(R.color.wiwsport_title_green);
		fragmentManager = getSupportFragmentManager(); 
		mPagerAdapter = new JourneePagerAdapter(fragmentManager, listeDesJournee);
		// Keeps up to three pages alive on each side of the current one. Each page fragment sends
		// its own request when its view is created, so up to that many pages start loading as soon
		// as the list arrives.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(mPagerAdapter);
		
		// Started last because preExecuteHandler touches mEmptyResultat and mProgress, which must
		// already be looked up.
		HttpRequestUtils getJourneRequest = new HttpRequestUtils(ResultatDetailsActivity.this);
		getJourneRequest.execute(journeeURL);

	}

	private void setupActionBar() {
		setTitle(pageTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initializeValueFromExtras() {
		if (this.getIntent().hasExtra(ARG_BUNDLE)) {
			Bundle bundle = this.getIntent().getBundleExtra(ARG_BUNDLE);
			if (bundle.containsKey(ARG_JOURNEEURL)) {
				journeeURL = bundle.getString(ARG_JOURNEEURL);
			}

			if (bundle.containsKey(ARG_SPORT)) {
				sport = bundle.getString(ARG_SPORT);
			}

			if (bundle.containsKey(ARG_PAGETITLE)) {
				pageTitle = bundle.getString(ARG_PAGETITLE);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.resultat_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		
			case R.id.action_classement:
			
				// Each supported league opens the standings screen with parallel arrays of links
				// and labels. Ligue 1 passes one link with an empty label; the others pass two
				// pools. Any other sport value opens nothing but still consumes the click.
				if(sport.equals(Sport.FOOTBALLLIGUE1.name()))
				{
					Intent i = new Intent(ResultatDetailsActivity.this, ClassementDetailsActivity.class);
					Bundle bundle = ClassementDetailsActivity.makeExtrasBundle("Classement Ligue 1", 
								new String[] {getResources().getString(R.string.lien_classement_ligue_un)}, 
								new String[] {""}, 
								"Football");
					i.putExtra(ClassementDetailsActivity.ARG_BUNDLE, bundle);
					startActivity(i);
				}
				else if(sport.equals(Sport.FOOTBALLLIGUE2.name()))
				{
					Intent i = new Intent(ResultatDetailsActivity.this, ClassementDetailsActivity.class);
					Bundle bundle = ClassementDetailsActivity.makeExtrasBundle("Classement Ligue 2", 
								new String[] {getResources().getString(R.string.lien_classement_ligue_deux_a),
											  getResources().getString(R.string.lien_classement_ligue_deux_b)}, 
								new String[] {"Poule A","Poule B"}, 
								"Football");
					i.putExtra(ClassementDetailsActivity.ARG_BUNDLE, bundle);
					startActivity(i);
				}
				else if(sport.equals(Sport.BASKETFEMNININ.name()))
				{
					Intent i = new Intent(ResultatDetailsActivity.this, ClassementDetailsActivity.class);
					Bundle bundle = ClassementDetailsActivity.makeExtrasBundle("Classement Basket N1 Feminin", 
								new String[] {getResources().getString(R.string.lien_classement_basket_feminin_a),
											  getResources().getString(R.string.lien_classement_basket_feminin_b)}, 
								new String[] {"Poule A","Poule B"}, 
								"Basketball");
					i.putExtra(ClassementDetailsActivity.ARG_BUNDLE, bundle);
					startActivity(i);
				}
				else if(sport.equals(Sport.BASKETMASCULIN.name()))
				{
					Intent i = new Intent(ResultatDetailsActivity.this, ClassementDetailsActivity.class);
					Bundle bundle = ClassementDetailsActivity.makeExtrasBundle("Classement Basket N1 Masculin", 
								new String[] {getResources().getString(R.string.lien_classement_basket_masculin_a),
											  getResources().getString(R.string.lien_classement_basket_masculin_b)}, 
								new String[] {"Poule A","Poule B"}, 
								"Basketball");
					i.putExtra(ClassementDetailsActivity.ARG_BUNDLE, bundle);
					startActivity(i);
				}
				
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void preExecuteHandler()
	{
		mEmptyResultat.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result)
	{
		mProgress.setVisibility(View.GONE);
		
		try {
			JSONArray json = new JSONArray(result);
			
			for(int i = 0; i < json.length(); i++) {
				JSONObject jsonObject = json.getJSONObject(i);
				// Only objects that carry a "journee" key become tabs; other objects are skipped
				// silently.
				if (jsonObject.has("journee"))
				{
					listeDesJournee.add(jsonObject.getString("journee"));
				}
			}
		}
		catch (JSONException e) {
			// A parse error shows the empty message when no label came before the failing element.
			// Labels added before it stay in the list and are shown by the code below.
			if (listeDesJournee.isEmpty()) mEmptyResultat.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			if (listeDesJournee.isEmpty()) mEmptyResultat.setVisibility(View.VISIBLE);
		}
		
		if(listeDesJournee.size() != 0)
		{
			// Example: server order "1","2","3" becomes tabs "3","2","1", so the first tab is the
			// last entry the server sent.
			Collections.reverse(listeDesJournee);
			mPagerAdapter.notifyDataSetChanged();
		}
		else if(NetworkUtils.CheckNetwork(getApplicationContext()))
		{
			// Reached only when the list is empty. If the device is offline, the message stays
			// hidden unless a parse error already showed it.
			mEmptyResultat.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds its pages from the shared list each time notifyDataSetChanged is called.
	 */
	private class JourneePagerAdapter extends FragmentStatePagerAdapter
	{
		private List<String> listeDesJournee;

		public JourneePagerAdapter(FragmentManager fm, List<String> pgTitle) {
			super(fm);
			this.listeDesJournee = pgTitle;
		}

		@Override
		public Fragment getItem(int position) {
			String ligueResultatUrl = "";
			// Picks the results base link from sport. ResultatDetailsFragment appends the matchday
			// label to it. An unmatched sport leaves it empty, so only the label is requested.
			if(sport.equals(Sport.FOOTBALLLIGUE1.name()))
			{
				ligueResultatUrl = getResources().getString(R.string.lien_resultat_ligue1);
			}
			else if(sport.equals(Sport.FOOTBALLLIGUE2.name()))
			{
				ligueResultatUrl = getResources().getString(R.string.lien_resultat_ligue2);
			}
			else if(sport.equals(Sport.BASKETFEMNININ.name()))
			{
				ligueResultatUrl = getResources().getString(R.string.lien_resultat_basket_feminin);
			}
			else if(sport.equals(Sport.BASKETMASCULIN.name()))
			{
				ligueResultatUrl = getResources().getString(R.string.lien_resultat_basket_masculin);
			}
			return ResultatDetailsFragment.newInstance(listeDesJournee.get(position), ligueResultatUrl);
		}

		@Override
		public int getCount() {
			return listeDesJournee.size();
		}

		@Override
		public int getItemPosition(Object object){
		    // Makes the pager drop and recreate every page on notifyDataSetChanged. This is needed
		    // because the list is reversed in place, so old positions no longer match their
		    // labels.
		    return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles are the raw matchday labels, the same strings each fragment receives.
			return listeDesJournee.get(position);
		}
	}

	public enum Sport {
		FOOTBALLLIGUE1, 
		FOOTBALLLIGUE2, 
		BASKETMASCULIN,
		BASKETFEMNININ
	  }
}
