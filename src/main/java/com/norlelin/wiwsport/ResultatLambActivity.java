/*
 * Lists contest results between two competitors, lutteur1 and lutteur2. onCreate backs a ListView
 * with resultatItems through a SimpleAdapter whose getView binds each row by hand, then requests
 * the lamb results link. postExecuteHandler turns each JSON object into a map in that same list
 * and notifies the adapter. Each row shows the date, both competitors with photos, and a winner
 * mark beside the name that matches "gagnant". The menu opens the ClassementLutteur standings.
 */
package com.norlelin.wiwsport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoaderLogo;
import com.norlelin.tools.NetworkUtils;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultatLambActivity extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler
{
	private ArrayList<HashMap<String, Object>> resultatItems;
	private ListView listView;
	private SimpleAdapter adapter;
	private ImageLoaderLogo imageLoader;
	private ProgressBar mProgress;
	private TextView mEmptyLambResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_resultat_lamb);
		setTitle("Lamb");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		imageLoader = new ImageLoaderLogo(this);
		// Set before any row calls DisplayImage, so it applies to every photo.
		imageLoader.stub_id = R.drawable.defaut_image;
		mEmptyLambResult = (TextView)findViewById(R.id.empty_resultat_lamb);

		// Must run before the request so that resultatItems and adapter exist when
		// postExecuteHandler fills them.
		setupListView();
		
		mProgress  = (ProgressBar)findViewById(R.id.lambProgressBar);
		HttpRequestUtils lambResultRequest = new HttpRequestUtils(ResultatLambActivity.this);
		lambResultRequest.execute(getResources().getString(R.string.lien_resultat_lamb));

	}

	private void setupListView() {
		resultatItems = new ArrayList<HashMap<String, Object>>();
		listView = (ListView)findViewById(R.id.lamb);			
		// Two empty, non-selectable headers and two footers pad the list. They are added before
		// setAdapter, which older Android versions require.
		listView.addHeaderView(new View(this), null, false);
		listView.addHeaderView(new View(this), null, false);
		listView.addFooterView(new View(this), null, false);
		listView.addFooterView(new View(this), null, false);
		adapter = getListAdapter();
		listView.setAdapter(adapter);
	}
	
	private SimpleAdapter getListAdapter() {
		// The empty from and to arrays mean SimpleAdapter binds nothing itself and only inflates
		// or recycles the row layout; getView below fills every field.
		return new SimpleAdapter(getBaseContext(), 
				resultatItems,
				R.layout.layout_item_live_lutte, 
				new String[]{}, 
				new int[]{}) {
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// position is the adapter position because ListView wraps this adapter to
						// add the headers, so it indexes resultatItems directly.
						View v = super.getView(position, convertView, parent);

						TextView date = (TextView)v.findViewById(R.id.combatdate);
						date.setText(resultatItems.get(position).get("date").toString());
						
						TextView domicile = (TextView)v.findViewById(R.id.lutteur1);
						String lut1 = resultatItems.get(position).get("lutteur1").toString();

						TextView vainqueur1 = (TextView)v.findViewById(R.id.lutteur1vainqueur);
						// Compares the winner name exactly against each competitor. Example:
						// gagnant "A" with lutteur1 "A" and lutteur2 "B" shows only the first
						// mark; a winner matching neither hides both. Both branches set
						// visibility, so a recycled row never keeps an old mark.
						if(resultatItems.get(position).get("gagnant").toString().compareTo(lut1) == 0)
						{
							vainqueur1.setVisibility(View.VISIBLE);
						}
						else
						{
							vainqueur1.setVisibility(View.GONE);
						}

						domicile.setText(lut1);
						TextView visiteur = (TextView)v.findViewById(R.id.lutteur2);
						String lut2 = resultatItems.get(position).get("lutteur2").toString();
						TextView vainqueur2 = (TextView)v.findViewById(R.id.lutteur2vainqueur);
						if(resultatItems.get(position).get("gagnant").toString().compareTo(lut2) == 0)
						{
							vainqueur2.setVisibility(View.VISIBLE);
						}
						else
						{
							vainqueur2.setVisibility(View.GONE);
						}
						
						visiteur.setText(lut2);

						CircularImageView imageview = (CircularImageView) v.findViewById(R.id.photo_un);
						// Reset on every bind, so recycled rows lose any border as well.
						imageview.setBorderWidth(0);
						CircularImageView imageview2 = (CircularImageView) v.findViewById(R.id.photo_deux);
						imageview2.setBorderWidth(0);

						imageLoader.DisplayImage(resultatItems.get(position).get("photo_lutteur1").toString(), imageview);
						imageLoader.DisplayImage(resultatItems.get(position).get("photo_lutteur2").toString(), imageview2);
						return v;
					}
				};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.resultat_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
		
			case R.id.action_classement:
				// ClassementLutteur receives only the title.
				Intent i = new Intent(ResultatLambActivity.this, ClassementLutteur.class);
				i.putExtra(ClassementLutteur.ARG_PAGETITLE, "Classement lamb");
				startActivity(i);
				break;
				
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void preExecuteHandler()
	{
		// Hides any earlier empty message before loading starts.
		mEmptyLambResult.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result)
	{
		mProgress.setVisibility(View.GONE);
		
		try {
			JSONArray json = new JSONArray(result);

			for(int i = 0; i < json.length(); i++) {
				JSONObject c = json.getJSONObject(i);

				HashMap<String, Object> resultatMap = new HashMap<String, Object>();
				// Any missing key throws JSONException and ends the loop; maps added before it
				// stay in resultatItems and are shown. The JSON names nom_lutteur1 and nom_lutteur2
				// are stored under the keys lutteur1 and lutteur2 that getView reads.
				resultatMap.put("id", c.getInt("id"));
				resultatMap.put("date", c.getString("date"));
				resultatMap.put("stade", c.getString("stade"));
				resultatMap.put("gagnant", c.getString("gagnant"));
				resultatMap.put("lutteur1", c.getString("nom_lutteur1"));
				resultatMap.put("lutteur2", c.getString("nom_lutteur2"));
				resultatMap.put("photo_lutteur1", c.getString("photo_lutteur1"));
				resultatMap.put("photo_lutteur2", c.getString("photo_lutteur2"));
				resultatItems.add(resultatMap);
			}
		}
		catch (JSONException e) {
			if (resultatItems.isEmpty()) mEmptyLambResult.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			if (resultatItems.isEmpty()) mEmptyLambResult.setVisibility(View.VISIBLE);
		}
		// Also after a failure midway, so the fights added before it are shown.
		adapter.notifyDataSetChanged();
		
		// the list view also counts its header and footer views
		if(resultatItems.size() == 0  
			&& NetworkUtils.CheckNetwork(ResultatLambActivity.this))
		{
			mEmptyLambResult.setVisibility(View.VISIBLE);
		}
	}
}
