/*
 * Binds video articles to list rows, showing title, summary, category, thumbnail and an
 * always-visible play overlay. It reads directly from the caller's list, so the owner appends to
 * that list and calls notifyDataSetChanged. Each row's view lookups are cached once in a
 * VideoViewHolder stored as the row's tag, and a single ImageLoader serves all rows.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.tools.ImageLoader;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

public class VideoArticleAdapter
									extends ArrayAdapter<APIArticle>
{
	private ArrayList<APIArticle> data;
	private LayoutInflater        inflater;
	private ImageLoader           imageLoader;

	public VideoArticleAdapter(Context context, ArrayList<APIArticle> articles)
	{
		// The base class gets no list of its own; getCount and getView read data instead.
		super();
		data = articles;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This loader is created once and shared by every row, unlike a new loader per call.
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are found only when a row is first inflated; recycled rows reuse the cached
		// holder through getTag.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.layout_article_listview_item,
					parent, false);
			VideoViewHolder viewHolder = new VideoViewHolder();
			viewHolder.Title         = (TextView)convertView.findViewById(R.id.titre);
			viewHolder.Resume        = (TextView)convertView.findViewById(R.id.resume);
			viewHolder.Image         = (ImageView)convertView.findViewById(R.id.icone);
			viewHolder.Categorie     = (TextView)convertView.findViewById(R.id.categorie);
			viewHolder.PlayOverlay   = (ImageView)convertView.findViewById(R.id.playoverlay);
			
			convertView.setTag(viewHolder);
		}
		
		VideoViewHolder viewHolder = (VideoViewHolder)convertView.getTag();
		viewHolder.Resume.setText(data.get(position).resume);
		// Set on every bind, because a recycled row carries the previous article's state.
		viewHolder.PlayOverlay.setVisibility(View.VISIBLE);
		viewHolder.Title.setText(data.get(position).titre);
		viewHolder.Categorie.setText(data.get(position).formatCategorie());
		imageLoader.DisplayImage(data.get(position).photoNews, viewHolder.Image);
		
		return convertView;
	}
	
	
	/**
	 * Holds the row's child views so binding avoids repeated findViewById calls.
	 */
	private class VideoViewHolder
	{
		public TextView           Title;
		public TextView           Resume;
		public TextView           Categorie;
		public ImageView          Image;
		public ImageView          PlayOverlay;
 	}

}
