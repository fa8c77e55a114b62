/*
 * Plays the video whose address arrives in the "VideoLink" intent extra, in a VideoView with
 * standard media controls, and closes the activity when playback ends. With no such extra the view
 * stays hidden and nothing plays.
 */
package views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class VideoPlayer extends FragmentActivity {
    private String videoLink;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        final VideoView videoView = (VideoView) findViewById(R.id.videoPlayer);
        // Hidden until a link is found, so the screen shows no empty player when the extra is
        // absent.
        videoView.setVisibility(View.GONE);

        Intent intentMain = getIntent();

        if (intentMain.getStringExtra("VideoLink") != null) {
            videoLink = intentMain.getStringExtra("VideoLink");
            videoView.setVisibility(View.VISIBLE);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            mediaController.setMediaPlayer(videoView);
            Uri video = Uri.parse(videoLink);

            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            videoView.start();
            // Calling finish from onCompletion closes the screen as soon as the video ends.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    finish();

                }
            });
        }
        // Runs whether or not a link was given, so the event is also logged when nothing played.
        Answers.getInstance().logCustom(new CustomEvent("Played Video"));
    }
}
