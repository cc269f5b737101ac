// Stand-in for the YouTube player API (not served here): only the player styles.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    enum PlayerStyle { DEFAULT }
}
