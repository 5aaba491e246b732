/*
 * Checks MainArticleAdapter on its own, with no running activity. Six hand-built articles, with a
 * non-empty lien only at index 4, are turned into rows by getView. The test checks that position 4
 * gets the large layout with a visible play overlay and position 5 the small layout. It also
 * checks that view types repeat every four positions. Finally, the large row is passed back as
 * convertView for article 0, and its overlay must switch off again.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ArticlePagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.norlelin.models.APIArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainArticleAdapterTest {

	@Test
	public void everyFourthRowIsLargeAndARecycledRowResetsItsOverlay() {
		ArrayList<APIArticle> items = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			APIArticle article = new APIArticle();
			article.titre = "titre " + i;
			article.resume = "resume " + i;
			// Only article 4 gets a non-empty lien, so it alone should show the play overlay.
			article.lien = i == 4 ? "Xq7pL2vR9sT" : "";
			items.add(article);
		}
		MainArticleAdapter adapter = new MainArticleAdapter(RuntimeEnvironment.getApplication(), items);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());

		View large = adapter.getView(4, null, parent);
		assertNotNull(large.findViewById(R.id.image));
		assertEquals("titre 4", text(large, R.id.titre));
		assertEquals(View.VISIBLE, large.findViewById(R.id.playoverlay_largeimage).getVisibility());
		View small = adapter.getView(5, null, parent);
		assertNotNull(small.findViewById(R.id.icone));
		assertEquals("resume 5", text(small, R.id.resume));
		// Positions 0 and 8 are four apart, like 4 and 0, so they share the large type. Positions
		// 3 and 5 fall between large rows and share the small type.
		assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(8));
		assertEquals(adapter.getItemViewType(5), adapter.getItemViewType(3));

		// Passing the large view as convertView makes the adapter rebind it instead of inflating a
		// new one. Position 0 has the same view type, so the overlay set for article 4 must be
		// turned back off; otherwise a recycled row would keep the video badge.
		adapter.getView(0, large, parent);
		assertEquals("titre 0", text(large, R.id.titre));
		assertEquals(View.GONE, large.findViewById(R.id.playoverlay_largeimage).getVisibility());
	}
}
