/*
 * Shows one match in a full-width dialog with no title. The header (logos, date, time, teams,
 * score) is filled from the APIMatch passed in the arguments, then a request fetches that match's
 * scorers. newInstance must be used so that onCreate can read the match back before onCreateDialog
 * needs it. The dialog is also the request's handler: the pre-execute hook shows the spinner. The
 * post-execute hook parses a JSON array, refills the match's home and away scorer lists and writes
 * them one name per line into two text views.
 */
package com.norlelin.wiwsport;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIButteur;
import com.norlelin.models.APIMatch;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoader;
import com.norlelin.tools.ParserUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchDetailsDialog extends DialogFragment implements HttpRequestUtils.HttpAsyncActionHandler {

    /**
     * Bundle key under which newInstance stores the match and onCreate reads it back.
     */
    public static final String ARG_MATCH = "argmatch";
    /*
   * Match détaillé
   */
    private APIMatch mMatch;
    /*
     * Header of the match
     */
    private View matchDetailsHeader;
    /*
     * Butteur
     */
    private TextView butteurDomicile;
    private TextView butteurVisiteur;
    /**
     * Spinner that is visible only while the scorer request is pending.
     */
    private ProgressBar butteurProgress;

    public MatchDetailsDialog() {

    }

    /**
     * Stores the match as a Parcelable in the arguments, so the framework can rebuild the dialog
     * with the same match after recreation.
     */
    public static MatchDetailsDialog newInstance(APIMatch currentMatch) {
        MatchDetailsDialog matchDetails = new MatchDetailsDialog();

        Bundle args = new Bundle();
        args.putParcelable(ARG_MATCH, currentMatch);

        matchDetails.setArguments(args);

        return matchDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this key is absent, mMatch stays null while onCreateDialog dereferences it, so the
        // dialog has to be built through newInstance.
        if (getArguments().containsKey(ARG_MATCH)) {
            mMatch = getArguments().getParcelable(ARG_MATCH);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_match_details);

        // Views are looked up on the dialog only after setContentView. The scorer views are kept
        // in fields because the request callbacks fill them later.
        matchDetailsHeader = dialog.findViewById(R.id.match_details_header);
        butteurDomicile = (TextView) dialog.findViewById(R.id.match_details_butteur_domicile);
        butteurVisiteur = (TextView) dialog.findViewById(R.id.match_details_butteur_visiteur);
        butteurProgress = (ProgressBar) dialog.findViewById(R.id.match_details_progress);

        initializeMatchHeader(matchDetailsHeader);

        // Applied after the content view so the window spans the full width but is only as tall as
        // its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        HttpRequestUtils matchDetailsRequest = new HttpRequestUtils(this);
        // The request URL is the scorer-by-match link resource with the match id appended. The
        // response is handled in postExecuteHandler.
        matchDetailsRequest.execute(getResources().getString(R.string.lien_butteur_par_match) + mMatch.id);

        return dialog;
    }

    /**
     * Fills the header views from mMatch. A new ImageLoader is created on each call to load the
     * two logos.
     */
    private void initializeMatchHeader(View view) {
        ImageLoader imageLoader = new ImageLoader(getActivity());

        // logo visiteur
        ImageView logoVisiteur = (ImageView) view.findViewById(R.id.logo_visiteur);
        // Every occurrence of the bare-host prefix is removed from the logo value and a fixed base
        // is prepended, so prefixed and unprefixed logo values both end up under the same base.
        imageLoader.DisplayImage("http://www.sportsite.example/" + mMatch.logoVisiteur.replace("http://sportsite.example", ""), logoVisiteur);

        // Logo domicile
        ImageView logoDomicile = (ImageView) view.findViewById(R.id.logo_domicile);
        imageLoader.DisplayImage("http://www.sportsite.example/" + mMatch.logoDomicile.replace("http://sportsite.example", ""), logoDomicile);


        // Date
        TextView date = (TextView) view.findViewById(R.id.match_date);
        date.setText(mMatch.displayDate());

        // Heure
        TextView heure = (TextView) view.findViewById(R.id.match_heure);
        heure.setText(mMatch.heure);

        // Domicile
        TextView domicile = (TextView) view.findViewById(R.id.domicile);
        domicile.setText(mMatch.equipeDomicile);

        // Visiteur
        TextView visiteur = (TextView) view.findViewById(R.id.visiteur);
        visiteur.setText(mMatch.equipeVisiteur);

        // Score
        TextView score = (TextView) view.findViewById(R.id.score);
        score.setText(mMatch.displayScore());
    }

    @Override
    public void preExecuteHandler() {
        // Override of the request handler's pre-execute hook. It only reveals the spinner.
        butteurProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void postExecuteHandler(String result) {
        butteurProgress.setVisibility(View.GONE);

        try {
            // Both lists are emptied first so that a repeated response does not append the same
            // scorers twice.
            clearTheButteur();

            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject details = jsonArray.getJSONObject(i);
                APIButteur butteur = ParserUtils.parseButteurFromJson(details);
                // A scorer goes to a side only if its team string exactly equals that side's team
                // name. A scorer whose team matches neither name is dropped.
                if (butteur.equipe.equals(mMatch.equipeDomicile)){
                    mMatch.addButteurDomicile(butteur);
                }
                else if (butteur.equipe.equals(mMatch.equipeVisiteur)){
                    mMatch.addButteurVisiteur(butteur);
                }
            }

            // Un buteur par ligne
            butteurDomicile.setText(getDisplayButteurDomicile());
            butteurVisiteur.setText(getDisplayButteurVisiteur());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins the away scorers' names with newlines, with none leading or trailing. Names A and B
     * give A, a newline, then B. A null or empty list gives an empty string.
     */
    private String getDisplayButteurVisiteur(){
        String butteurVisiteurName = "";
        /*
     * Butteur
     */
        if (mMatch.getButteurVisiteur() != null) {
            for (int j = 0; j < mMatch.getButteurVisiteur().size(); j++) {
                if (j == 0)
                    butteurVisiteurName += mMatch.getButteurVisiteur().get(j).butteur;
                else
                    butteurVisiteurName += "\n" + mMatch.getButteurVisiteur().get(j).butteur;
            }
        }
        return butteurVisiteurName;
    }

    /**
     * Same joining as getDisplayButteurVisiteur, applied to the home list.
     */
    private String getDisplayButteurDomicile(){
        String butteurDomicileName = "";
        /*
     * Butteur
     */
        if (mMatch.getButteurDomicile() != null) {
            for (int i = 0; i < mMatch.getButteurDomicile().size(); i++) {
                if (i == 0)
                    butteurDomicileName += mMatch.getButteurDomicile().get(i).butteur;
                else
                    butteurDomicileName += "\n" + mMatch.getButteurDomicile().get(i).butteur;
            }
        }
        return butteurDomicileName;
    }

    /**
     * Empties both lists in place on mMatch rather than replacing them. Null lists are skipped.
     */
    private void clearTheButteur(){
        if (mMatch.getButteurVisiteur() != null){
            mMatch.getButteurVisiteur().clear();
        }
        if (mMatch.getButteurDomicile() != null){
            mMatch.getButteurDomicile().clear();
        }
    }

}
