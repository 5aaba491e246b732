/*
 * Shows the title of the "article" extra and initializes a YouTubePlayerView with the developer
 * key, taking the player callbacks itself. On success it loads the article's lien as the video id.
 * On failure it shows the failure result as a long toast.
 */
package com.norlelin.wiwsport;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norlelin.models.APIArticle;
import com.norlelin.tools.DeveloperKey;

/**
 * Plays the "article" extra's video (its lien is the video id) in the YouTube player.
 */
public class ArticleVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	private APIArticle mArticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_article_video);
		// Must be read before initialize, because the success callback uses mArticle.lien.
		mArticle = getIntent().getParcelableExtra("article");
		((TextView) findViewById(R.id.video_title)).setText(mArticle.titre);
		YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
		playerView.initialize(DeveloperKey.YOUTUBE_DEVELOPER_KEY, this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player resumes its own state, and loading again would restart the video from
		// the beginning.
		if (!wasRestored) {
			player.loadVideo(mArticle.lien);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
	}
}
