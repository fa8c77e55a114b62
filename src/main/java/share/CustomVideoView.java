/*
 * Makes a VideoView that also tells one optional PlayPauseListener about start and pause. Each
 * notice comes after the base call has run. The listener can be set, replaced or cleared with null
 * at any time.
 */
package share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback is started or paused.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener mListener;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        // Runs after super.start(), so the listener sees a video that has already started.
        if (mListener != null)
            mListener.onPlay(this);
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null)
            mListener.onPause(this);
    }

    public interface PlayPauseListener {
        void onPlay(CustomVideoView video);
        void onPause(CustomVideoView video);
    }
}
