/*
 * An activity that shows the font-size layout under a toolbar. The toolbar has a back button that
 * closes the screen and a fixed title, styled with colours and fonts from the shared store. Each
 * time onCreate runs, it logs an analytics event.
 */
package views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import share.VariableStore;

public class FontSizeViewController extends Activity {
    private LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_size_view);

        rootLayout = (LinearLayout) findViewById(R.id.root_fontsize_layout);


        TextView title_toolbar_back = (TextView) findViewById(R.id.toolbar_back);
        // The back icon text comes from a string resource padded with spaces; a tap simply
        // finishes the activity.
        title_toolbar_back.setText(" " + getString(R.string.icon_back) + "   ");
        title_toolbar_back.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar_back.setTypeface(VariableStore.getInstance().getHoloIconFont());
        title_toolbar_back.setTextSize(30);
        title_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSizeViewController.this.finish();
            }
        });

        TextView title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("سایز فونت");
        title_toolbar.setTextColor(VariableStore.getInstance().redColour());
        title_toolbar.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        title_toolbar.setTextSize(24);

        final Answers answers = Answers.getInstance();
        // This runs in onCreate, so the event is logged again whenever the activity is recreated,
        // for example on rotation.
        answers.logCustom(new CustomEvent("Opened font size view"));
    }
}
