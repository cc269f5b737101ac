// Stand-in for the YouTube player activity (not served here): it plays nothing and shows which
// video it was asked to play.
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class YouTubePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("Video " + getIntent().getStringExtra("video_id"));
        setContentView(textView);
    }
}
