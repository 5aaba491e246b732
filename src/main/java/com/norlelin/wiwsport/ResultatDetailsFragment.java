/*
 * Shows one matchday page: it downloads that matchday's matches and lists them with team logos and
 * scores. newInstance stores the matchday label and league link as arguments, and onAttach copies
 * them into fields. onCreateView builds the list, opens a MatchDetailsDialog when a row is tapped,
 * and requests the league link with the cleaned label appended. postExecuteHandler parses each
 * array element through ParserUtils into matchList and refreshes MatchAdapter, which reads that
 * same list.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIMatch;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoaderLogo;
import com.norlelin.tools.NetworkUtils;
import com.norlelin.tools.ParserUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultatDetailsFragment extends Fragment implements HttpRequestUtils.HttpAsyncActionHandler
{
	public static final String ARG_JOURNEENOMBRE = "ARGjourneeNombre";
	public static final String ARG_LIGUEURL = "ARGLigueUrl";
	/**
	 * Defaults to empty when the argument is absent; the request then goes to the bare league
	 * link.
	 */
	private String journeeNombre = "";
	private String ligueURL = "";

	private ArrayList<APIMatch> matchList;
	private ListView listView;
	private MatchAdapter adapter;
	private ProgressBar mProgressBar;
	private TextView mEmptyList;
	
	// Constant
	public static final String BASEDOMAIN = "http://www.results.example/"; 
	
	
	/**
	 * Passing values through setArguments lets the system restore them when it recreates the
	 * fragment, which constructor parameters would not allow.
	 */
	public static ResultatDetailsFragment newInstance(String journeeNombre, String ligueUrl) {
		ResultatDetailsFragment journeeFrag = new ResultatDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_JOURNEENOMBRE, journeeNombre);
		args.putString(ARG_LIGUEURL, ligueUrl);
		journeeFrag.setArguments(args);
		return journeeFrag;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so both fields are set before the request URL is
		// built.
		if (getArguments().containsKey(ARG_JOURNEENOMBRE)) {
			journeeNombre = getArguments().getString(ARG_JOURNEENOMBRE);
		}
		if (getArguments().containsKey(ARG_LIGUEURL)) {
			ligueURL = getArguments().getString(ARG_LIGUEURL);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.layout_fragment_football, container, false);
		
		// A new list and adapter are made on every view creation. FragmentStatePagerAdapter can
		// recreate the view, and each time the matches are downloaded again.
		matchList = new ArrayList<APIMatch>();
		listView = (ListView) view.findViewById(R.id.matchjournee);
		mEmptyList = (TextView)view.findViewById(R.id.empty_resultat_list);
		mProgressBar = (ProgressBar)view.findViewById(R.id.matchProgressBar);
		adapter = new MatchAdapter(matchList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through MatchAdapter.getItem, so the item is the APIMatch
				// shown in that row.
				APIMatch match = (APIMatch) parent.getItemAtPosition(position);
				MatchDetailsDialog dialog = MatchDetailsDialog.newInstance(match);
				dialog.setCancelable(true);
				dialog.show(getActivity().getSupportFragmentManager(), "MatchDetails");
			}
		});
		
		HttpRequestUtils matchByDayRequest = new HttpRequestUtils(ResultatDetailsFragment.this);
		String localJournee = sanitizeURLParameter(journeeNombre);
		// Example: league link L and label "1ère journée" give L + "1ere%20journee".
		matchByDayRequest.execute(ligueURL + localJournee);

		return view;
	}
	
	@Override
	public void preExecuteHandler()
	{
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result)
	{
		mProgressBar.setVisibility(View.GONE);

		try {
			JSONArray json = new JSONArray(result);
			// Cleared first so that a repeated response replaces the rows instead of appending to
			// them.
			matchList.clear();
			for (int i = 0; i < json.length(); i++) {
				JSONObject c = json.getJSONObject(i);
				APIMatch match = ParserUtils.parseMatchFromJson(c);
				matchList.add(match);
			}
		}
		catch (JSONException e) {
			if (matchList.isEmpty()) mEmptyList.setVisibility(View.VISIBLE);
		}
		catch (Exception e) {
			if (matchList.isEmpty()) mEmptyList.setVisibility(View.VISIBLE);
		}
		// Also after a failure midway, so the matches added before it are shown.
		adapter.notifyDataSetChanged();
		
		// The empty message is shown here only when the network is reported up; offline, it stays
		// as the catch blocks left it.
		if(matchList.size() == 0  
			&& NetworkUtils.CheckNetwork(getActivity()))
		{
			mEmptyList.setVisibility(View.VISIBLE);
		}
	}
	
	private String sanitizeURLParameter(String url)
	{
		// Only these three characters are changed; every other character, including other accented
		// letters, passes through unchanged.
		return url.replace("é", "e")
				.replace("è", "e")
				.replace(" ", "%20");
	}
	
	/**
	 * Counts and items come from the matchList it was given, not from storage in the base
	 * ArrayAdapter.
	 */
	public class MatchAdapter extends ArrayAdapter {

		private  ArrayList<APIMatch> mMatchList;
		private final ImageLoaderLogo imageLoader;

		public MatchAdapter(ArrayList<APIMatch> matchArray) {
			mMatchList = matchArray;
			// Needs the fragment to be attached, which holds in onCreateView where the adapter is
			// built.
			imageLoader = new ImageLoaderLogo(getActivity().getApplicationContext());
		}

		@Override
		public int getCount() {
			return mMatchList.size();
		}

		@Override
		public Object getItem(int location) {
			return mMatchList.get(location);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_item_live_football, parent, false);
			}
			TextView date = (TextView) convertView.findViewById(R.id.match_date);
			date.setText(mMatchList.get(position).displayDate());
			TextView heure = (TextView) convertView.findViewById(R.id.match_heure);
			heure.setText(mMatchList.get(position).heure);
			TextView domicile = (TextView) convertView.findViewById(R.id.domicile);
			domicile.setText(mMatchList.get(position).equipeDomicile);
			TextView visiteur = (TextView) convertView.findViewById(R.id.visiteur);
			visiteur.setText(mMatchList.get(position).equipeVisiteur);
			TextView score = (TextView) convertView.findViewById(R.id.score);
			score.setText(mMatchList.get(position).displayScore());
			ImageView logoVisiteur = (ImageView)convertView.findViewById(R.id.logo_visiteur);
			// A logo field holding the text "null" hides that image and sets the team name to text
			// size 15.
			if(mMatchList.get(position).logoVisiteur.equals("null")) {
				logoVisiteur.setVisibility(View.GONE);
				visiteur.setTextSize(15);
			} else {
				// a recycled row may have hidden the logo
				logoVisiteur.setVisibility(View.VISIBLE);
				// Removes the fixed host prefix from the stored path where present and puts
				// BASEDOMAIN in front, so the loader always fetches under BASEDOMAIN.
				imageLoader.DisplayImage(BASEDOMAIN + mMatchList.get(position).logoVisiteur.replace("http://results.example", ""), logoVisiteur);
			}
			ImageView logoDomicile = (ImageView)convertView.findViewById(R.id.logo_domicile);
			if(mMatchList.get(position).logoDomicile.equals("null")) {
				logoDomicile.setVisibility(View.GONE);
				domicile.setTextSize(15);
			} else {
				logoDomicile.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(BASEDOMAIN + mMatchList.get(position).logoDomicile.replace("http://results.example", ""), logoDomicile);
			}
			return convertView;
		}
	}
}
