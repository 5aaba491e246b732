/*
 * Shows one tab of paged video articles and loads more as the user scrolls. The tab index from the
 * arguments selects a URL suffix, and each page is fetched by a VideosDownloader task that appends
 * results to videoItems and records the page number in pageLoaded. The scroll listener uses
 * pageLoaded and the current downloader to decide which page comes next and to keep a single fetch
 * from this path running at a time. onDetach cancels any fetch that is still pending or running.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.tools.EndlessScrollListener;
import com.norlelin.tools.NetworkUtils;
import com.norlelin.tools.ParserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPageFragment extends ListFragment {
	/**
	 * Key for the tab index in the arguments. The value is used as a key into videoParameter, so
	 * it should be a VideoTab ordinal from 0 to 3; any other value makes get return null, and the
	 * string null is appended to the URL.
	 */
	public static final String ARG_TAB = "param1";
	public static final int START_PAGE = 0;
	
	private int tabPosition;
	private SparseArray<String> videoParameter = new SparseArray<String>();
	private ProgressBar progressBar;
	private TextView mEmptyVideo;
	private ArrayList<APIArticle> videoItems;
	/**
	 * Pages that parsed fully, in completion order. The last entry is treated as the most recent
	 * page.
	 */
	private ArrayList<Integer>    pageLoaded;
	private VideoArticleAdapter adapter;
	private OnVideoPageFragmentInteractionListener mListener;
	private VideosDownloader downloader;
	
	enum VideoTab
	{
		Toutes,
		Foot,
		Lamb,
		Basket
	}

	/**
	 * Lists are created here, not in onCreate, so loaded items and pages stay with the fragment
	 * instance when its view is recreated.
	 */
	public VideoPageFragment() {
		videoParameter.put(VideoTab.Toutes.ordinal(), "/null/null");
		videoParameter.put(VideoTab.Foot.ordinal(), "/null/(%22Foot%22)");
		videoParameter.put(VideoTab.Lamb.ordinal(), "/null/(%22Lamb%22)");
		videoParameter.put(VideoTab.Basket.ordinal(), "/null/(%22Basket%22)");
		
		videoItems = new ArrayList<APIArticle>();
		pageLoaded = new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.layout_video_page_fragment, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			tabPosition = getArguments().getInt(ARG_TAB);
		}
		adapter = new VideoArticleAdapter(getActivity(), videoItems);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A new scroll listener is installed on every resume as well as in onActivityCreated.
		setListViewScrollListener();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_article_listview_footer, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// Each tab page has its own empty message, so it is looked up in this page's view.
		mEmptyVideo = (TextView)getView().findViewById(R.id.empty_video);
		// The footer is added before setListAdapter. It holds the progress bar and is not
		// selectable.
		getListView().addFooterView(view, null, false);
		setListAdapter(adapter);
		setListViewScrollListener();
		
		// The first page is fetched only if it was never loaded and no task exists, so recreating
		// the view does not refetch.
		if(!pageLoaded.contains(START_PAGE) && (downloader == null))
		{
			downloader = new VideosDownloader();
			downloader.execute(START_PAGE);
		}
	}
	
	private void setListViewScrollListener()
	{
		getListView().setOnScrollListener(new EndlessScrollListener(2)
		{
			@Override
			public void onScrollHitThreshold(int currentPage)
			{
				// Locking on the current task serialises this check with onDetach; a new task
				// starts only after the previous one has FINISHED.
				if(downloader != null)
				{
					synchronized (downloader)
					{
						// Once a page is loaded, the next one is last plus one, whatever the listener
						// reports: a hit while the first page was loading already advanced its count.
						// For example, pageLoaded [0,1,2] and a reported page of 1 or 5 give page 3.
						if(pageLoaded.size() > 0) {
							currentPage = pageLoaded.get(pageLoaded.size() - 1) + 1;
						}
						
						if(!pageLoaded.contains(currentPage))
						{
							if(downloader.getStatus() == AsyncTask.Status.FINISHED)
							{
								downloader = new VideosDownloader();
								downloader.execute(currentPage);
							}
						}
					}
				}
				else
				{
					// With no task yet and pageLoaded empty, the check is false, so the fetch
					// starts at START_PAGE 0.
					if(isCurrentPageNumberSmallerThanTheLastPageFetched(currentPage))
						currentPage = pageLoaded.get(pageLoaded.size() - 1) + 1;
					else
						currentPage = START_PAGE;
					downloader = new VideosDownloader();
					Log.d("VideoPageFragment", String.valueOf(currentPage));
					downloader.execute(currentPage);
				}
			}
			
			private boolean isCurrentPageNumberSmallerThanTheLastPageFetched(int currentPage)
			{
				return pageLoaded.size() > 0 && currentPage < pageLoaded.get(pageLoaded.size() - 1);
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		if(downloader != null)
		{
			synchronized (downloader)
			{
				// Cancelling stops onPostExecute from touching views after the fragment is
				// detached.
				if(downloader.getStatus() == AsyncTask.Status.PENDING
						|| downloader.getStatus() == AsyncTask.Status.RUNNING)
				{
					downloader.cancel(true);
				}			
			}
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(getActivity().getApplicationContext(), ArticleVideoActivity.class);
		// The list has no header views, so position indexes videoItems directly.
		i.putExtra("article", videoItems.get(position));
		startActivity(i);
	}

	public interface OnVideoPageFragmentInteractionListener
	{
		public void onFragmentInteraction(String id);
	}
	
	private class VideosDownloader extends AsyncTask<Integer, String, String>
	{
		private int page;
		private JSONParser  jsonParser;
		public VideosDownloader()
		{
			// The constructor runs where the task is created, on the UI thread, so it can hide the
			// empty message before each fetch.
			mEmptyVideo.setVisibility(View.GONE);
			jsonParser = new JSONParser();
		}
		
		@Override
		protected String doInBackground(Integer... params)
		{
			// The page is kept so onPostExecute can record it in pageLoaded.
			page = params[0];
			// Pages are 20 items wide. For example, tab Foot (ordinal 1) at page 2 requests
			// lien_video + "40" + videoParameter.get(1).
			return jsonParser.getDataFromUrl(getResources().getString(R.string.lien_video) 
					+ (page*EndlessScrollListener.LISTITEMBYLOAD) + videoParameter.get(tabPosition));
		}
		
		@Override
		protected void onPreExecute()
		{
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			progressBar.setVisibility(View.GONE);
			JSONArray json;
			try
			{
				json = new JSONArray(result);
				// The page is recorded once the answer is an array, so a later scroll does not add
				// its videos again. A failed download leaves it unrecorded, to be requested again.
				pageLoaded.add(page);
				for(int i = 0; i < json.length(); ++i)
				{
					JSONObject c = json.getJSONObject(i);
					APIArticle article = ParserUtils.parseArticleFromJson(c);
					videoItems.add(article);
				}
			}
			catch (JSONException  e)
			{
			}
			catch(Exception e)
			{
				
			}
			adapter.notifyDataSetChanged();
			
			// The empty message appears only when nothing has loaded and NetworkUtils.CheckNetwork
			// reports true.
			if(videoItems.size() == 0 && NetworkUtils.CheckNetwork(getActivity())) {
				mEmptyVideo.setVisibility(View.VISIBLE);
			}
		}
	}
}
