/*
 * Downloads a ranking as a JSON array from the URL in the lien_classement_lamb string resource and
 * shows one row per entry: name, points, fights, results, ecurie and a photo. onCreate builds the
 * list and its adapter first and only then starts the request, because postExecuteHandler appends
 * to resultatItems and notifies that same adapter. Each JSON object is copied into a HashMap keyed
 * by its field names, and getView reads those keys back by hand. The empty-state text is hidden
 * while loading and shown on a parse failure, or on an empty result while the network is up.
 */
package com.norlelin.wiwsport;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoaderLogo;
import com.norlelin.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassementLutteur extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler
{
	/**
	 * Intent extra key for an optional screen title; when it is absent the activity keeps its
	 * default title.
	 */
	public static final String ARG_PAGETITLE = "argtitle";
	private ListView mListView;
	private ProgressBar mProgressBar;
	private TextView mEmptyClassementLutteur;
	private SimpleAdapter adapter;
	/**
	 * Backing list shared with the adapter; it must stay the same instance, since the adapter only
	 * shows rows appended here once notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, Object>> resultatItems;
	private ImageLoaderLogo imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_classement_lutteur);

		setupActionBar();

		// creation composants widgets

		mProgressBar = (ProgressBar) findViewById(R.id.classementprogress);
		mEmptyClassementLutteur = (TextView) findViewById(R.id.empty_classement_lutteur);

		// The adapter must exist before downloadData, because the request's result handler writes
		// into resultatItems and notifies the adapter.
		setupListView();
		downloadData();

	}

	private void setupActionBar()
	{

		if (getIntent().hasExtra(ARG_PAGETITLE))
		{
			setTitle(getIntent().getStringExtra(ARG_PAGETITLE));
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void downloadData()
	{
		HttpRequestUtils getClassementLutteurRequest = new HttpRequestUtils(this);
		getClassementLutteurRequest.execute(getResources().getString(R.string.lien_classement_lamb));

	}

	private void setupListView()
	{
		resultatItems = new ArrayList<HashMap<String, Object>>();
		mListView = (ListView) findViewById(R.id.classement);
		// Headers and footers are added before setAdapter, which older Android releases require;
		// with a null data object and isSelectable false they cannot be clicked.
		mListView.addHeaderView(new View(this), null, false); // Create a Dummy Header View

		mListView.addHeaderView(new View(this), null, false); // Create a Dummy Header again

		mListView.addFooterView(new View(this), null, false);
		mListView.addFooterView(new View(this), null, false);
		imageLoader = new ImageLoaderLogo(getApplicationContext());
		adapter = getListAdapter();
		mListView.setAdapter(adapter);

	}

	private SimpleAdapter getListAdapter()
	{
		// The from and to arrays are empty, so SimpleAdapter binds nothing itself; it only
		// inflates the item layout and getView fills every field. The ListView offsets positions
		// past the two headers, so position indexes resultatItems directly.
		return new SimpleAdapter(getBaseContext(), resultatItems, R.layout.layout_classement_lutteur_item, new String[]
		{
		}, new int[]
		{
		})
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);
				TextView nom = (TextView) v.findViewById(R.id.nom);
				// postExecuteHandler puts every key read here into each map, so toString never
				// meets a missing key for rows built there.
				nom.setText(resultatItems.get(position).get("nom_lutteur").toString());
				TextView point = (TextView) v.findViewById(R.id.point);
				point.setText(resultatItems.get(position).get("point").toString());
				TextView combat = (TextView) v.findViewById(R.id.combat);
				combat.setText(resultatItems.get(position).get("combat").toString());
				TextView ecurie = (TextView) v.findViewById(R.id.ecurie);
				String ecurie_string = resultatItems.get(position).get("ecurie").toString();
				// getString returns the text "null" for a JSON null, so an entry with no ecurie
				// shows an empty field instead of that word.
				if (ecurie_string.equals("null"))
				{
					ecurie_string = "";
				}
				ecurie.setText(ecurie_string);
				TextView rendement = (TextView) v.findViewById(R.id.rendement);
				rendement.setText(resultatItems.get(position).get("rendement").toString());
				TextView victoire = (TextView) v.findViewById(R.id.victoire);
				victoire.setText(resultatItems.get(position).get("victoire").toString());
				TextView defaite = (TextView) v.findViewById(R.id.defaite);
				defaite.setText(resultatItems.get(position).get("defaite").toString());
				TextView nul = (TextView) v.findViewById(R.id.nul);
				nul.setText(resultatItems.get(position).get("nul").toString());
				TextView sansVerdict = (TextView) v.findViewById(R.id.sansverdict);
				sansVerdict.setText(resultatItems.get(position).get("sans_verdict").toString());

				ImageView imageview = (ImageView) v.findViewById(R.id.photo);
				// The photo value and the row's ImageView are both handed to the shared loader.
				imageLoader.DisplayImage(resultatItems.get(position).get("photo").toString(), imageview);

				return v;
			}
		};

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void preExecuteHandler()
	{
		mEmptyClassementLutteur.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void postExecuteHandler(String result)
	{
		// Hidden before parsing so it never stays on screen, whether parsing succeeds or fails.
		mProgressBar.setVisibility(View.GONE);

		try
		{
			// Each object must carry all eleven fields; a missing one makes getInt or getString
			// throw, which stops the loop; rows already appended stay in the list and are shown,
			// and the empty-state text only shows when there are none.
			JSONArray json = new JSONArray(result);
			for (int i = 0; i < json.length(); i++)
			{
				JSONObject c = json.getJSONObject(i);

				HashMap<String, Object> resultatMap = new HashMap<String, Object>();

				resultatMap.put("id", c.getInt("id_lutteur"));
				resultatMap.put("nom_lutteur", c.getString("nom_lutteur"));
				resultatMap.put("ecurie", c.getString("ecurie"));
				resultatMap.put("combat", c.getString("combat"));
				resultatMap.put("victoire", c.getString("victoire"));
				resultatMap.put("defaite", c.getString("defaite"));
				resultatMap.put("nul", c.getString("nul"));
				resultatMap.put("sans_verdict", c.getString("sans_verdict"));
				resultatMap.put("point", c.getString("point"));
				resultatMap.put("rendement", c.getString("rendement"));
				resultatMap.put("photo", c.getString("photo"));

				resultatItems.add(resultatMap);

			}
		}
		catch (JSONException e)
		{
			if (resultatItems.isEmpty()) mEmptyClassementLutteur.setVisibility(View.VISIBLE);

		}
		catch (Exception e)
		{
			if (resultatItems.isEmpty()) mEmptyClassementLutteur.setVisibility(View.VISIBLE);

		}
		adapter.notifyDataSetChanged();
		// the list view count includes the dummy headers and footers
		if (resultatItems.isEmpty())
		{
			// With no rows, the message appears only when NetworkUtils reports a connection. For
			// example, "[]" parses, adds nothing and, with the network up, shows it.
			if (NetworkUtils.CheckNetwork(getApplicationContext()))
				mEmptyClassementLutteur.setVisibility(View.VISIBLE);

		}

	}

}
