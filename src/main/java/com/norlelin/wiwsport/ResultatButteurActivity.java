/*
 * Shows the latest goal scorers in a list that is fetched once when the screen is created. An
 * AsyncTask reads a link resource on a worker thread. Back on the UI thread, it turns each JSON
 * object into an APIButteurResult, appends it to the list shared with the adapter and refreshes
 * the view. The adapter binds each result to a recycled row through a ViewHolder and loads the
 * player's photo. The action bar offers up navigation and a link to the scorers' standings screen.
 */
package com.norlelin.wiwsport;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIButteurResult;
import com.norlelin.tools.ImageLoader;
import com.norlelin.tools.NetworkUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultatButteurActivity extends BaseActivity {

    private ListView mListView;
    private ProgressBar mProgressBar;
    /**
     * Message shown when loading fails, or when it returns nothing while the device is online.
     */
    private TextView mEmptyButteurResult;

    private ButteurResultAdapter adapter;
    /**
     * The same list object the adapter holds. The fetcher appends to it and the adapter reads from
     * it.
     */
    private ArrayList<APIButteurResult> butteurResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_butteur_resultat);

        setTitle("Les derniers buteurs");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEmptyButteurResult = (TextView) findViewById(R.id.empty_resultat_butteur);

        butteurResults = new ArrayList<APIButteurResult>();

        mListView = (ListView) findViewById(R.id.butteur_resultat_list);
        mProgressBar = (ProgressBar) findViewById(R.id.butteur_resultat_progress);

        // Two empty, non-selectable headers and two footers pad the list. They are added before
        // setAdapter, which older Android versions require.
        mListView.addHeaderView(new View(this), null, false);
        mListView.addHeaderView(new View(this), null, false);
        mListView.addFooterView(new View(this), null, false);
        mListView.addFooterView(new View(this), null, false);

        // Built with the base context, which the adapter uses for inflating rows and for its
        // ImageLoader.
        adapter = new ButteurResultAdapter(getBaseContext(), butteurResults);

        mListView.setAdapter(adapter);

        ButteurResultFetcher fetcher = new ButteurResultFetcher();
        // Started with no parameters, and doInBackground ignores params.
        fetcher.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.resultat_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Stays true for the two items handled here. For any other item, the result comes from the
        // superclass.
        boolean boolReturn = true;

        switch (id) {
            case android.R.id.home:
                // Up behaves like back, returning to the previous screen rather than to a fixed
                // parent.
                onBackPressed();
                break;

            case R.id.action_classement :
                Intent i = new Intent(this, ClassementButteur.class);
                startActivity(i);
                break;

            default:
                boolReturn = super.onOptionsItemSelected(item);
                break;
        }

        return boolReturn;
    }



    private class ButteurResultFetcher extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hides any earlier empty message before the spinner appears.
            mEmptyButteurResult.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONParser jParser = new JSONParser();
            return jParser.getDataFromUrl(getString(R.string.lien_resultat_butteur));
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread, so it may touch views and the shared list.
            mProgressBar.setVisibility(View.GONE);

            try {
                JSONArray json = new JSONArray(s);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);

                    APIButteurResult butteurResult = new APIButteurResult();
                    // Each field is read only if its key exists and is otherwise an empty string,
                    // so a partial object still produces a row.
                    butteurResult.id = (item.has("id")) ? item.getString("id") : "";
                    butteurResult.nom = (item.has("nom")) ? item.getString("nom") : "";
                    butteurResult.prenom = (item.has("prenom")) ? item.getString("prenom") : "";
                    butteurResult.photo = (item.has("photo")) ? item.getString("photo") : "";
                    butteurResult.journee = (item.has("journee")) ? item.getString("journee") : "";
                    butteurResult.nombreBut = (item.has("nombre_but")) ? item.getString("nombre_but") : "";
                    butteurResult.match = (item.has("match")) ? item.getString("match") : "";
                    butteurResult.score = (item.has("score")) ? item.getString("score") : "";
                    butteurResult.date = (item.has("date")) ? item.getString("date") : "";

                    butteurResults.add(butteurResult);
                }

            }
            catch (JSONException e){
                if (butteurResults.isEmpty()) mEmptyButteurResult.setVisibility(View.VISIBLE);
            }
            catch (Exception e){
                if (butteurResults.isEmpty()) mEmptyButteurResult.setVisibility(View.VISIBLE);
            }
            // Also after a failure midway, so results added before it are shown.
            adapter.notifyDataSetChanged();

            // With no results, the message is shown only when a network is available. Offline, it
            // stays as the catch blocks left it, which is hidden after an empty but valid
            // response.
            if (butteurResults.size() == 0){
                // Check if there is a network connection
                if (NetworkUtils.CheckNetwork(ResultatButteurActivity.this)) {
                    mEmptyButteurResult.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps its own reference to the list passed to the base adapter and reads rows from it by
     * position.
     */
    private class ButteurResultAdapter extends ArrayAdapter<APIButteurResult> {

        private Context context;

        private ArrayList<APIButteurResult> listItems;

        private ImageLoader imageLoader;

        public ButteurResultAdapter(Context context, ArrayList<APIButteurResult> listItems) {
            super(listItems);

            this.context = context;
            this.listItems = listItems;

            // One ImageLoader per adapter serves every row's photo.
            imageLoader = new ImageLoader(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated and their views looked up only once. Recycled rows reuse the
            // ViewHolder stored as the tag.
            if (convertView == null) {
                final LayoutInflater layoutInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.layout_resultat_butteur_list_item,
                        parent, false);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.nom = (TextView) convertView.findViewById(R.id.butteur_name);
                viewHolder.leftTeam = (TextView) convertView.findViewById(R.id.equipe_gauche);
                viewHolder.rightTeam = (TextView) convertView.findViewById(R.id.equipe_droit);
                viewHolder.date = (TextView) convertView.findViewById(R.id.match_date);
                viewHolder.score = (TextView) convertView.findViewById(R.id.match_score);
                viewHolder.butMarque = (TextView) convertView.findViewById(R.id.butteur_but);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.butteur_photo);
                convertView.setTag(viewHolder);
            }

            final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Every field is rebound on each call, because a recycled row still shows the previous
            // item's values.
            viewHolder.nom.setText(listItems.get(position).getName());
            viewHolder.leftTeam.setText(listItems.get(position).getLeftSideTeam());
            viewHolder.rightTeam.setText(listItems.get(position).getRightSideTeam());
            viewHolder.date.setText(listItems.get(position).date);
            viewHolder.score.setText(listItems.get(position).score);

            viewHolder.butMarque.setText(formatGoal(position));

            imageLoader.DisplayImage(listItems.get(position).photo, viewHolder.image);

            return convertView;
        }

        /**
         * Appends the unit to the raw count text. "2" becomes "2 buts", while "1" and "0" become
         * "1 but" and "0 but".
         */
        private String formatGoal(final int position) {
            String but = listItems.get(position).nombreBut;
            // Missing or non-numeric counts are shown in the singular
            int nombre;
            try {
                nombre = Integer.parseInt(but);
            }
            catch (NumberFormatException e) {
                nombre = 0;
            }
            if (nombre > 1) {
                but = but + " buts";
            }
            else {
                but = but + " but";
            }

            return but;
        }

        /**
         * Holds one row's views so that getView skips findViewById on recycled rows.
         */
        private class ViewHolder {
            TextView nom;
            TextView leftTeam;
            TextView rightTeam;
            TextView date;
            TextView score;
            TextView butMarque;

            ImageView image;
        }
    }
}
