/*
 * Displays one article passed as a Parcelable argument. Its content sits in a ListView header, and
 * the list rows are related articles and athletes shown through ArticleAssocieAdapter. The related
 * articles come from an HTTP request started in onCreateView; onPause cancels a running request,
 * and onResume starts a new one unless a result has already been handled. postExecuteHandler
 * parses the JSON into the shared list. The host must implement ArticleFragmentInteraction and be
 * an ActionBarActivity, whose action bar ScrollInteraction gestures show or hide.
 */
package com.norlelin.wiwsport;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlelin.models.APIArticle;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ImageLoader;
import com.norlelin.tools.NetworkUtils;
import com.norlelin.tools.ParserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends Fragment implements
HttpRequestUtils.HttpAsyncActionHandler, ScrollInteraction.ScrollingAction{

	/**
	 * Argument key of the article to display.
	 */
	public static final String ARG_ARTICLE = "article";

	/**
	 * Read from the arguments in onCreate. onCreateView dereferences it, so the arguments must
	 * contain ARG_ARTICLE.
	 */
	private APIArticle mArticle;

	// Ajouter un commentaire au bas de l'article
	private Button mAddComment;

	// AsyncTask pour récupérer les articles associés à l'article actuel.
	private HttpRequestUtils mArticleAssocieRequest;
	/**
	 * Set true once any result has been handled, even an empty one. onResume checks it to avoid
	 * fetching again, and onPause clears it when it cancels a running request.
	 */
	private boolean mArticleAssocieDataLoaded = false;

	// Liste des articles associés
	private ListView mArticlesAssocies;	
	/**
	 * Filled by postExecuteHandler. The adapter holds this same list, so added rows appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<APIArticle> mArticleList;

	private ArticleAssocieAdapter mAdapter;
	/**
	 * The host activity, cast in onAttach. It receives clicks on related rows.
	 */
	private ArticleFragmentInteraction mCallbacks;

	// Header de la ListView
	private View articleContentHeader;
	/**
	 * Stays hidden until at least one related article has been parsed.
	 */
	private View articleAssocieHeader;
	private ImageView videoOverlay;
	private TextView titreArticle, dateArticle, categorieArticle, sourceArticle, texteArticle;
	private ProgressBar mArticleAssocieProgress;

	/**
	 * Created in onActivityCreated and fed by the list's touch listener, which is set in onStart.
	 */
	private GestureDetectorCompat gestureDetector;

	/**
	 * Create a new instance of ArticleFragment, providing the article
	 * as an argument.
	 */
	public static ArticleFragment newInstance(APIArticle article)
	{
		ArticleFragment articleFrag = new ArticleFragment();

		Bundle args = new Bundle();
		args.putParcelable(ARG_ARTICLE, article);
		articleFrag.setArguments(args);

		return articleFrag;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the host does not implement the interface, the activity is finished instead of
			// letting the cast exception propagate.
			mCallbacks = (ArticleFragmentInteraction)activity;
		} catch (ClassCastException castException)
		{
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getArticleContentFromExtras();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		View article = inflater.inflate(R.layout.layout_article_activity, container, false);

		// Filled right away with the article's content, before it is added as the first list
		// header.
		articleContentHeader = inflater.inflate(R.layout.layout_article_activity_header, null);
		setViewWithArticleContent(articleContentHeader);
		articleAssocieHeader = inflater.inflate(R.layout.layout_article_activity_linked_header, null);
		articleAssocieHeader.setVisibility(View.GONE);
		View footer = inflater.inflate(R.layout.layout_article_activity_footer, null);
		mArticleAssocieProgress = (ProgressBar) footer.findViewById(R.id.article_associe_progress);

		mAddComment = (Button) articleContentHeader.findViewById(R.id.article_add_comment);

		mArticlesAssocies = (ListView) article.findViewById(R.id.listearticlememesujet);
		// Both headers and the footer are added as non-selectable, so clicks only reach adapter
		// rows. ListView positions still count these two headers.
		mArticlesAssocies.addHeaderView(articleContentHeader, null, false);
		mArticlesAssocies.addHeaderView(articleAssocieHeader, null, false);
		mArticlesAssocies.addFooterView(footer, null, false);
		
		mArticleList = new ArrayList<APIArticle>();
		// The athlete list is taken directly from the article, so its athletes follow the related
		// articles in the adapter.
		mAdapter = new ArticleAssocieAdapter(getActivity(), mArticleList, mArticle.sportifAssocie);
		mArticlesAssocies.setAdapter(mAdapter);

		mArticleAssocieRequest = new HttpRequestUtils(this);
		// The request starts when the view is created. onResume only starts another one if this
		// one is no longer running (or was cancelled) and no result has been handled.
		mArticleAssocieRequest.execute(getResources().getString(R.string.lien_articles_associes) + mArticle.id);

		return article;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		setActionBarIcon();

		// ScrollInteraction reports gestures back through ScrollUp, ScrollDown and OnTap.
		gestureDetector = new GestureDetectorCompat(getActivity(), new ScrollInteraction(this));
		
		mAddComment.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(getActivity(), CommentActivity.class);
				i.putExtra(CommentActivity.ARG_ARTICLE, mArticle);
				startActivity(i);
			}
		});

		mArticlesAssocies.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// This is the ListView position, which includes the two headers. The activity
				// resolves the item through parent.
				mCallbacks.onArticleAssocieItemClick(parent, position);
			}
		});
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		getSupportActivity().getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
		mArticlesAssocies.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event) 
			{
				gestureDetector.onTouchEvent(event);
				// Returning false lets the ListView still scroll and handle clicks; the detector
				// only observes the events.
				return false;
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		synchronized(mArticleAssocieRequest)
		{
			// A cancelled task still reports RUNNING until its background work returns, but it
			// never delivers, so it counts as stopped.
			if(!(mArticleAssocieRequest.getStatus() == AsyncTask.Status.RUNNING && !mArticleAssocieRequest.isCancelled())
					&& !mArticleAssocieDataLoaded)
			{
				// A new task is needed because an AsyncTask instance can be executed only once.
				mArticleAssocieRequest = new HttpRequestUtils(this);
				mArticleAssocieRequest.execute(getResources().getString(R.string.lien_articles_associes) + mArticle.id);
			}
		}
	}

	@Override
	public void ScrollUp() 
	{
		getSupportActivity().getSupportActionBar().show();
	}

	@Override
	public void ScrollDown()
	{
		getSupportActivity().getSupportActionBar().hide();
	}

	@Override
	public void OnTap()
	{
		getSupportActivity().getSupportActionBar().show();
	}

	private ActionBarActivity getSupportActivity()
	{
		return (ActionBarActivity)getActivity();
	}

	/**
	 * Remplis la vue header (contenant le contenu de l'article actuel) avec
	 * le titre, le texte, la date et autres informations.
	 * @param head_article vue header à remplir
	 */
	private void setViewWithArticleContent(View head_article) {

		titreArticle = (TextView) head_article.findViewById(R.id.titre);
		titreArticle.setText(mArticle.titre);

		dateArticle = (TextView) head_article.findViewById(R.id.date);
		dateArticle.setText(mArticle.formatDate());

		categorieArticle = (TextView) head_article.findViewById(R.id.categorie);
		categorieArticle.setText(mArticle.formatCategorie());

		sourceArticle = (TextView) head_article.findViewById(R.id.source);
		sourceArticle.setText(mArticle.source);

		texteArticle = (TextView) head_article.findViewById(R.id.textearticle);
		texteArticle.setText(Html.fromHtml(mArticle.displayContent()));

		videoOverlay = (ImageView) head_article.findViewById(R.id.article_video_overlay);

		ImageView imageview = (ImageView) head_article.findViewById(R.id.image);


		// A non-empty lien means the article is a video, so the image opens the video activity.
		if(!TextUtils.isEmpty(mArticle.lien))
		{
			videoOverlay.setVisibility(View.VISIBLE);
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) 
				{
					Intent i = new Intent(getActivity(), ArticleVideoActivity.class);
					i.putExtra("article", mArticle);
					getActivity().startActivity(i);
				}
			});
		}
		else 
		{
			videoOverlay.setVisibility(View.GONE);
			// Clears any click listener, so tapping the image of a non-video article does nothing.
			imageview.setOnClickListener(null);
		}

		loadArticleImage(imageview);

	}

	/**
	 * Télécharge l'image de l'article
	 * @param imageview vue dans laquelle afficher l'image
	 */
	private void loadArticleImage(ImageView imageview)
	{
		// A new ImageLoader is created for each call, using the application context.
		ImageLoader imgLoader = new ImageLoader(getActivity().getApplicationContext());
		imgLoader.DisplayImage(mArticle.photoNewsLarge, imageview);
	}

	/**
	 * Récupère l'article à afficher.
	 */
	private void getArticleContentFromExtras()
	{
		if(getArguments().containsKey(ARG_ARTICLE))
		{
			mArticle = getArguments().getParcelable(ARG_ARTICLE);
		}
	}

	@Override
	public void preExecuteHandler() 
	{
		mArticleAssocieProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void postExecuteHandler(String result) 
	{
		// Hidden before parsing, so the progress bar disappears even when parsing fails.
		mArticleAssocieProgress.setVisibility(View.GONE);
		try
		{
			//On transforme le résultat transmis par le serveur en JsonArray
			JSONArray json = new JSONArray(result);

			//On récupère tous les membre du json 
			for(int i=0; i<json.length(); i++)
			{
				JSONObject c = json.getJSONObject(i);

				APIArticle CurrentArticle = ParserUtils.parseArticleFromJson(c);

				//On l'ajoute à la liste de l'adapter. L'adapter nous permet de 
				//construire une view à partir des données de l'article
				mArticleList.add(CurrentArticle);
			}
			mAdapter.notifyDataSetChanged();


		}catch(JSONException e)
		{

		}
		// Set after both success and JSON failure, so onResume will not request again for this
		// fragment.
		mArticleAssocieDataLoaded = true;
		if(mArticleList.size() == 0)
		{
			NetworkUtils.CheckNetwork(getActivity());
		}
		else 
			articleAssocieHeader.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		synchronized(mArticleAssocieRequest)
		{
			// Only a running task is cancelled, and the loaded flag is cleared so that onResume
			// starts a fresh request.
			if(mArticleAssocieRequest.getStatus() == AsyncTask.Status.RUNNING)
			{
				mArticleAssocieRequest.cancel(true);
				mArticleAssocieDataLoaded = false;
			}
		}
	}

	/**
	 * Set the good icon and display it in the action bar.
	 */
	private void setActionBarIcon()
	{
		getSupportActivity().getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_action_bar_logo_deux));
		getSupportActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The host activity must implement this interface, or onAttach finishes it.
	 */
	public interface ArticleFragmentInteraction
	{
		public void onArticleAssocieItemClick(AdapterView<?> parent, int position);
	}

}
