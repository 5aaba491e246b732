/*
 * Binds a list of APIArticle to two row layouts. Positions 0, 4, 8 and so on use the large layout
 * with the large photo; all others use the small layout, which adds the resume. getView creates a
 * row only when the ListView has none to recycle. The row's tag holds a view holder caching its
 * children, and setViewContent casts the tag back according to the position's type. Photos are
 * loaded through ImageLoader. A play overlay is shown when the article's lien is non-empty.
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

public class MainArticleAdapter extends ArrayAdapter<APIArticle> {

	/**
	 * The list passed to the constructor. Every setter indexes it with the getView position.
	 */
	private ArrayList<APIArticle> listItems;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Type values must run from 0 to getViewTypeCount() - 1 so the ListView can keep a separate
	 * recycle pool per type.
	 */
	private static final int ITEM_VIEW_TYPE_LARGE = 0;
	private static final int ITEM_VIEW_TYPE_NORMAL = 1;

	public MainArticleAdapter(Context context, ArrayList<APIArticle> data) {
		super(data);
		this.context = context;
		this.listItems = data;
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return; otherwise a
		// recycled view of the wrong layout could reach getView.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A non-null convertView comes from the pool of the same type, so its tag already holds
		// the matching holder class.
		if (convertView == null) {
			convertView = getCustomView(type);
		}
		setViewContent(position, convertView, type);
		return convertView;
	}

	private void setViewContent(int position, View convertView, int type) {
		if (type == ITEM_VIEW_TYPE_LARGE) {
			GrandItemViewHolder grandItemViewHolder = (GrandItemViewHolder) convertView
					.getTag();
			setLargeViewContent(position, grandItemViewHolder);
		} else {
			SmallItemViewHolder smallItemViewHolder = (SmallItemViewHolder) convertView
					.getTag();
			setSmallViewContent(position, smallItemViewHolder);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: position 4 gives 4 % 4 == 0, so large; position 5 gives 1, so normal.
		return isMultipleOfFour(position) ? ITEM_VIEW_TYPE_LARGE
				: ITEM_VIEW_TYPE_NORMAL;
	}

	private boolean isMultipleOfFour(int position) {
		return (position % 4 == 0);
	}

	private View getCustomView(int type) {
		View convertView;
		if (type == ITEM_VIEW_TYPE_LARGE) {
			convertView = getGrandListView();
		} else {
			convertView = getSmallListView();
		}
		return convertView;
	}

	private View getGrandListView() {
		View view = getArticleCustomView(R.layout.layout_article_item_grand_format);
		GrandItemViewHolder grandItemViewHolder = initializeGrandItemViewHolder(view);
		// This tag is what setViewContent later casts to GrandItemViewHolder.
		view.setTag(grandItemViewHolder);
		return view;
	}

	private GrandItemViewHolder initializeGrandItemViewHolder(View convertView) {
		GrandItemViewHolder grandItemViewHolder = new GrandItemViewHolder();
		grandItemViewHolder.categorie = (TextView) convertView
				.findViewById(R.id.categorie);
		grandItemViewHolder.title = (TextView) convertView
				.findViewById(R.id.titre);
		grandItemViewHolder.photo = (ImageView) convertView
				.findViewById(R.id.image);
		grandItemViewHolder.overlay = (ImageView) convertView
				.findViewById(R.id.playoverlay_largeimage);
		return grandItemViewHolder;
	}

	private View getSmallListView() {
		View view = getArticleCustomView(R.layout.layout_article_listview_item);
		SmallItemViewHolder smallItemViewHolder = initializeSmallItemViewHolder(view);
		view.setTag(smallItemViewHolder);
		return view;
	}

	private SmallItemViewHolder initializeSmallItemViewHolder(View convertView) {
		SmallItemViewHolder smallItemViewHolder = new SmallItemViewHolder();
		smallItemViewHolder.categorie = (TextView) convertView
				.findViewById(R.id.categorie);
		// Small rows look up the photo under R.id.icone, large rows under R.id.image.
		smallItemViewHolder.photo = (ImageView) convertView
				.findViewById(R.id.icone);
		smallItemViewHolder.resume = (TextView) convertView
				.findViewById(R.id.resume);
		smallItemViewHolder.title = (TextView) convertView
				.findViewById(R.id.titre);
		smallItemViewHolder.overlay = (ImageView) convertView
				.findViewById(R.id.playoverlay);
		return smallItemViewHolder;
	}

	private View getArticleCustomView(int layoutId) {
		return inflateListItemView(layoutId);
	}

	private void setSmallViewContent(int position,
			SmallItemViewHolder smallItemViewHolder) {
		setItemResume(position, smallItemViewHolder.resume);
		// Small rows show photoNews; large rows show photoNewsLarge.
		loadArticleImageInView(smallItemViewHolder.photo,
				listItems.get(position).photoNews);
		setItemTitle(position, smallItemViewHolder.title);
		setItemCategorie(position, smallItemViewHolder.categorie);
		setItemPlayOverlay(position, smallItemViewHolder);

	}

	private void setLargeViewContent(int position,
			GrandItemViewHolder grandItemViewHolder) {
		loadArticleImageInView(grandItemViewHolder.photo,
				listItems.get(position).photoNewsLarge);
		setItemCategorie(position, grandItemViewHolder.categorie);
		setItemTitle(position, grandItemViewHolder.title);
		setItemPlayOverlay(position, grandItemViewHolder);
	}

	/**
	 * Sets the overlay both ways on every bind, because a recycled row may still show the previous
	 * article's state.
	 */
	private void setItemPlayOverlay(int position, ItemViewHolder itemViewHolder) {
		if (isVideoArticle(position)) {
			setListPlayOverlayVisibility(itemViewHolder, View.VISIBLE);
		} else {
			setListPlayOverlayVisibility(itemViewHolder, View.GONE);
		}
	}

	private void setListPlayOverlayVisibility(ItemViewHolder viewHolder,
			int visibility) {
		viewHolder.overlay.setVisibility(visibility);
	}

	private boolean isVideoArticle(int position) {
		// Any non-empty lien marks the article as a video.
		return (listItems.get(position).lien.length() > 0);
	}

	private View inflateListItemView(int layoutId) {
		// Inflating with a null parent means the root layout parameters of the row layout are not
		// applied.
		return ((LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layoutId, null);
	}

	private void setItemTitle(int position, TextView itemView) {
		itemView.setText(listItems.get(position).titre);

	}

	private void setItemCategorie(int position, TextView itemView) {
		itemView.setText(listItems.get(position).formatCategorie());
	}

	private void setItemResume(int position, TextView itemView) {
		itemView.setText(listItems.get(position).resume);

	}

	private void loadArticleImageInView(ImageView itemView, String imageURL) {

		// findViewById returns null when a layout lacks the photo id; such rows are left without
		// an image.
		if (imageViewExist(itemView)) {
			imageLoader.DisplayImage(imageURL, itemView);
		}
	}

	private boolean imageViewExist(ImageView imageview) {
		return imageview != null;
	}

	/**
	 * Holds the overlay shared by both holder types, so one method can toggle it for either
	 * layout.
	 */
	private abstract class ItemViewHolder {
		protected ImageView overlay;
	}

	public class SmallItemViewHolder extends ItemViewHolder {
		ImageView photo;
		TextView categorie;
		TextView title;
		TextView resume;
	}

	public class GrandItemViewHolder extends ItemViewHolder {
		ImageView photo;
		TextView categorie;
		TextView title;
	}

}
