package generals;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned by URLImageParser. It draws nothing until the downloaded image is put in
 * {@code drawable}.
 */
public class URLDrawable extends BitmapDrawable {

    protected Drawable drawable;

    public URLDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null)
            drawable.draw(canvas);
    }
}
