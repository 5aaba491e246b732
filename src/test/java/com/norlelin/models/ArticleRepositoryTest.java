/*
 * Checks ArticleRepository's lists, which are kept by category key: duplicates by id, lookups by
 * position and by id, removal, and clearing. Each test uses its own keys, so lists added by other
 * tests don't change its counts.
 */
package com.norlelin.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleRepositoryTest {

	private static APIArticle article(String id) {
		APIArticle article = new APIArticle();
		article.id = id;
		return article;
	}

	@Test
	public void sameIdIsStoredOnceAndLookupsFindIt() {
		ArticleRepository.addArticle(article("r1"), "repoA");
		// The same id added twice is stored once, so repoA holds r1 and r2 and its size is 2.
		ArticleRepository.addArticle(article("r1"), "repoA");
		ArticleRepository.addArticle(article("r2"), "repoA");
		ArticleRepository.addArticle(article("r3"), "repoB");
		assertEquals(2, ArticleRepository.getArticles("repoA").size());
		// Lookups match on the id: a new object with id "r2" is found.
		assertTrue(ArticleRepository.containsArticle(article("r2"), "repoA"));
		assertFalse(ArticleRepository.containsArticle(article("r3"), "repoA"));
		// Positions follow insertion order. Position 2 of a two-item list, or any position under
		// an unknown key, gives null.
		assertEquals("r2", ArticleRepository.getArticleByPosition(1, "repoA").id);
		assertNull(ArticleRepository.getArticleByPosition(2, "repoA"));
		assertNull(ArticleRepository.getArticleByPosition(0, "repoNone"));
		// Finds r3 although it was added under repoB, so the search by id spans every key.
		assertEquals("r3", ArticleRepository.getArticleById("r3").id);
		assertNull(ArticleRepository.getArticleById("none"));
		// Removal takes no key and returns true when the article was present.
		assertTrue(ArticleRepository.removeArticle(article("r2")));
		assertFalse(ArticleRepository.containsArticle(article("r2"), "repoA"));
	}

	@Test
	public void clearingEmptiesOneCategoryAndPassesOverOneNeverFilled() {
		ArticleRepository.addArticle(article("c1"), "repoC");
		ArticleRepository.addArticle(article("d1"), "repoD");
		ArticleRepository.clearRepository("repoC");
		assertEquals(0, ArticleRepository.getArticles("repoC").size());
		assertEquals(1, ArticleRepository.getArticles("repoD").size());
		ArticleRepository.clearRepository("repoNeverFilled"); // a sport whose list came back empty
		// A cleared key that was never filled stays absent and gives null, while a filled key that
		// was cleared gives an empty list.
		assertNull(ArticleRepository.getArticles("repoNeverFilled"));
	}
}
