/*
 * Span that paints the clicked view's background white and then hands the click to the listener
 * given at construction.
 */
package generals;

import android.graphics.Color;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableString extends ClickableSpan {

    private View.OnClickListener mListener;

    public ClickableString(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        v.setBackgroundColor(Color.WHITE);
        mListener.onClick(v);
    }
}
