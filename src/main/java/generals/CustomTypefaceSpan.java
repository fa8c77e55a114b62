package generals;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A typeface span that applies a loaded Typeface instead of a family name. The typeface may still
 * be null before the fonts are loaded; the text then keeps its current typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (newType != null)
            ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (newType != null)
            paint.setTypeface(newType);
    }
}
