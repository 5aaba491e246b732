package com.norlelin.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norlelin.wiwsport.MainActivity;

import java.io.IOException;

/**
 * Registers the device for push notifications and keeps the registration id.
 */
public class GCMHelpers {
	private static final String PREFS = "gcm";
	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * @return the stored registration id, or "" while there is none
	 */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Registers with GCM off the UI thread and stores the id it gives.
	 */
	public static void registerInBackground(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regid = GoogleCloudMessaging.getInstance(context)
							.register(DeveloperKey.NOTIFICATION_SENDER_ID);
					getPreferences(context).edit().putString(PROPERTY_REG_ID, regid).commit();
				} catch (IOException e) {
					Log.e(MainActivity.TAGGCM, "Registration failed: " + e.getMessage());
				}
				return null;
			}
		}.execute();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
