/*
 * Builds one ListView list in three parts: article rows first, then a single header row, then
 * athlete (sportif) rows. getItemViewType splits positions by the article count, and getItem,
 * isEnabled and getView all depend on that split, so positions after the header are shifted back
 * by the article count plus one. For example, 3 articles and 2 athletes give a count of 6:
 * positions 0 to 2 are articles, position 3 is the header, and positions 4 and 5 map to athlete
 * indexes 0 and 1.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;
import com.norlelin.tools.ImageLoader;

import java.util.ArrayList;

public class ArticleAssocieAdapter extends BaseAdapter
{
	// Activity
	private Context mContext;
	
	// List of article
	private ArrayList<APIArticle> mArticleArrayList;
	
	/**
	 * Athlete rows shown after the header. The adapter only reads this list and never replaces it.
	 */
	private ArrayList<APISportif> mSportifArrayList;
	
    /**
     * Created once per adapter from the application context, then reused by every article and
     * athlete row in getView.
     */
    private final ImageLoader imageLoader;

	// In order to choose which layout we want for each part of the listview.
	public static final int ARTICLE_ASSOCIE_TYPE = 0;
	public static final int SPORTIF_ASSOCIE_TYPE = 1;
	/**
	 * The three type values run from 0 to 2, which matches the 3 that getViewTypeCount returns.
	 */
	public static final int HEADER_TYPE = 2;

	public ArticleAssocieAdapter(Context context, ArrayList<APIArticle> listArticle, ArrayList<APISportif> listSportif)
	{
		mArticleArrayList = listArticle;
		mSportifArrayList = listSportif;
		mContext = context;
		imageLoader = new ImageLoader(mContext.getApplicationContext());
	}

	public int getCount()
	{
		// The +1 is the header row between the two lists. It is counted even when both lists are
		// empty, so the count is never below 1.
		return mArticleArrayList.size() + mSportifArrayList.size() + 1;
	}

	public Object getItem(int position)
	{
		if (getItemViewType(position) == ARTICLE_ASSOCIE_TYPE)
			return mArticleArrayList.get(position);
		else 
			return mSportifArrayList.get(position - (mArticleArrayList.size() + 1));
	}

	public long getItemId(int position)
	{
		// Item ids are not used.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) 
	{
		// The header row between articles and athletes cannot be clicked or selected.
		if (getItemViewType(position) == HEADER_TYPE) 
			return false;
		else
			return super.isEnabled(position);
	}

	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position) 
	{
		// The position equal to the article count is the header. For example, with 3 articles,
		// position 3 is the header.
		if (position == mArticleArrayList.size()) 
			return HEADER_TYPE;
		else if (position >= mArticleArrayList.size() + 1) 
			return SPORTIF_ASSOCIE_TYPE;
		else
			return ARTICLE_ASSOCIE_TYPE;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		View rowView = convertView;
		final int Type = getItemViewType(position);

		if(Type == ARTICLE_ASSOCIE_TYPE || Type == SPORTIF_ASSOCIE_TYPE) 
		{
			if(rowView == null)
			{
				LayoutInflater articleInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = articleInflater.inflate(R.layout.layout_article_associe_listview_item, parent, false);
			}
		}
		else 
		{
			if(rowView == null)
			{
				LayoutInflater articleInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = articleInflater.inflate(R.layout.layout_article_header, parent, false);
				TextView headerSportifAssoc = (TextView)rowView.findViewById(R.id.header_sportif_associe);
				// The athlete heading is hidden when there are no athletes. This is decided only
				// when the header view is inflated, not when a recycled one is reused.
				if(mSportifArrayList.size() == 0)
					headerSportifAssoc.setVisibility(View.GONE);
			}
		}

		if(Type == ARTICLE_ASSOCIE_TYPE)
		{
			ImageView playIcon = (ImageView) rowView.findViewById(R.id.article_associe_play);
			// A non-empty lien marks a video article. Both branches set the visibility because a
			// recycled row keeps the state of the row it last showed.
			if(mArticleArrayList.get(position).lien.length() != 0)
			    playIcon.setVisibility(View.VISIBLE);
			else 
				playIcon.setVisibility(View.GONE);
			
		    ImageView imageview = (ImageView) rowView.findViewById(R.id.associeicone);
		    TextView titre = (TextView) rowView.findViewById(R.id.associetitre);
		    
		    imageLoader.DisplayImage(mArticleArrayList.get(position).photoNews, imageview);
		    
		    titre.setText(mArticleArrayList.get(position).titre);
		}
		else if(Type == SPORTIF_ASSOCIE_TYPE)
		{
		    ImageView imageview = (ImageView) rowView.findViewById(R.id.associeicone);
		    TextView titre = (TextView) rowView.findViewById(R.id.associetitre);
		    
		    // Skips the articles and the header. For example, with 3 articles, position 4 becomes
		    // athlete index 0.
		    final int newPosition = position - (mArticleArrayList.size()+1);
		    
		    imageLoader.DisplayImage(mSportifArrayList.get(newPosition).photo, imageview);
		    
		    titre.setText(mSportifArrayList.get(newPosition).getName());
		}

		return rowView;
	}
	
}
