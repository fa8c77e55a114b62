/*
 * An abstract base fragment: every subclass must supply its drawer layout. When its view is
 * created, it picks a display font from the shared store, or loads it from the app assets if the
 * store has none. It then builds a styled menu label in that font at one and a half times normal
 * size.
 */
package views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import generals.CustomTypefaceSpan;

import share.VariableStore;

public abstract class AbsFragment extends Fragment {
    abstract DrawerLayout getDrawerLayout();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Typeface xArshia = VariableStore.getInstance().getxArshiaFont();
        // The asset fallback keeps the label buildable when the store has not loaded the font yet;
        // the font loaded here is not put back into the store.
        if (xArshia == null) {
            xArshia = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BArshia.ttf");
        }

        Spannable menuName = new SpannableString(" دکه ");
        menuName.setSpan(new CustomTypefaceSpan("", xArshia), 0, menuName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        menuName.setSpan(new RelativeSizeSpan(1.5f), 0, menuName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
