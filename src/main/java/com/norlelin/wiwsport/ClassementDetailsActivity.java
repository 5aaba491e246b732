/*
 * Shows one standings page per URL in a ViewPager, with a tab strip for switching between pages. A
 * caller builds the extras with makeExtrasBundle. onCreate reads them through getIntentExtras
 * before anything else, so the title, URLs, tab titles and sport are in place when the action bar
 * and pager adapter are set up. Each page is a ClassementDetailsFragment created from its URL and
 * the shared sport value.
 */
package com.norlelin.wiwsport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;

public class ClassementDetailsActivity extends BaseActivity {
    public static final String ARG_BUNDLE = "bundle";
    public static final String ARG_PAGETITLE = "pagetitle";
    public static final String ARG_URLS = "urls";
    public static final String ARG_TABTITLES = "title";
    public static final String ARG_SPORT="arg_sport";
    private TabPageIndicator mTabIndicator;
    private ViewPager mViewPager;
    private ClassementPagerAdapter adapter;
    private String[] urls;
    private String[] tabTitles;
    private String pageTitle;
    private String sport;
    private Bundle bundle;

    /**
     * Callers must put this Bundle in the intent extras under ARG_BUNDLE, which is the key
     * getIntentExtras reads.
     */
    public static Bundle makeExtrasBundle(String pageTitle, String[] urls, String[] tabTitles, String sportparam) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SPORT, sportparam);
        bundle.putString(ARG_PAGETITLE, pageTitle);
        bundle.putStringArray(ARG_URLS, urls);
        bundle.putStringArray(ARG_TABTITLES, tabTitles);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupActionBar and the adapter, since both read the fields it fills.
        getIntentExtras();
        setContentView(R.layout.layout_classement_activity);
        setupActionBar();
        mViewPager = (ViewPager) findViewById(R.id.classement_football_pager);
        mTabIndicator = (TabPageIndicator) findViewById(R.id.classement_footballpagerindicator);
        // With zero or one URL the tab strip is hidden, since a single page needs no tabs.
        if(urls !=null && urls.length < 2) mTabIndicator.setVisibility(View.GONE);
        // The adapter gets the arrays as read from the intent. tabTitles needs an entry for every
        // index of urls, because getPageTitle looks it up by page position.
        adapter =  new ClassementPagerAdapter(getSupportFragmentManager(),urls,tabTitles);
        mViewPager.setAdapter(adapter);
        // setPageMargin takes pixels, so the gap between pages is 20 pixels whatever the screen
        // density.
        mViewPager.setPageMargin(20);
        mTabIndicator.setViewPager(mViewPager);

    }

    /**
     * Reads only the keys present in the bundle. Any missing key leaves its field null, and
     * without an ARG_BUNDLE extra nothing is read at all.
     */
    private void getIntentExtras() {
        // On récupère les extras
        if (getIntent().hasExtra(ARG_BUNDLE)) {
            bundle = getIntent().getExtras().getBundle(ARG_BUNDLE);
            if (bundle.containsKey(ARG_PAGETITLE)) {
                pageTitle = bundle.getString(ARG_PAGETITLE);
            }
            if(bundle.containsKey(ARG_URLS)){
                urls = bundle.getStringArray(ARG_URLS);
            }
            if(bundle.containsKey(ARG_TABTITLES)){
                tabTitles = bundle.getStringArray(ARG_TABTITLES);
            }
            if(bundle.containsKey(ARG_SPORT)){
                sport = bundle.getString(ARG_SPORT);
            }

        }
    }
    private void setupActionBar() {
        // A null title keeps whatever title the activity already has.
        if (pageTitle != null)
            this.setTitle(pageTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classement_team, menu);
        // Returning true makes the inflated classement_team menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // The up arrow acts as Back and the item counts as handled; other items go to
            // BaseActivity.
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;

        }
        return res;
    }


    /**
     * An inner class, so getItem can read the activity's sport field. FragmentPagerAdapter calls
     * getItem only when no fragment exists yet for a position; after that the fragment manager
     * keeps and reattaches it, so each URL is passed once per fragment.
     */
    private class ClassementPagerAdapter extends FragmentPagerAdapter {
        private String[] urls;
        private String[] tabTitles;

        public ClassementPagerAdapter(FragmentManager fm, String[] urlParams,String[] titlesParam) {
            super(fm);
            this.urls = urlParams;
            this.tabTitles = titlesParam;
        }

        @Override
        public Fragment getItem(int position) {
            return ClassementDetailsFragment.newInstance(urls[position],sport);
        }

        @Override
        public int getCount() {
            // One page per URL.
            return urls.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    };
}
