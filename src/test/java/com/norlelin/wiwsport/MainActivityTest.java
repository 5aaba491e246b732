package com.norlelin.wiwsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norlelin.ApiServer;
import com.norlelin.models.DrawerMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void startApi() throws Exception {
		ApiServer.start();
	}

	@Test
	public void startsOnTheHomeScreenWithDrawerAndTabs() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		String[] rows = activity.getResources().getStringArray(R.array.drawer_menu_items);
		assertEquals(rows.length + 1, drawer.getCount());
		assertEquals("Home", ((DrawerMenuItem) drawer.getItemAtPosition(2)).menuLabel);

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		final ListView news = (ListView) activity.findViewById(R.id.articles);
		ApiServer.waitUntil(() -> news.getAdapter().getCount() > 3);
		assertTrue(news.getAdapter().getCount() > 3);
	}
}
