/*
 * Shows the top scorers table. onCreate builds the list and its hand-binding adapter, then starts
 * an HttpRequestUtils request for the URL in the lien_classement_butteur string resource, with
 * this activity as its handler. preExecuteHandler shows the spinner. postExecuteHandler parses the
 * result as a JSON array of players, appends one map per player to resultatItems, refreshes the
 * adapter and decides whether the empty-list text is shown. The adapter reads those maps by key,
 * so the keys written in postExecuteHandler must match the keys read in getView; it draws photos
 * with the loader that onResume creates.
 */
package com.norlelin.wiwsport;

import android.os.AsyncTask;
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

public class ClassementButteur extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler {
    private ListView mListView;
    private SimpleAdapter adapter;
    /**
     * Backing list shared by the adapter and postExecuteHandler. Entries are only ever appended,
     * and the adapter picks up new ones after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> resultatItems;
    /**
     * Set in onResume rather than onCreate, so a fresh loader replaces the old one each time the
     * activity resumes; getView depends on it being set.
     */
    private ImageLoaderLogo imageLoader;
    private TextView mEmptyList;
    /**
     * ProgressBar circulaire pour indiquer l'activité en arrière plan
     */
    private ProgressBar mProgressBar;
    @Override
    protected void onResume() {
        super.onResume();
        this.imageLoader = new ImageLoaderLogo(this.getBaseContext());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_classement_butteur);
        setTitle("Classement Buteurs");
        // Shows the up arrow, whose clicks onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resultatItems = new ArrayList<HashMap<String, Object>>();

        mListView = (ListView) findViewById(R.id.classement);
        mEmptyList = (TextView) findViewById(R.id.empty_classement_butteur) ;
        mProgressBar = (ProgressBar) findViewById(R.id.classement_butteur_progress);
        // Two empty, non-selectable header views sit above the rows. ListView wraps the adapter
        // and subtracts the header count before calling getView, so position there still indexes
        // resultatItems directly.
        mListView.addHeaderView(new View(this), null, false);
        mListView.addHeaderView(new View(this), null, false);
        // With empty from and to arrays, SimpleAdapter binds nothing itself. super.getView only
        // inflates the item layout or reuses convertView, and every field is filled below by hand
        // from the row's map.
        adapter =  new SimpleAdapter( this.getBaseContext(), resultatItems, R.layout.layout_classement_butteur_item, new String[] {}, new int[] {} ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView( position, convertView, parent );
                //Nom du joueur
                TextView text = (TextView) v.findViewById(R.id.nom_butteur);
                // Each value is read with toString, so every key read here has to be in each map;
                // postExecuteHandler writes all of them for every row it adds.
                text.setText(resultatItems.get(position).get("nom").toString());
                //Coupe
                text = (TextView) v.findViewById(R.id.coupe_but);
                text.setText(resultatItems.get(position).get("coupe").toString());
                //Club
                text = (TextView) v.findViewById(R.id.club_butteur);
                text.setText(resultatItems.get(position).get("club").toString());
                //Ligue des champions
                text = (TextView) v.findViewById(R.id.ligue_champions_but);
                text.setText(resultatItems.get(position).get("ldc").toString());
                //Ligue Europa
                text = (TextView) v.findViewById(R.id.europa_but);
                text.setText(resultatItems.get(position).get("le").toString());
                //Total
                text = (TextView) v.findViewById(R.id.total_but);
                text.setText(resultatItems.get(position).get("total").toString());
                //Championnat
                text = (TextView) v.findViewById(R.id.championnat_butteur);
                text.setText(resultatItems.get(position).get("championnat").toString());
                ImageView imageview = (ImageView) v.findViewById(R.id.photo_butteur);
                String logo = resultatItems.get(position).get("photo").toString();
                // The photo value is passed exactly as the server sent it, without the null
                // stripping applied to the other columns.
                imageLoader.DisplayImage(logo, imageview);
                return v;
            }
        };


        mListView.setAdapter(adapter);
        //executer le thread
        HttpRequestUtils getClassementButteurRequest = new HttpRequestUtils(this);
		getClassementButteurRequest.execute(getResources().getString(R.string.lien_classement_butteur));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // The action bar up arrow acts like Back and reports the item as handled; any other item
        // goes to BaseActivity.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    public void preExecuteHandler() {
        // A new load starts by hiding the empty-list text, so it is not shown while the spinner
        // runs.
        mEmptyList.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void postExecuteHandler(String result) {
        mProgressBar.setVisibility(View.GONE);

        try {
            // Getting array of scorers
            JSONArray json = new JSONArray(result);

            // looping through all scorers
            for(int i = 0; i < json.length(); i++){
                JSONObject c = json.getJSONObject(i);

                // Storing each json item values in variable

                HashMap<String, Object> resultatMap = new HashMap<String, Object>();
                // getInt and getString throw JSONException when a key is missing, which ends the
                // loop at this player; the catch below keeps the rows already added.
                resultatMap.put("id", c.getInt("id_joueur"));
                // Full name is built as the first name, a space, then the last name.
                resultatMap.put("nom", c.getString("prenom_joueur")+" "+c.getString("nom_joueur"));
                // getString returns a JSON null as the text null. replace removes every occurrence
                // of that text, so such a count shows as an empty cell, while a value like 3 is
                // kept.
                resultatMap.put("ldc", c.getString("ldc").replace("null", ""));
                resultatMap.put("club", c.getString("club").replace("null", ""));
                // The el field is stored under le, the key getView reads for the Europa League
                // column.
                resultatMap.put("le", c.getString("el").replace("null", ""));
                resultatMap.put("coupe", c.getString("coupe").replace("null", ""));
                resultatMap.put("total", c.getString("total").replace("null", ""));
                resultatMap.put("photo", c.getString("photo"));
                resultatMap.put("championnat", c.getString("championnat").replace("null", ""));
                // ajout de cette map à notre ArrayList
                resultatItems.add(resultatMap);
            }


        } catch (JSONException e) {
            // After a parse failure the empty-list text is shown only when not a single row was
            // added before it.
            if (resultatItems.isEmpty()) mEmptyList.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            if (resultatItems.isEmpty()) mEmptyList.setVisibility(View.VISIBLE);
        }
        // Also after a failure midway, so rows added before it are shown.
        adapter.notifyDataSetChanged();
        /**
         * Si la liste est toujours vide on affiche le text view informant l'utilisateur
         */
        if(resultatItems.isEmpty() && NetworkUtils.CheckNetwork(getApplicationContext())){
            mEmptyList.setVisibility(View.VISIBLE);
        }
    }

    private class ResultatDownloader extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            JSONParser jsonParser = new JSONParser();
            return jsonParser.getDataFromUrl(getResources().getString(R.string.lien_classement_butteur));
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String result) {
        }
    }
}
