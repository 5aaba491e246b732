package com.norlelin.wiwsport;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences (notifications, pseudo, mail) that MainActivity and CommentActivity read.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
