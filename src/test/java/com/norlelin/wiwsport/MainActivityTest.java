/*
 * Checks the main screen: start-up state, the push registration rule, the drawer with its sport
 * rows and home button, the chosen sport kept across recreation, the video tab factory, and the
 * visibility flag kept by the application. PlayServicesPresent is a Robolectric shadow that makes
 * the Play services check report success, and only the registration test installs it. The drawer
 * tests go through home and slide, because a move only completes once the looper and
 * DrawerLayout's scrolling are advanced by hand.
 */
package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norlelin.ApiServer;
import com.norlelin.WiwSportApplication;
import com.norlelin.models.APIArticle;
import com.norlelin.models.DrawerMenuItem;
import com.norlelin.tools.DeveloperKey;
import com.norlelin.tools.GCMHelpers;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Play services present on the device (the real library answers SERVICE_MISSING here). */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServicesPresent {
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	public void startsOnTheHomeScreenWithDrawerAndTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// appTracker is private, so reflection reads it; it must be set once the activity has
		// started.
		Field tracker = WiwSportApplication.class.getDeclaredField("appTracker");
		tracker.setAccessible(true);
		assertNotNull(tracker.get(activity.getApplication()));
		// A dialog is showing right after start-up, while the activity keeps running.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		String[] rows = activity.getResources().getStringArray(R.array.drawer_menu_items);
		assertEquals(1, drawer.getHeaderViewsCount());
		// The adapter counts the header row, so there is one more row than menu entries, and
		// position 2 is the second menu entry.
		assertEquals(rows.length + 1, drawer.getCount());
		assertEquals("Home", ((DrawerMenuItem) drawer.getItemAtPosition(2)).menuLabel);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// There are three tabs, and the first is current.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		final ListView news = (ListView) activity.findViewById(R.id.articles);
		ApiServer.waitUntil(() -> news.getAdapter().getCount() > 3);
		// The \\A delimiter matches only the start of input, so next() returns the whole response
		// body as one token.
		String page = new Scanner(new URL(activity.getString(R.string.lien_a_la_une) + "0/null/null")
				.openStream(), "UTF-8").useDelimiter("\\A").next();
		// Position 2 of the news list shows the first article of page 0, so two rows come before
		// the articles.
		assertEquals(new JSONArray(page).getJSONObject(0).getString("titre"),
				((APIArticle) news.getItemAtPosition(2)).titre);
	}

	@Test
	@Config(shadows = PlayServicesPresent.class)
	public void registersForPushOnlyWhileNoIdIsStored() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals("", GCMHelpers.getRegistrationId(app));
		Robolectric.setupActivity(MainActivity.class);
		final String expected = GoogleCloudMessaging.getInstance(app)
				.register(DeveloperKey.NOTIFICATION_SENDER_ID);
		// The test waits until the app has stored the same id that GoogleCloudMessaging returns
		// for this sender.
		ApiServer.waitUntil(() -> GCMHelpers.getRegistrationId(app).equals(expected));

		// commit() writes synchronously, so the second launch starts with an id already stored
		// under registration_id in the gcm preferences and must leave it untouched.
		app.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
				.putString("registration_id", "stored").commit();
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		// AsyncTasks run one after another: once the news shows, a registration would have ended
		final ListView news = (ListView) again.findViewById(R.id.articles);
		ApiServer.waitUntil(() -> news.getAdapter().getCount() > 3);
		assertEquals("stored", GCMHelpers.getRegistrationId(app));
	}

	@Test
	public void sportRowShowsThatSportAndHomeButtonTogglesTheDrawer() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

		home(activity, layout);
		assertTrue(layout.isDrawerOpen(drawer));
		home(activity, layout);
		assertFalse(layout.isDrawerOpen(drawer));
		home(activity, layout);
		// Position 5 of the drawer is the Lamb sport row.
		shadowOf(drawer).performItemClick(5);
		slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		assertEquals("Lamb", activity.getSupportActionBar().getTitle());
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertEquals(R.drawable.logo_action_bar_lamb, shadowOf(bar.getLogo()).getCreatedFromResId());
		final ListView news = (ListView) activity.findViewById(R.id.articles);
		ApiServer.waitUntil(() -> news.getAdapter().getCount() > 3);
		// Positions 2 up to the second-last are articles, and each must belong to the chosen
		// sport.
		for (int i = 2; i < news.getCount() - 1; i++) {
			assertEquals("Lamb", ((APIArticle) news.getItemAtPosition(i)).sportCategorie);
		}

		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		home(activity, layout);
		assertTrue(layout.isDrawerOpen(drawer));
		shadowOf(drawer).performItemClick(5);
		slide(layout);
		assertFalse(layout.isDrawerOpen(drawer));
		// Picking the sport already shown keeps the same fragment instance instead of replacing
		// it.
		assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	@Test
	public void chosenSportStaysWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf((ListView) controller.get().findViewById(R.id.left_drawer)).performItemClick(5);
		// Idling lets the sport choice take effect before the activity is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity again = controller.recreate().get();
		assertEquals("Lamb", again.getSupportActionBar().getTitle());
		// The title must stay visible, not just be set.
		assertTrue((again.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
	}

	@Test
	public void videoTabFactoryOpensTheVideosTab() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
				MainFragment.newInstance(2, "", MainFragment.MainTab.Video)).commitNow();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void drawerRowsFollowTheMenuArray() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		ListAdapter rows = drawer.getAdapter();
		// The header is position 0; rows 1 and 3 cannot be clicked, row 3 being the Sports label.
		assertFalse(rows.isEnabled(1));
		assertFalse(rows.isEnabled(3));
		assertTrue(rows.isEnabled(2));
		assertEquals("Sports", ((DrawerMenuItem) rows.getItem(3)).menuLabel);
		// The Home row has no action bar logo (0), while the football row has one.
		assertEquals(0, ((DrawerMenuItem) rows.getItem(2)).actionBarLogo);
		assertEquals(R.drawable.logo_action_bar_football, ((DrawerMenuItem) rows.getItem(4)).actionBarLogo);
		// A null convertView builds row 5 afresh, and its icon is the unselected Lamb drawable.
		ImageView icon = (ImageView) rows.getView(5, null, drawer).findViewById(R.id.menu_icon);
		assertEquals(R.drawable.nav_drawer_lamb_unselected,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void applicationKnowsWhetherAScreenIsVisible() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The flag follows pause and resume of the screen.
		assertTrue(WiwSportApplication.isActivityVisible());
		controller.pause();
		assertFalse(WiwSportApplication.isActivityVisible());
		controller.resume();
		assertTrue(WiwSportApplication.isActivityVisible());
	}

	private static void home(MainActivity activity, DrawerLayout layout) {
		// Selecting the home item does what the toolbar button does; the drawer moves only after
		// slide.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		slide(layout);
	}

	/** Robolectric draws nothing, and drawing is what moves the drawer: slide it by hand. */
	private static void slide(DrawerLayout layout) {
		// Advancing the looper clock by a second puts the drawer's scroller past its end time, so
		// the single computeScroll below finishes the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		// Runs callbacks posted once the drawer settles, such as its opened or closed state
		// change.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
