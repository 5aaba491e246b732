/*
 * Shows the comments of one article and lets the user post a new one. onCreate reads the article
 * from the intent and fetches its comments from lien_get_comments followed by the article id. This
 * activity's postExecuteHandler then fills the comments list that CommentAdapter draws through an
 * AlphaInAnimationAdapter. Posting needs a pseudo and a mail in the default SharedPreferences;
 * when either is empty a UserPrefDialog asks for them and onSave stores them. A comment is sent as
 * URL path segments, and the comments in the reply are merged into the same list.
 */
package com.norlelin.wiwsport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APIComment;
import com.norlelin.tools.HttpRequestUtils;
import com.norlelin.tools.ParserUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements HttpRequestUtils.HttpAsyncActionHandler, SharedPreferences.OnSharedPreferenceChangeListener,
		UserPrefDialog.UserPrefCallbacks
{
	/**
	 * The extra must hold an APIArticle; onCreate reads mArticle.id with no null check.
	 */
	public static final String				ARG_ARTICLE			= "commentarticle";
	/**
	 * Only the key's presence matters: any value hides the soft keyboard on open, and without it
	 * the keyboard is shown so the user can type.
	 */
	public static final String				ARG_LISTING			= "listing";

	/**
	 * Comment text is encoded and decoded with this charset, while pseudo, mail and page id use
	 * UTF-8. For example, é becomes %E9 here but %C3%A9 in UTF-8, so sending and reading must use
	 * the same charset.
	 */
	public static final String				ENCODE_ISO			= "ISO-8859-1";

	private ListView						mCommentList;
	private EditText						mCommentEditText;
	private Button							mSend;
	private ArrayList<APIComment>			comments;
	private APIArticle						mArticle;
	private CommentAdapter					mAdapter;
	/**
	 * Cached by isUserRegistered and onSharedPreferenceChanged; null means not yet read or not
	 * set.
	 */
	private String							mPseudo				= null;
	private String							mUsermail			= null;
	private boolean							listComment			= false;

	private UserPrefDialog					userPrefDialog;

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_activity);

		getSupportActionBar().setTitle("Commentaires");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getParamsFromExtras();

		if (listComment)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}
		else
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		comments = new ArrayList<APIComment>();

		mCommentList = (ListView) findViewById(R.id.comment_list);
		mCommentEditText = (EditText) findViewById(R.id.comment_entry);
		mSend = (Button) findViewById(R.id.comment_send);

		// Headers go in before setAdapter; the ListView offsets positions, so CommentAdapter
		// indexes comments directly.
		mCommentList.addHeaderView(new View(this), null, false); // Create a Dummy Header View

		mCommentList.addHeaderView(new View(this), null, false); // Create a Dummy Header again

		mAdapter = new CommentAdapter(comments);

		// Wraps the adapter so rows fade in; setAbsListView gives it the list it animates.
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
		alphaInAnimationAdapter.setAbsListView(mCommentList);

		mCommentList.setAdapter(alphaInAnimationAdapter);

		// Both focus and click run the check, so the credentials dialog appears as soon as the
		// user starts writing, not only at send time.
		mCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					checkUserRegistration();
			}
		});
		mCommentEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkUserRegistration();
			}
		});

		mSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Compulsory
				if (!TextUtils.isEmpty(mCommentEditText.getText().toString()))
				{
					// When credentials are missing, this opens the dialog and returns false, so
					// nothing is sent until the user saves them and taps send again.
					if (checkUserRegistration())
					{
						String name;
						try
						{
							name = URLEncoder.encode(getUserPseudo(), "UTF-8");

							String mail = URLEncoder.encode(getUserMail(), "UTF-8");
							String comment = URLEncoder.encode(mCommentEditText.getText().toString(), ENCODE_ISO);
							String pageId = URLEncoder.encode(mArticle.id, "UTF-8");

							// A separate handler, so a post is handled apart from the initial
							// load: it shows a cancelable progress dialog and merges the returned
							// comments.
							HttpRequestUtils sendCommentRequest = new HttpRequestUtils(new HttpRequestUtils.HttpAsyncActionHandler()
							{
								ProgressDialog	progressDialog;

								@Override
								public void preExecuteHandler()
								{
									progressDialog = new ProgressDialog(CommentActivity.this);
									progressDialog.setMessage(getString(R.string.sending_comment));
									progressDialog.setCancelable(true);
									progressDialog.show();
								}

								@Override
								public void postExecuteHandler(String result)
								{
									progressDialog.dismiss();
									if (result.length() > 0)
									{
										try
										{
											JSONArray jsonArray = new JSONArray(result);
											for (int i = 0; i < jsonArray.length(); i++)
											{
												JSONObject json = jsonArray.getJSONObject(i);
												APIComment comment = ParserUtils.parseCommentFromJson(json);
												comment.comment = URLDecoder.decode(comment.comment, ENCODE_ISO);
												// APIComment's equals decides duplicates, so
												// comments already listed are not added twice.
												if (!comments.contains(comment)) comments.add(0, comment);
											}
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
										catch (UnsupportedEncodingException e)
										{
											e.printStackTrace();
										}
										mAdapter.notifyDataSetChanged();
									}
								}
							});
							// The URL is the base followed by name/mail/comment/pageId. URL
							// encoding turns a "/" in user text into %2F, so a pseudo such as a/b
							// cannot split into extra segments.
							sendCommentRequest.execute(getResources().getString(R.string.lien_post_comments) + name + "/" + mail
									+ "/" + comment + "/" + pageId);
						}
						catch (UnsupportedEncodingException e1)
						{

						}
					}
				}
				else
				{
					Toast.makeText(CommentActivity.this, getString(R.string.empty_comments), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The initial load reports to this activity's own preExecuteHandler and
		// postExecuteHandler.
		HttpRequestUtils commentRequest = new HttpRequestUtils(this);
		commentRequest.execute(getString(R.string.lien_get_comments) + mArticle.id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_settings:
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
				break;
		}
		// After handling home or settings it still falls through to super and returns that result.
		return super.onOptionsItemSelected(item);
	}

	private String getUserPseudo()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getString(getResources().getString(R.string.pref_pseudo), null);
	}

	private String getUserMail()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		return sp.getString(getResources().getString(R.string.pref_mail), null);
	}

	/**
	 * Shows a prompt for user's credentials if not already defined and checks whether they are set
	 * 
	 * @return true if user has registered his informations
	 */
	private boolean checkUserRegistration()
	{
		if (!isUserRegistered())
		{
			userPrefDialog = new UserPrefDialog();
			userPrefDialog.show(getSupportFragmentManager(), "UserPrefs");
		}
		// Showing the dialog does not wait for input, so right after it opens this check normally
		// still finds values missing and returns false.
		return isUserRegistered();
	}

	private boolean isUserRegistered()
	{
		// Re-reads both preferences on every call and refreshes the cached fields; null or empty
		// in either one means not registered.
		mUsermail = getUserMail();
		mPseudo = getUserPseudo();
		return !TextUtils.isEmpty(mUsermail) && !TextUtils.isEmpty(mPseudo);

	}

	private void getParamsFromExtras()
	{
		if (getIntent().getExtras() != null)
		{
			if (getIntent().hasExtra(ARG_ARTICLE)) mArticle = getIntent().getParcelableExtra(ARG_ARTICLE);
			if (getIntent().hasExtra(ARG_LISTING)) listComment = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.comment_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void preExecuteHandler()
	{
	}

	@Override
	public void postExecuteHandler(String result)
	{
		// An empty response is ignored, and the list keeps its current contents.
		if (result.length() > 0)
		{
			try
			{
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);
					APIComment comment = ParserUtils.parseCommentFromJson(json);
					comment.comment = URLDecoder.decode(comment.comment, ENCODE_ISO);
					comments.add(comment);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			// The list is reversed once after all appends (or a failure midway), so server order
			// is flipped on screen: A, B, C is shown as C, B, A.
			Collections.reverse(comments);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Keeps the cached fields in step when either preference key changes.
		if (key.equals(getResources().getString(R.string.pref_mail))) mUsermail = sharedPreferences.getString(key, null);
		if (key.equals(getResources().getString(R.string.pref_pseudo))) mPseudo = sharedPreferences.getString(key, null);
	}

	@Override
	public void onCancel()
	{
		// Dismisses the dialog most recently created by checkUserRegistration.
		userPrefDialog.dismiss();
	}

	@Override
	public void onSave(String pseudo, String mail)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The values go into the same SharedPreferences that isUserRegistered reads, so the next
		// check sees them.
		sp.edit().putString(getResources().getString(R.string.pref_mail), mail).apply();
		sp.edit().putString(getResources().getString(R.string.pref_pseudo), pseudo).apply();
		userPrefDialog.dismiss();

	}

	private class CommentAdapter extends ArrayAdapter<APIComment>
	{
		private ArrayList<APIComment>	mComments;

		public CommentAdapter(ArrayList<APIComment> comments)
		{
			// The same list instance goes to super and to mComments, so comments the activity adds
			// show up here after notifyDataSetChanged.
			super(comments);
			mComments = comments;
		}

		@Override
		public int getCount()
		{
			return mComments.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as is; only a missing one is inflated.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.layout_comment_list_items, parent, false);
			}

			TextView author = (TextView) convertView.findViewById(R.id.comment_author);
			TextView date = (TextView) convertView.findViewById(R.id.comment_date);
			TextView content = (TextView) convertView.findViewById(R.id.comment_content);

			author.setText(mComments.get(position).name);
			date.setText(mComments.get(position).displayCommentTime());
			content.setText(mComments.get(position).comment);

			return convertView;

		}
	}
}
