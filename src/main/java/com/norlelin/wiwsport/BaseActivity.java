package com.norlelin.wiwsport;

import android.support.v7.app.ActionBarActivity;

import com.norlelin.WiwSportApplication;

/**
 * Base of the app's screens: keeps WiwSportApplication's visibility flag in step with the screen
 * in front.
 */
public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onResume() {
		super.onResume();
		WiwSportApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WiwSportApplication.activityPaused();
	}
}
