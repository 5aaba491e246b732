/*
 * Takes its list from the parcelled "article_page" extra, or else from ArticleRepository under
 * "repository_key", and gives it to a FragmentStatePagerAdapter that builds one ArticleFragment
 * per position on demand, starting at "current_article". It is also its fragments' interaction
 * callback. A click on a related article with a non-empty lien opens ArticleVideoActivity, and one
 * without a lien opens a new pager holding only that article. A click on an athlete opens
 * SportifActivity with the sport category of the page now shown.
 */
package com.norlelin.wiwsport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;
import com.norlelin.models.ArticleRepository;

import java.util.ArrayList;

/**
 * Pages through articles, one ArticleFragment each: the "article_page" list when given, else the
 * repository list under "repository_key", opened at "current_article".
 */
public class ArticlePagerActivity extends BaseActivity implements ArticleFragment.ArticleFragmentInteraction {
	private ArrayList<APIArticle> articles;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_article_pager);

		// The list extra wins whenever it is present, even if a repository key was sent too.
		if (getIntent().hasExtra("article_page")) {
			articles = getIntent().getParcelableArrayListExtra("article_page");
		} else {
			// ArticleRepositoryTest shows that a key never filled gives null here.
			articles = ArticleRepository.getArticles(getIntent().getStringExtra("repository_key"));
		}

		viewPager = (ViewPager) findViewById(R.id.article_pager);
		// The state adapter keeps only fragments near the current page and saves the state of the
		// others, which suits long lists.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ArticleFragment.newInstance(articles.get(position));
			}

			@Override
			public int getCount() {
				return articles.size();
			}
		});
		// Defaults to the first page when the extra is absent; ViewPager clamps an index that is
		// out of range.
		viewPager.setCurrentItem(getIntent().getIntExtra("current_article", 0));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow behaves like Back and returns to whichever screen opened this one.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onArticleAssocieItemClick(AdapterView<?> parent, int position) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof APIArticle) {
			APIArticle article = (APIArticle) item;
			Intent i;
			// A non-empty lien marks a video article. Its value is the YouTube id that
			// ArticleVideoActivity loads.
			if (article.lien.length() > 0) {
				i = new Intent(this, ArticleVideoActivity.class);
				i.putExtra("article", article);
			} else {
				i = new Intent(this, ArticlePagerActivity.class);
				// A one-item list opened at index 0, so the new pager cannot swipe to other
				// articles.
				ArrayList<APIArticle> articleList = new ArrayList<APIArticle>();
				articleList.add(article);
				i.putParcelableArrayListExtra("article_page", articleList);
				i.putExtra("current_article", 0);
			}
			startActivity(i);
		} else if (item instanceof APISportif) {
			// The athlete belongs to the article on the current page, so that article's sport
			// category is passed along.
			String categorie = articles.get(viewPager.getCurrentItem()).sportCategorie;
			startActivity(SportifActivity.makeIntentWithExtra(this, (APISportif) item, categorie));
		}
	}
}
