/*
 * Hosts a NewsListFragment for a single tag or source taken from the launching Intent. onCreate
 * reads the extras, swaps its layout for a plain FrameLayout and adds the fragment to the content
 * view, passing the tag or source as both filter and title.
 */
package views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import share.VariableStore;

public class NewsListViewController extends FragmentActivity {
    String tag,source,pageName;
    TextView title_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_list_view_controller);
        Intent intent = getIntent();
        // Empty extras count as absent; if both are given, source overwrites pageName.
        if(intent.getStringExtra("tag")!=null && !intent.getStringExtra("tag").matches(""))
        {
            tag = intent.getStringExtra("tag");
            pageName = tag;
        }
        if(intent.getStringExtra("source")!=null && !intent.getStringExtra("source").matches(""))
        {
            source = intent.getStringExtra("source");
            pageName = source;
        }

        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.main_toolbar);
        mToolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        title_toolbar =(TextView)this.findViewById(R.id.toolbar_title);

// Create a new Fragment to be placed in the activity layout
        FrameLayout frameLayout = new FrameLayout(this);
        // Replaces the layout set above with an empty FrameLayout; the fragment itself is added to
        // android.R.id.content.
        setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // Only on first creation; after recreation the FragmentManager restores the fragment with
        // its arguments, so no second copy is added.
        if (savedInstanceState == null) {
            NewsListFragment newsListFragment = new NewsListFragment();

// Pass the tag or source from the Intent to the fragment as arguments

            Bundle arg = new Bundle();
            // Tag takes precedence over source here. Passing a titleString makes the fragment show
            // its separate-page toolbar with a back icon.
            if(tag!=null && !tag.matches(""))
            {
                arg.putString("tag",tag);
                arg.putString("titleString",tag);
            }
            else if(source!=null && !source.matches(""))
            {
                arg.putString("source",source);
                arg.putString("titleString",source);
            }
            newsListFragment.setArguments(arg);
// Add the fragment to the activity's content view
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newsListFragment).commit();
        }
    }
    /**
     * Sets the activity title through setTitle.
     */
    public void setActionBarTitle(String newTitle) {
        setTitle(newTitle);
    }
}
