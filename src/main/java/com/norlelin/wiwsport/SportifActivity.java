/*
 * Shows one athlete's photo, name and club above a list of related articles loaded from the
 * server. onCreate reads the athlete and category from the intent and fills the header. It then
 * wraps the list with a spacer, a title header and a footer, and starts an HttpRequestUtils
 * request whose URL ends in category and athlete id. The request reports back through
 * preExecuteHandler and postExecuteHandler, which toggle the progress bar and parse the JSON array
 * into mArticleAssocies, the list the inner adapter reads. Tapping an article opens the pager
 * screen or the video screen, depending on whether the article has a link.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoader;
import com.norlelin.tools.ParserUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportifActivity extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler
{
	private APISportif    mSportif;
	private String        mCategorie;
	private View          mHeader;
	private ListView      mList;
	private ProgressBar   mProgress;
	private SportifPageAdapter mAdapter;
	/**
	 * This is the same list instance the adapter holds, so appending to it and then calling
	 * notifyDataSetChanged is how parsed articles reach the screen.
	 */
	private ArrayList<APIArticle>   mArticleAssocies;
	private TextView mArticleHeader;
	
	public static final String SPORTIF = "sportif";
	public static final String CATEGORIE = "categorie";
	
	/**
	 * The extras are read back by getExtrasFromIntent under these same keys. onCreate dereferences
	 * the athlete for the header and the request URL, so callers must pass a non-null one.
	 */
	public static Intent makeIntentWithExtra(Context context, APISportif sportif, String categorie)
	{
		Intent intent = new Intent(context, SportifActivity.class);
		intent.putExtra(SPORTIF, sportif);
		intent.putExtra(CATEGORIE, categorie);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sportif);
		
		getSupportActionBar().setTitle("Sportif");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Must run before prepareHeaderView and the request below, because both read mSportif and
		// mCategorie.
		getExtrasFromIntent();
		mList = (ListView)findViewById(R.id.sportif_list);
		mProgress = (ProgressBar)findViewById(R.id.sportif_article_associe_progress);
		
		prepareHeaderView();
		
		View articleAssocieHeader = getLayoutInflater().inflate(R.layout.layout_article_activity_linked_header, null);
		mArticleHeader = (TextView)articleAssocieHeader.findViewById(R.id.sportif_article_associe_header);
		// Headers and footer are added before setAdapter and marked not selectable, so taps on
		// them never reach the click listener, which casts every item to APIArticle.
		mList.addHeaderView(new View(this), null, false);
		mList.addHeaderView(articleAssocieHeader, null, false);
		mList.addFooterView(new View(this), null, false);
		
		mArticleAssocies = new ArrayList<APIArticle>();
		mAdapter = new SportifPageAdapter(mArticleAssocies);
		
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// getItemAtPosition goes through the header-wrapping adapter, so a position that
				// counts the two headers still maps to the right article.
				APIArticle article = (APIArticle)parent.getItemAtPosition(position);
				// An empty link means a text article, opened in the pager as a one-item list at
				// index 0. Any other value opens the video screen with the article itself.
				if(article.lien.length() == 0)
				{
					Intent i = new Intent(SportifActivity.this, ArticlePagerActivity.class);
					ArrayList<APIArticle> articleList = new ArrayList<APIArticle>();
					articleList.add(article);
					i.putParcelableArrayListExtra("article_page", articleList);
					i.putExtra("current_article", 0);
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(SportifActivity.this, ArticleVideoActivity.class);
					i.putExtra("article", article);
					startActivity(i);
				}
			}
		});
		
		// The URL is the resource string followed by category, a slash and the athlete id. For
		// example, category "foot" and id 12 give base + "foot/12".
		HttpRequestUtils fetchAndParseArticle = new HttpRequestUtils(this);
		fetchAndParseArticle.execute(getResources().getString(R.string.lien_articles_associes_sportif) 
				+ mCategorie + "/" + mSportif.idSportif);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		// Up navigation behaves like the back key, and the call still falls through to super.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void getExtrasFromIntent()
	{
		// If an extra is absent, its field stays null.
		if(getIntent().getExtras() != null)
		{
			if(getIntent().hasExtra(SPORTIF))
			{
				mSportif = getIntent().getParcelableExtra(SPORTIF);
			}
			
			if(getIntent().hasExtra(CATEGORIE))
			{
				mCategorie = getIntent().getStringExtra(CATEGORIE);
			}
		}
	}
	
	private void prepareHeaderView()
	{
		mHeader            = findViewById(R.id.sportif_header);
		ImageView sportifImage = (ImageView)mHeader.findViewById(R.id.sportif_image);
		TextView sportifName   = (TextView)mHeader.findViewById(R.id.sportif_name);
		TextView sportifClub   = (TextView)mHeader.findViewById(R.id.sportif_club);
		
		ImageLoader loader = new ImageLoader(this);
		loader.DisplayImage(mSportif.photo, sportifImage);
		sportifName.setText(mSportif.getName());
		sportifClub.setText(mSportif.club);
	}

	@Override
	public void preExecuteHandler()
	{
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result)
	{
		mProgress.setVisibility(View.GONE);
		// An empty response skips parsing and falls through to the empty-list check below.
		if(result.length() > 0)
		{
			JSONArray articleAssocieArray;
			try
			{
				articleAssocieArray = new JSONArray(result);
				
				for(int i = 0; i < articleAssocieArray.length(); ++i)
				{
					JSONObject articleAssocie = articleAssocieArray.getJSONObject(i);
					APIArticle article = ParserUtils.parseArticleFromJson(articleAssocie);
					mArticleAssocies.add(article);
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				if(mArticleAssocies.isEmpty()) mArticleHeader.setText("Pas d'articles associés");
			}
			// The adapter is notified once, after the array is appended or a failure stopped it.
			mAdapter.notifyDataSetChanged();
			
		}
		// This covers an empty response, a zero-length array and a parse failure before any
		// article was added.
		if(mArticleAssocies.size() == 0) {
			mArticleHeader.setText("Pas d'articles associés");
		}
	}
	
	/**
	 * getCount and getView both read the list handed in, so this adapter always mirrors
	 * mArticleAssocies.
	 */
	private class SportifPageAdapter extends ArrayAdapter<APIArticle>
	{
		private ArrayList<APIArticle> mArticles;
		
		public SportifPageAdapter(ArrayList<APIArticle> articles)
		{
			super(articles);
			mArticles = articles;
		}
		
		@Override
		public int getCount()
		{
			return mArticles.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are inflated only when none is recycled; image and title are rebound on every
			// call, so reused rows never show stale data.
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.layout_article_associe_listview_item, parent, false);
			}
			ImageView imageview        = (ImageView)convertView.findViewById(R.id.associeicone);
			ImageLoader imageLoader    = new ImageLoader(getApplicationContext());
			TextView titre             = (TextView)convertView.findViewById(R.id.associetitre);
			
			imageLoader.DisplayImage(mArticles.get(position).photoNews, imageview);
			titre.setText(mArticles.get(position).titre);
			
			return convertView;
		}
	}

}
