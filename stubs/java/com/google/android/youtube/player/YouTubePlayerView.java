// Stand-in for the YouTube Android Player API (not served by any registry); not the real library.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A player that plays nothing: it shows the id of the video it was asked to load.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer, YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fails for an empty developer key, else hands this player to the listener.
	 */
	public void initialize(String developerKey, OnInitializedListener listener) {
		if (developerKey == null || developerKey.length() == 0) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		} else {
			listener.onInitializationSuccess(this, this, false);
		}
	}

	@Override
	public void loadVideo(String videoId) {
		setText(videoId);
	}
}
