/*
 * Opens settings from the home screen menu and fills in the three preferences through their rows
 * and dialogs. It then checks that other screens read what was stored. A home screen restarted
 * with notifications unchecked does not register for push again. The comment screen, with name and
 * email saved, skips asking for user details. The test runs with the PlayServicesPresent shadow
 * from MainActivityTest, and under it the first start's registration is awaited.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.norlelin.ApiServer;
import com.norlelin.models.APIArticle;
import com.norlelin.tools.GCMHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	@Config(shadows = MainActivityTest.PlayServicesPresent.class)
	public void settingsMenuStoresWhatTheScreensRead() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_main_settings));
		Intent intent = shadowOf(main).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Three preferences in order: the notification checkbox, then the two text entries at rows
		// 1 and 2.
		assertEquals(3, screen.getPreferenceCount());
		CheckBoxPreference notifications = (CheckBoxPreference) screen.getPreference(0);
		assertEquals(settings.getString(R.string.pref_notification), notifications.getKey());
		// Notifications start checked, so the click on row 0 turns them off.
		assertTrue(notifications.isChecked());
		ListView rows = settings.getListView();
		shadowOf(rows).performItemClick(0);
		type(rows, 1, "Moussa");
		type(rows, 2, "moussa@example.sn");

		// the first start registered (notifications were on): forget that id
		ApiServer.waitUntil(() -> !GCMHelpers.getRegistrationId(main).isEmpty());
		// Clearing the gcm preferences wipes the stored id, so an empty id after the restart shows
		// that the restart did not register.
		main.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
		final ListView news = (ListView) restarted.findViewById(R.id.articles);
		// Waiting for the news list shows the restarted activity got through its startup before
		// the id is read through the same application's preferences.
		ApiServer.waitUntil(() -> news.getAdapter().getCount() > 3);
		assertEquals("", GCMHelpers.getRegistrationId(main));

		APIArticle article = new APIArticle();
		article.id = "1";
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent(main, CommentActivity.class).putExtra("commentarticle", article)).setup().get();
		comments.findViewById(R.id.comment_entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With a name and email saved, tapping the comment entry must not open the UserPrefs
		// dialog fragment.
		assertNull(comments.getSupportFragmentManager().findFragmentByTag("UserPrefs"));
	}

	/** Taps the row and types the text in the preference's dialog. */
	private static void type(ListView rows, int position, String text) {
		// Clicking the row opens the EditTextPreference dialog. The text goes into its EditText,
		// and the positive button stores it the way a user's OK would.
		shadowOf(rows).performItemClick(position);
		EditTextPreference pref = (EditTextPreference) rows.getItemAtPosition(position);
		pref.getEditText().setText(text);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog close and the preference write finish before the next row is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
