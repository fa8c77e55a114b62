package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import share.VariableStore;

/**
 * TextView drawn in the Bahiji Yekan font, when that font has been loaded into VariableStore.
 * It is the root of the list_header layout.
 */
public class BahijiYekanFontTextView extends TextView {

    public BahijiYekanFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (VariableStore.getInstance().getBahijiYekanFont() != null) {
            setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        }
    }
}
