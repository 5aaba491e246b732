/*
 * Adapter for the navigation drawer list that draws each DrawerMenuItem either as a section
 * heading or as a menu entry with a label and an icon. The item's isSection flag picks the view
 * type, the layout to inflate and whether the row can be clicked.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelin.models.DrawerMenuItem;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem>
{

	private ArrayList<DrawerMenuItem>	listItems;

	private static final int			ITEM_VIEW_TYPE_MENU		= 1;
	/**
	 * View type values must lie between 0 and getViewTypeCount() minus 1, so the two types are 0
	 * and 1 and the count is 2.
	 */
	private static final int			ITEM_VIEW_TYPE_SECTION	= 0;
	private Context						context;

	public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuItem> items)
	{
		super(items);
		this.context = context;
		this.listItems = items;
	}

	@Override
	public int getItemViewType(int position)
	{
		return listItems.get(position).isSection ? ITEM_VIEW_TYPE_SECTION : ITEM_VIEW_TYPE_MENU;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Section headings report not enabled, so the list treats them as unclickable.
		return (!(listItems.get(position).isSection));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		int Type = getItemViewType(position);

		// The list hands back a recycled convertView only for a matching view type, so only a
		// fresh row needs its layout chosen by type.
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (Type == ITEM_VIEW_TYPE_MENU)
			{
				v = inflater.inflate(R.layout.layout_menu_item_un, parent, false);
			}
			else
			{
				v = inflater.inflate(R.layout.layout_menu_item_section, parent, false);
			}
		}

		if (Type == ITEM_VIEW_TYPE_MENU)
		{
			TextView menuItem = (TextView) v.findViewById(R.id.menu_item);
			menuItem.setText(listItems.get(position).menuLabel); // retrieve
																	// value
																	// from
																	// pojo
																	// class by
																	// the
																	// position

			ImageView menuIcon = (ImageView) v.findViewById(R.id.menu_icon);
			// menuUnselectedIcon is read as a drawable resource id; only the unselected icon is
			// set here.
			menuIcon.setImageDrawable(context.getResources().getDrawable(listItems.get(position).menuUnselectedIcon));

		}
		else
		{
			TextView menuItem = (TextView) v.findViewById(R.id.section_item);
			menuItem.setText(listItems.get(position).menuLabel); // retrieve
																	// value
																	// from
																	// pojo
																	// class by
																	// the
																	// position

		}

		return v;
	}
}
