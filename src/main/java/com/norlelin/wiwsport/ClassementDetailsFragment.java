/*
 * Downloads one standings table and lists it in either a football or a basketball form.
 * newInstance stores the league URL and sport in the fragment arguments, and onAttach copies them
 * into fields. onCreateView picks the layout from the sport, builds a fresh item list and adapter,
 * then starts the matching AsyncTask. That task fetches the URL off the main thread, turns each
 * element of the returned JSON array into a map appended to classementItems, and calls
 * notifyDataSetChanged so the adapter redraws. The two adapters bind rows by hand from those maps,
 * so the keys each downloader writes must match the keys its adapter reads.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norlelin.tools.ImageLoaderLogo;
import com.norlelin.tools.NetworkUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link ClassementDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClassementDetailsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_LIGUEURL = "ligue";
    private static final String ARG_SPORT = "sport";
    public static final String BASKETBALL = "Basketball";
    public static final String FOOTBALL = "Football";
    private ListView mListView;

    /**
     * League URL from the arguments, handed to the downloader as its only parameter.
     */
    private String mLigueUrl;
    private String mSport;
    /**
     * ProgressBar circulaire pour indiquer l'activité en arrière plan
     */
    private ProgressBar mProgressBar;
    /**
     * Shared between the adapter, which reads it by position, and the downloader, which appends to
     * it. onCreateView replaces it with a new empty list each time it runs.
     */
    private ArrayList<HashMap<String, Object>> classementItems;
    private SimpleAdapter adapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param ligueUrl
     * @return A new instance of fragment ClassementDetailsFragment.
     */
    public static ClassementDetailsFragment newInstance(String ligueUrl, String sport) {
        // The values go into the arguments bundle rather than fields, because the framework keeps
        // that bundle when it re-creates the fragment; onAttach reads them back.
        ClassementDetailsFragment fragment = new ClassementDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LIGUEURL, ligueUrl);
        args.putString(ARG_SPORT, sport);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassementDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reading here puts mLigueUrl and mSport in place before onCreateView, which needs both.
        if (getArguments() != null) {
            mLigueUrl = getArguments().getString(ARG_LIGUEURL);
            mSport = getArguments().getString(ARG_SPORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only an exact match with FOOTBALL picks the football branch; BASKETBALL or any other
        // sport value gets the basketball layout, adapter and download.
        if (mSport.equals(FOOTBALL)) {
            view = inflater.inflate(R.layout.fragment_classement_football_team, container, false);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressclassementfootball);
            mListView = (ListView) view.findViewById(R.id.classement);
            // The list and adapter are set up before the download starts, so that onPostExecute
            // fills this list and notifies this adapter. onCreateView runs again when a pager
            // re-creates a detached fragment's view, which gives a new empty list and a new
            // download.
            setupFootballListView();
            downloadFootballData();
        } else {
            view = inflater.inflate(R.layout.fragment_classement_basketball_team, container, false);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressclassementbasketball);
            mListView = (ListView) view.findViewById(R.id.classement_basketball);
            setupBasketballListView();
            downloadBasketData();
        }

        return view;
    }

    private void setupFootballListView() {
        classementItems = new ArrayList<>();
        adapter = getFootballListAdapter();
        mListView.setAdapter(adapter);
    }

    private void setupBasketballListView() {
        classementItems = new ArrayList<>();
        adapter = getBasketballListAdapter();
        mListView.setAdapter(adapter);
    }

    private SimpleAdapter getBasketballListAdapter() {
        // Reuses the football item layout. The played and drawn columns and the logo are hidden,
        // and the goal difference column shows the win percentage.
        return new SimpleAdapter(this.getActivity().getBaseContext(), classementItems, R.layout.layout_classement_foot_item, new String[]{}, new int[]{}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // With empty from and to arrays, SimpleAdapter only inflates the layout; a
                // recycled convertView is simply filled again below.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                }
                LinearLayout container = (LinearLayout) convertView.findViewById(R.id.classement_container);
                // Fixes the container's total weight at 10, so the children's layout weights are
                // measured against 10 rather than against their own sum.
                container.setWeightSum(10);
                TextView text = (TextView) convertView.findViewById(R.id.rank);
                // Rank comes from list position, not from the data: position 0 shows 1., so the
                // table depends on the server returning clubs in ranking order.
                text.setText(Integer.toString(position + 1) + ".");

                text = (TextView) convertView.findViewById(R.id.nom_club);
                text.setText(classementItems.get(position).get("nom_club").toString());

                text = (TextView) convertView.findViewById(R.id.point);
                text.setText(classementItems.get(position).get("point").toString());

                LinearLayout joueLayout = (LinearLayout) convertView.findViewById(R.id.joue_container);
                // Hidden on every basketball row, so recycled views need no restore here.
                joueLayout.setVisibility(View.GONE);
                text = (TextView) convertView.findViewById(R.id.gagne);
                text.setText(classementItems.get(position).get("gagne").toString());

                LinearLayout nulLayout = (LinearLayout) convertView.findViewById(R.id.nul_container);
                nulLayout.setVisibility(View.GONE);
                text = (TextView) convertView.findViewById(R.id.perdu);
                text.setText(classementItems.get(position).get("perdu").toString());

                // pourcentage shown in the diff column, one decimal at most
                text = (TextView) convertView.findViewById(R.id.goal_diff);
                // NumberFormat.getInstance uses the device locale, so the decimal separator
                // follows it: a pourcentage of 0.6667 shows as 0.7, or as 0,7 under a French
                // locale.
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(1);
                // The stored value is a string, so it is parsed to a Double before formatting.
                Double percent = Double.valueOf(classementItems.get(position).get("pourcentage").toString());
                String percentRound = formatter.format(percent);
                text.setText(percentRound);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.logo);
                imageView.setVisibility(View.GONE);
                return convertView;
            }
        };
    }

    private SimpleAdapter getFootballListAdapter() {
        // Each row reads nom_club, point, joue, gagne, nul, perdu, goal_diff and logo_club from
        // its map; these are the keys the football downloader writes.
        return new SimpleAdapter(this.getActivity().getBaseContext(), classementItems, R.layout.layout_classement_foot_item, new String[]{}, new int[]{}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);
                }

                TextView text = (TextView) convertView.findViewById(R.id.rank);
                // Same position-based rank as the basketball rows.
                text.setText(Integer.toString(position + 1) + ".");

                text = (TextView) convertView.findViewById(R.id.nom_club);
                text.setText(classementItems.get(position).get("nom_club").toString());

                text = (TextView) convertView.findViewById(R.id.point);
                text.setText(classementItems.get(position).get("point").toString());

                text = (TextView) convertView.findViewById(R.id.joue);
                text.setText(classementItems.get(position).get("joue").toString());
                text = (TextView) convertView.findViewById(R.id.gagne);
                text.setText(classementItems.get(position).get("gagne").toString());
                text = (TextView) convertView.findViewById(R.id.nul);
                text.setText(classementItems.get(position).get("nul").toString());
                text = (TextView) convertView.findViewById(R.id.perdu);
                text.setText(classementItems.get(position).get("perdu").toString());

                // diff
                text = (TextView) convertView.findViewById(R.id.goal_diff);
                text.setText(classementItems.get(position).get("goal_diff").toString());
                ImageView imageView = (ImageView) convertView.findViewById(R.id.logo);
                ImageLoaderLogo loader = new ImageLoaderLogo(getActivity().getApplicationContext());
                // getString returns a JSON null logo as the text null, which hides the image
                // instead of requesting it.
                if (classementItems.get(position).get("logo_club").toString().equals("null")) {
                    imageView.setVisibility(View.GONE);
                } else {
                    // a recycled row may have hidden the logo
                    imageView.setVisibility(View.VISIBLE);
                    loader.DisplayImage(classementItems.get(position).get("logo_club").toString(), imageView);
                }


                return convertView;
            }
        };
    }

    /**
     * AsyncTask.execute passes the URL through as params[0] of doInBackground.
     */
    private void downloadFootballData() {
        ResultatFootballDownloader thread = new ResultatFootballDownloader();
        thread.execute(mLigueUrl);
    }

    private void downloadBasketData() {
        ResultatBasketDownloader thread = new ResultatBasketDownloader();
        thread.execute(mLigueUrl);
    }

    /**
     * Fetches a basketball table. doInBackground runs on a worker thread, while onPreExecute and
     * onPostExecute run on the main thread and so may touch the views.
     */
    private class ResultatBasketDownloader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            // The String result is handed to onPostExecute, which parses it.
            return jsonParser.getDataFromUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts and hidden again first thing in onPostExecute,
            // whether or not parsing succeeds.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressBar.setVisibility(View.GONE);
            // Any parse failure is swallowed. Rows added before it stay in the list and are shown.
            try {
                // Getting array of clubs
                JSONArray json = new JSONArray(result);

                // looping through all clubs
                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);

                    // A missing or non-numeric field throws here and ends the loop at this club.
                    HashMap<String, Object> resultatMap = initializeHashValuesFromJson(c);
                    // ajout de cette map à notre ArrayList
                    classementItems.add(resultatMap);
                }


            } catch (Exception e) {
            }
            // The adapter holds classementItems itself, so this call is all it takes for the new
            // rows to be drawn.
            adapter.notifyDataSetChanged();
            // CheckNetwork is called when nothing was loaded, but its return value is not used
            // here. A fragment that has left its activity has nothing to check with.
            if (classementItems.size() == 0 && isAdded()) {
                NetworkUtils.CheckNetwork(getActivity().getApplicationContext());

            }
        }

        /**
         * Copies one club into a map. The diff field is stored under goal_diff, the same key the
         * football maps use, and no logo is read because basketball rows hide it; getInt and
         * getString throw JSONException for a missing field.
         */
        private HashMap<String, Object> initializeHashValuesFromJson(JSONObject c) throws JSONException {
            HashMap<String, Object> resultatMap = new HashMap<String, Object>();
            resultatMap.put("id", c.getInt("id_club"));
            resultatMap.put("nom_club", c.getString("nom_club"));
            resultatMap.put("pourcentage", c.getString("pourcentage"));
            resultatMap.put("point", c.getString("point"));
            resultatMap.put("joue", c.getString("joue"));
            resultatMap.put("gagne", c.getString("gagne"));
            resultatMap.put("perdu", c.getString("perdu"));
            resultatMap.put("goal_diff", c.getString("diff"));
            return resultatMap;
        }
    }


    /**
     * Same flow as the basketball task, but its maps carry the football columns and the club logo.
     */
    private class ResultatFootballDownloader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            return jsonParser.getDataFromUrl(params[0]);
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressBar.setVisibility(View.GONE);
            // Both catch blocks are empty, so any failure ends the loop quietly and keeps the
            // clubs parsed before it.
            try {
                // Getting array of clubs
                JSONArray json = new JSONArray(result);

                // looping through all clubs
                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);

                    HashMap<String, Object> resultatMap = initializeHashValuesFromJson(c);
                    // ajout de cette map à notre ArrayList
                    classementItems.add(resultatMap);
                }


            } catch (JSONException e) {

            } catch (Exception e) {
            }
            // Called after the try in every case, so a partial list is still drawn.
            adapter.notifyDataSetChanged();
            // CheckNetwork is called when nothing was loaded, but its return value is not used
            // here. A fragment that has left its activity has nothing to check with.
            if (classementItems.size() == 0 && isAdded()) {
                NetworkUtils.CheckNetwork(getActivity().getApplicationContext());

            }
        }

        /**
         * Keys here must match what the football adapter reads. getInt throws JSONException for a
         * missing or non-numeric id_club, and getString for any missing field.
         */
        private HashMap<String, Object> initializeHashValuesFromJson(JSONObject c) throws JSONException {

            // Storing each json item values in variable

            HashMap<String, Object> resultatMap = new HashMap<String, Object>();
            // adding each child node to HashMap key => value
            resultatMap.put("id", c.getInt("id_club"));
            resultatMap.put("nom_club", c.getString("nom_club"));
            resultatMap.put("logo_club", c.getString("logo_club"));
            resultatMap.put("point", c.getString("point"));
            resultatMap.put("butP", c.getString("butP"));
            resultatMap.put("butC", c.getString("butC"));
            resultatMap.put("joue", c.getString("joue"));
            resultatMap.put("gagne", c.getString("gagne"));
            resultatMap.put("nul", c.getString("nul"));
            resultatMap.put("perdu", c.getString("perdu"));
            resultatMap.put("goal_diff", c.getString("goal_diff"));
            return resultatMap;
        }

    }

}
