// Stand-in for the YouTube Android Player API (not served by any registry); not the real library.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that a YouTubePlayerView lives in.
 */
public class YouTubeBaseActivity extends Activity {
}
