/*
 * Follows the comment flow from an article page. It opens the comment screen and checks the loaded
 * comments, then tries sending with no text, cancels and then saves the user details dialog, sends
 * a comment, and finally opens settings. clickInDialog drives the dialog tagged UserPrefs that
 * sending raises, and text reads one field of a row by asking the adapter for a fresh view.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlelin.ApiServer;
import com.norlelin.models.APIArticle;
import com.norlelin.tools.ParserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Test
	public void addCommentListsSendsAndOpensSettings() throws Exception {
		ApiServer.start();
		ArrayList<APIArticle> page = new ArrayList<>();
		page.add(ParserUtils.parseArticleFromJson(new JSONObject("{id:1,titre:Match}")));
		// The page holds one article, and current_article 0 selects it.
		Intent start = new Intent().putParcelableArrayListExtra("article_page", page).putExtra("current_article", 0);
		Activity pager = Robolectric.buildActivity(ArticlePagerActivity.class, start).setup().get();
		pager.findViewById(R.id.article_add_comment).performClick();
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(pager).getNextStartedActivity()).setup().get();

		final ListView list = (ListView) activity.findViewById(R.id.comment_list);
		// At least four rows must load; the oldest comments sit at the end, hence positions
		// counted back from getCount().
		ApiServer.waitUntil(() -> list.getCount() >= 4);
		assertRow(list, list.getCount() - 1, "Fatou", "Très bon match, bravo à l'équipe", "années");
		assertRow(list, list.getCount() - 2, "Modou", "Le penalty était généreux...", "années");

		EditText entry = (EditText) activity.findViewById(R.id.comment_entry);
		activity.findViewById(R.id.comment_send).performClick();
		// Sending with an empty entry only shows a toast.
		assertEquals(activity.getString(R.string.empty_comments), ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the wait below cannot be met by a comment left from
		// an earlier run.
		String text = "Bien joué " + System.nanoTime();
		entry.setText(text);
		clickInDialog(activity, R.id.dialog_cancel);
		// Cancel closes the dialog without saving anything, so the next send raises it again.
		assertNull(dialog(activity));
		clickInDialog(activity, R.id.dialog_save);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("Awa", prefs.getString(activity.getString(R.string.pref_pseudo), null));
		assertEquals("awa@example.sn", prefs.getString(activity.getString(R.string.pref_mail), null));
		assertNull(dialog(activity));

		// With name and mail now stored, sending posts without the dialog, and the new comment
		// appears at position 2 with a seconds-old date, above the older ones.
		activity.findViewById(R.id.comment_send).performClick();
		ApiServer.waitUntil(() -> text.equals(text(list, 2, R.id.comment_content)));
		assertRow(list, 2, "Awa", text, "seconde");
		assertRow(list, list.getCount() - 1, "Fatou", "Très bon match, bravo à l'équipe", "années");

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static void clickInDialog(CommentActivity activity, int button) {
		activity.findViewById(R.id.comment_send).performClick();
		// Idling commits the DialogFragment transaction, so findFragmentByTag can see it.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog d = dialog(activity).getDialog();
		((EditText) d.findViewById(R.id.dialog_pseudo)).setText("Awa");
		((EditText) d.findViewById(R.id.dialog_mail)).setText("awa@example.sn");
		d.findViewById(button).performClick();
		// A second idle lets the dismissal commit, so dialog() returns null afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DialogFragment dialog(CommentActivity activity) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UserPrefs");
	}

	private static String text(ListView list, int position, int id) {
		// A null convertView makes the adapter build a new row from its data, which needs no
		// layout pass; positions count any header rows because list.getAdapter() is used.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void assertRow(ListView list, int position, String author, String content, String time) {
		assertEquals(author, text(list, position, R.id.comment_author));
		assertEquals(content, text(list, position, R.id.comment_content));
		String date = text(list, position, R.id.comment_date);
		// The date text is the failure message, so a mismatch shows what was rendered.
		assertTrue(date, date.startsWith("il y a ") && date.contains(time));
	}
}
