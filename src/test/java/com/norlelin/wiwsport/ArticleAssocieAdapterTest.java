/*
 * Checks the row layout of ArticleAssocieAdapter: the related articles come first, then a header
 * row, then the athletes. It also checks the play icon on video articles and how the header
 * behaves with and without athletes.
 */
package com.norlelin.wiwsport;

import static com.norlelin.wiwsport.ArticlePagerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArticleAssocieAdapterTest {

	@Test
	public void articlesThenAHeaderThenAthletes() {
		ArrayList<APIArticle> articles = new ArrayList<>();
		for (String lien : new String[] {"", "Xq7pL2vR9sT"}) {
			APIArticle article = new APIArticle();
			article.titre = "video " + lien;
			article.lien = lien;
			articles.add(article);
		}
		APISportif sportif = new APISportif();
		sportif.nom = "Ndiaye";
		sportif.prenom = "Moussa";
		ArrayList<APISportif> sportifs = new ArrayList<>();
		sportifs.add(sportif);
		// A ListView serves as parent for getView, so the rows inflate with layout params.
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		ArticleAssocieAdapter adapter = new ArticleAssocieAdapter(RuntimeEnvironment.getApplication(), articles, sportifs);

		// Two articles, one header and one athlete make 4 rows; the athlete is at index 3.
		assertEquals(4, adapter.getCount());
		assertSame(articles.get(1), adapter.getItem(1));
		// The play icon is hidden for the empty lien and shown for the article whose lien is set.
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.article_associe_play).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.article_associe_play).getVisibility());
		// The header row is disabled, so it can't be clicked.
		assertFalse(adapter.isEnabled(2));
		assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.header_sportif_associe).getVisibility());
		assertTrue(adapter.isEnabled(3));
		assertSame(sportif, adapter.getItem(3));
		assertEquals("Ndiaye Moussa", text(adapter.getView(3, null, parent), R.id.associetitre));

		adapter = new ArticleAssocieAdapter(RuntimeEnvironment.getApplication(), articles, new ArrayList<APISportif>());
		// Without athletes the header row is still counted (2 + 1 = 3) but is hidden as GONE.
		assertEquals(3, adapter.getCount());
		assertEquals(View.GONE, adapter.getView(2, null, parent).findViewById(R.id.header_sportif_associe).getVisibility());
	}
}
