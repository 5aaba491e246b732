package com.norlelin.wiwsport;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.models.ArticleRepository;
import com.norlelin.tools.EndlessScrollListener;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.NetworkUtils;
import com.norlelin.tools.ParserUtils;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing one menu's article list. It pulls pages from the server, supports
 * pull-to-refresh and endless scrolling, and mirrors each page into ArticleRepository under
 * menuTitle.
 */
public class ALaUne extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestUtils.HttpAsyncActionHandler
{

	
	// Fragment parameters
	public static final String ARG_MENUPOSITION = "menuPosition";
	public static final String ARG_MENUTITLE = "menuName";

	// Empty article list
	private TextView mEmptyALaUne;

	// List of articles
	private ListView mListView;

	// List of article items
	private ArrayList<APIArticle> articleItems;

	// Swipe view to refresh article list
	private SwipeRefreshLayout mSwipeRefreshLayout;

	// Endless scroll ( load more article while scrolling )
	private EndlessScrollListener mEndlessScroll;

	// Adapter / ListView 
	private MainArticleAdapter adapter;

	// Download articles 
	private HttpRequestUtils downloadArticleAsynchronously;
	/**
	 * Task for the next page. It is kept apart from downloadArticleAsynchronously so that each
	 * task can check whether the other is running before it starts.
	 */
	private HttpRequestUtils moreArticleFetcher;

	// Position of the menu in the sidebar
	private int menuPosition;

	// Title to display
	public String menuTitle;

	// Progress bar to display when loading new article asynchronously after reaching end of current list or when downloading
	private ProgressBar progressBar;

	/**
	 * Only the arguments bundle carries menuPosition and menuTitle. initializeFragmentArguments
	 * reads them back, so a fragment built without this factory fails there on a null bundle.
	 */
	public static ALaUne instance(int menuPosition, String menuTitle)
	{
		ALaUne f = new ALaUne();
		Bundle args = new Bundle();
		args.putInt(ARG_MENUPOSITION, menuPosition);
		args.putString(ARG_MENUTITLE, menuTitle);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.a_la_une, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Views are looked up through the activity, not the fragment's own view, so these ids must
		// be unique in the hosting activity's layout.
		mEmptyALaUne = (TextView)getActivity().findViewById(R.id.empty_alaune);
		mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.news_refresh);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white, R.color.wiwsport_green, android.R.color.white,R.color.wiwsport_green);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// The arguments must be read before the first request, because getCurrentMenuURL depends
		// on menuPosition.
		initializeFragmentArguments();
		setupArticleList();
		getNewArticle();
	}

	/**
	 * Initialize Menu position and title.
	 */
	private void initializeFragmentArguments() 
	{
		menuPosition = getArguments().getInt(ARG_MENUPOSITION);
		menuTitle = getArguments().getString(ARG_MENUTITLE);
	}

	/**
	 * Get new latest articles.
	 */
	private void getNewArticle()
	{
		// A refresh starts only when no next-page task is running. If one is running, the spinner
		// is stopped so the refresh gesture does not hang.
		if(moreArticleFetcher != null)
		{
			synchronized(moreArticleFetcher)
			{
				if(!(moreArticleFetcher.getStatus() == AsyncTask.Status.RUNNING))
				{
					// A new task is created on each call because an AsyncTask can be executed only
					// once.
					downloadArticleAsynchronously = new HttpRequestUtils(this);
					downloadArticleAsynchronously.execute(getCurrentMenuURL(0));
				}
				else 
				{
					if(mSwipeRefreshLayout.isRefreshing())
						mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		}
		else 
		{
			downloadArticleAsynchronously = new HttpRequestUtils(this);
			downloadArticleAsynchronously.execute(getCurrentMenuURL(0));
		}
	}

	/**
	 * Setup ALaUne list view.
	 */
	private void setupArticleList()
	{
		articleItems = new ArrayList<APIArticle>();
		// The pager opens articles by their list index in the repository, so the repository
		// starts empty with the list (an earlier fragment of this menu may have filled it).
		ArticleRepository.clearRepository(menuTitle);

		mListView = (ListView)getActivity().findViewById(R.id.articles);

		// Add progress bar footer
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_article_listview_footer, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);

		// Add spacing at header of table view
		mListView.addHeaderView(new View(getActivity()));
		mListView.addHeaderView(new View(getActivity()));
		// The footer is added as not selectable, so its spinner is never delivered as an item
		// click.
		mListView.addFooterView(footerView, null, false);

		setAdapterOnArticleListView();

		setClickListenerOnArticleListView();

		// The threshold of 2 is passed to EndlessScrollListener, which works out when a new page
		// index is requested.
		mEndlessScroll = new EndlessScrollListener(2) 
		{
			@Override
			public void onScrollHitThreshold(int newpageIndex) 
			{

				// No next page is requested until the first download has at least been created. A
				// page is also skipped while that download is running, which keeps a refresh and a
				// page load from interleaving their results.
				if(null != downloadArticleAsynchronously)
				{
					synchronized(downloadArticleAsynchronously)
					{
						if(!(downloadArticleAsynchronously.getStatus() == AsyncTask.Status.RUNNING))
						{
							moreArticleFetcher = new HttpRequestUtils(ALaUne.this);
							moreArticleFetcher.execute(getCurrentMenuURL(newpageIndex));
						}
						else 
							progressBar.setVisibility(View.GONE);
					}
				}
			}
		};

		mListView.setOnScrollListener(mEndlessScroll);
	}


	/**
	 * Use a custom MainArticleAdapter to be able to use and display APIArticle object
	 * in the API ListView.
	 */
	private void setAdapterOnArticleListView() 
	{
		adapter = new MainArticleAdapter(getActivity(), articleItems);
		AlphaInAnimationAdapter mAnimAdapter = new AlphaInAnimationAdapter(adapter);
		mAnimAdapter.setAbsListView(mListView);
		mListView.setAdapter(mAnimAdapter);
	}

	/**
	 * Allow item click in Listview of article.
	 * Each list item starts either the video activity or the article pager.
	 */
	private void setClickListenerOnArticleListView()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				APIArticle selectedArticle = (APIArticle) parent.getItemAtPosition(position);

				Intent i;
				// An article with a non-empty lien opens the video screen with the whole article.
				// Any other article opens the pager by index into the repository list for this
				// menu.
				if(selectedArticle.lien.length() > 0)
				{
					i = new Intent(getActivity().getApplicationContext(), ArticleVideoActivity.class);
					i.putExtra("article", selectedArticle);
				}
				else 
				{
					i = new Intent(getActivity().getApplicationContext(), ArticlePagerActivity.class);
					// The offset is two because of the two spacer header views. For example, list
					// position 5 becomes article index 3.
					i.putExtra("current_article", position-2);
					i.putExtra("repository_key", menuTitle);	
				}
				startActivity(i);

			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DestroyArticleDownload();
		DestroyMoreArticleDownload();
	}

	/**
	 * Cancel article download task.
	 */
	private void DestroyArticleDownload()
	{
		// This assumes downloadArticleAsynchronously is non-null. getNewArticle always creates it
		// in onActivityCreated, so this holds once the activity has been created.
		synchronized (downloadArticleAsynchronously) 
		{
			cancelArticleDownload();
		}
	}

	/**
	 * Cancel other article download task
	 */
	private void DestroyMoreArticleDownload() 
	{
		if(moreArticleFetcher != null)
		{
			synchronized(moreArticleFetcher)
			{
				if(moreArticleFetcher.getStatus() == AsyncTask.Status.RUNNING)
				{
					moreArticleFetcher.cancel(true);
				}
			}
		}
	}

	/**
	 *  Cancel article download task
	 */
	private void cancelArticleDownload() 
	{
		// A pending task is cancelled too, so a task queued but not yet started never delivers
		// results to a destroyed fragment.
		if(downloadArticleAsynchronously.getStatus() == AsyncTask.Status.RUNNING ||
				downloadArticleAsynchronously.getStatus() == AsyncTask.Status.PENDING)
			downloadArticleAsynchronously.cancel(true);
	}

	/**
	 * Method to get the URL for every menu position.
	 * 
	 * @param newpageIndex index of the page to load
	 * @return the URL of the requested page for the current menu
	 */
	private String getCurrentMenuURL(Integer newpageIndex) 
	{

		// The page index is turned into an item offset of 20 per page. For example, page 3 gives
		// offset 60, and the result looks like "<base>60/null/<rubrique>".
		return getResources().getString(R.string.lien_a_la_une) + newpageIndex*EndlessScrollListener.LISTITEMBYLOAD +"/null/"+ getRubriqueURLFromMenuPosition();
	}

	private String getRubriqueURLFromMenuPosition()
	{
		// Menu positions with no mapping produce an empty rubrique segment, so the URL ends with
		// "/null/".
		String rubrique_url = "";

		if (menuPosition == 2)
			rubrique_url = "null";
		if (menuPosition == 4)
			rubrique_url = "(%22Foot%22)";
		if (menuPosition == 5)
			rubrique_url = "(%22Lamb%22)";
		if (menuPosition == 6)
			rubrique_url = "(%22Basket%22)";
		if (menuPosition == 7)
			rubrique_url = "(%22Athletisme%22)";
		if (menuPosition == 8)
			rubrique_url = "(%22Arts%20Martiaux%22)";
		if (menuPosition == 9)
			rubrique_url = "(%22Rugby%22)";
		if (menuPosition == 10)
			rubrique_url = "(%22Handball%22)";
		if (menuPosition == 11)
			rubrique_url = "(%22Volley%22)";
		if (menuPosition == 12)
			rubrique_url = "(%22Tennis%22)";
		if (menuPosition == 13)
			rubrique_url = "(%22Natation%22)";
		if (menuPosition == 14)
			rubrique_url = "(%22Auto-moto%22)";
		if (menuPosition == 15)
			rubrique_url = "(%22More%22)";

		return rubrique_url;
	}
	
	@Override
	public void onRefresh() 
	{
		getNewArticle();
	}

	@Override
	public void preExecuteHandler()
	{
		mEmptyALaUne.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result) 
	{

		// The refreshing state marks this result as a full reload. The old items, scroll paging
		// and repository entry are dropped only when the new result arrives, so the list is not
		// empty while the request is in flight.
		if(mSwipeRefreshLayout.isRefreshing())
		{
			articleItems.clear();
			mEndlessScroll.resetScroller();
			ArticleRepository.clearRepository(menuTitle);
			mSwipeRefreshLayout.setRefreshing(false);
		}

		progressBar.setVisibility(View.GONE);
		// On parse ce qui a été retourné
		try
		{
			JSONArray json = new JSONArray(result);

			for(int i=0; i<json.length(); i++)
			{
				JSONObject c = json.getJSONObject(i);
				APIArticle liveArticle = ParserUtils.parseArticleFromJson(c);
				// Position 15 items take their category from the menu title instead of the parsed
				// data.
				if(menuPosition == 15)
					liveArticle.sportCategorie = menuTitle;
				// containsArticle keeps duplicates out of both the repository and articleItems, so
				// a list index stays the article's index in the repository.
				if(!ArticleRepository.containsArticle(liveArticle, menuTitle))
				{
					articleItems.add(liveArticle);
					ArticleRepository.addArticle(liveArticle, menuTitle);
				}

			}
		}
		catch(JSONException e)
		{
			// On affiche la vue mEmptyALaUne mais elle n'apparaitre que si
			// l'adapter est vide de ListView articleItems
			if(articleItems.isEmpty()) mEmptyALaUne.setVisibility(View.VISIBLE);
		} catch (Exception e) 
		{
			if(articleItems.isEmpty()) mEmptyALaUne.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();

		// The empty view is shown only when no article is listed (the list's headers and footer
		// don't count) and NetworkUtils.CheckNetwork returns true. A failure inside the parsing
		// try also shows it when no article is listed.
		if(articleItems.size() == 0 && NetworkUtils.CheckNetwork(getActivity()))
			mEmptyALaUne.setVisibility(View.VISIBLE);
	}
}
