package share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.lucasr.twowayview.TwoWayView;

/**
 * A TwoWayView that reports each horizontal finger move to an observer. TwoWayView moves its
 * children instead of its own scroll position, so the moves are read from the touch events: a
 * finger moving left gives a negative delta.
 */
public class ObservableTowWayView extends TwoWayView {

    private ListViewObserver mObserver;
    private float mLastX;

    public ObservableTowWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObserver(ListViewObserver observer) {
        mObserver = observer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Read here rather than in onTouchEvent, so moves that start on a row are counted too.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mObserver != null)
                    mObserver.onScroll(ev.getX() - mLastX);
                mLastX = ev.getX();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ListViewObserver {
        void onScroll(float deltaX);
    }
}
