/*
 * Lists six results sections in a fixed order and opens the matching screen when one is tapped.
 * Each row is a map holding only a display title under intitule, which SimpleAdapter binds to one
 * text view. Taps are routed purely by position. Four positions start ResultatDetailsActivity with
 * a sport constant, a link resource and the tapped title, all packed by makeExtrasBundle. The
 * other two positions start their own activities with no extras.
 */
package com.norlelin.wiwsport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Resultat extends Fragment {
    private ListView listView;
    private ArrayList<HashMap<String, Object>> sportItems;
    private SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The list is set up later in onActivityCreated.
        return inflater.inflate(R.layout.layout_resultat, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The insertion order below defines the positions that onItemClick tests. Reordering or
        // inserting an entry means renumbering those checks.
        sportItems = new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> sportMap = new HashMap<String, Object>();
        sportMap.put("intitule", "Football Ligue 1");
        sportItems.add(sportMap);

        HashMap<String, Object> sportMap1 = new HashMap<String, Object>();
        sportMap1.put("intitule", "Football Ligue 2");
        sportItems.add(sportMap1);

        // Position 2 opens the foreign-scorers screen.
        HashMap<String, Object> sportMap2 = new HashMap<String, Object>();
        sportMap2.put("intitule", "Buteurs \u00e0 l'\u00e9tranger");
        sportItems.add(sportMap2);

        HashMap<String, Object> sportMap3 = new HashMap<String, Object>();
        sportMap3.put("intitule", "Basket National 1 F\u00e9minin");
        sportItems.add(sportMap3);

        HashMap<String, Object> sportMap4 = new HashMap<String, Object>();
        sportMap4.put("intitule", "Basket National 1 Masculin");
        sportItems.add(sportMap4);

        HashMap<String, Object> sportMap5 = new HashMap<String, Object>();
        sportMap5.put("intitule", "Lamb");
        sportItems.add(sportMap5);

        // Looked up through the activity's view hierarchy rather than through the fragment's root
        // view.
        listView = (ListView) getActivity().findViewById(R.id.sports);

        // The from and to arrays pair the intitule key with the R.id.intitule text view in each
        // row layout.
        adapter = new SimpleAdapter(getActivity().getBaseContext(),
                sportItems,
                R.layout.layout_liste_sport_item,
                new String[] {"intitule"},
                new int[] {R.id.intitule}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title comes from the tapped row's map, so the detail screen shows the same
                // label. The list has no header views, so position indexes sportItems directly.
                String pageTitle = sportItems.get(position).get("intitule").toString();
                if (position == 0) {
                    // Vers la page des résultats de football - Ligue 1
                    Intent i = new Intent(getActivity().getApplicationContext(), ResultatDetailsActivity.class);
                    String url = getResources().getString(R.string.lien_journee_ligue_un);
                    Bundle bundle = ResultatDetailsActivity.makeExtrasBundle(
                            ResultatDetailsActivity.Sport.FOOTBALLLIGUE1, url, pageTitle);
                    // The bundle travels under the single extra key ARG_BUNDLE, which the receiving
                    // activity reads.
                    i.putExtra(ResultatDetailsActivity.ARG_BUNDLE, bundle);
                    startActivity(i);
                }

                if (position == 1) {
                    // Vers la page des résultats de football - Ligue 2
                    Intent i = new Intent(getActivity().getApplicationContext(), ResultatDetailsActivity.class);
                    String url = getResources().getString(R.string.lien_journee_ligue_deux);
                    Bundle bundle = ResultatDetailsActivity.makeExtrasBundle(
                            ResultatDetailsActivity.Sport.FOOTBALLLIGUE2, url, pageTitle);
                    i.putExtra(ResultatDetailsActivity.ARG_BUNDLE, bundle);
                    startActivity(i);
                }

                // Butteur à l'étranger
                if (position == 2) {
                    // Started from the activity context, while the other branches use the
                    // application context. No extras are passed.
                    Intent i = new Intent(getActivity(), ResultatButteurActivity.class);
                    startActivity(i);
                }

                // Position 3 is the women's basketball entry and position 4 the men's. Each pairs
                // its own link resource with its own Sport constant.
                if (position == 3) {
                    Intent i = new Intent(getActivity().getApplicationContext(), ResultatDetailsActivity.class);
                    String url = getResources().getString(R.string.lien_journee_basket_feminin);
                    Bundle bundle = ResultatDetailsActivity.makeExtrasBundle(
                            ResultatDetailsActivity.Sport.BASKETFEMNININ, url, pageTitle);
                    i.putExtra(ResultatDetailsActivity.ARG_BUNDLE, bundle);
                    startActivity(i);
                }

                if (position == 4) {
                    Intent i = new Intent(getActivity().getApplicationContext(), ResultatDetailsActivity.class);
                    String url = getResources().getString(R.string.lien_journee_basket_masculin);
                    Bundle bundle = ResultatDetailsActivity.makeExtrasBundle(
                            ResultatDetailsActivity.Sport.BASKETMASCULIN, url, pageTitle);
                    i.putExtra(ResultatDetailsActivity.ARG_BUNDLE, bundle);
                    startActivity(i);
                }

                if (position == 5) {
                    // The last entry opens its own activity with no extras, like position 2.
                    Intent i = new Intent(getActivity().getApplicationContext(), ResultatLambActivity.class);
                    startActivity(i);
                }
            }
        });
    }
}
