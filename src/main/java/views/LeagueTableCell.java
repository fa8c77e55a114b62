/*
 * Adapter for horizontally paged league tables. Each page shows one league's name, logo and team
 * list, plus gray buttons that jump to the neighbouring league. Item count comes from the `values`
 * array handed to the `ArrayAdapter` superclass, while each view reads `leagues` by the same
 * position, so both lists must line up index for index. `LeagueViewController.updateList` builds
 * `values` from the league names to keep that alignment. Neighbour clicks move pages by calling
 * `setSelection` on the shared `twoWayView`.
 */
package views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import dataModels.Sport.League;

import java.util.List;

import share.ObservableTowWayView;
import share.VariableStore;

/**
 * Only `context`, `leagues` and `twoWayView` are read back in `getView`; the `values` strings
 * serve only as the superclass item list.
 */
public class LeagueTableCell extends ArrayAdapter<String> {

    private final Context context;
    private List<League> leagues;
    private ObservableTowWayView twoWayView;

    public LeagueTableCell(ObservableTowWayView twoWayView, Context context, List<League> leagues, String[] values) {
        super(context, R.layout.league_table_cell, values);
        this.context = context;
        this.leagues = leagues;
        this.twoWayView = twoWayView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every call, so no state carries over between positions and
        // each button is set up from scratch.
        View rowView = inflater.inflate(R.layout.league_table_cell, parent, false);
        final League league = leagues.get(position);

        LinearLayout rootLayout = (LinearLayout) rowView.findViewById(R.id.root_layout);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // The page is made the screen width minus 80 px, which equals the 50 px left plus 30 px
        // right padding set on the view in `updateList`; on a 1080 px screen a page is 1000 px
        // wide.
        layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels - 80;

        TextView otherLeagueButton;
        // The "next" button is filled only when a later league exists; for a single-league list
        // neither this block nor the "previous" block runs.
        if (position < leagues.size() - 1) {
            otherLeagueButton = (TextView) rowView.findViewById(R.id.postLeague);
            otherLeagueButton.setText("< " + leagues.get(position + 1).name, TextView.BufferType.SPANNABLE);
            otherLeagueButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            otherLeagueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            otherLeagueButton.setTextColor(VariableStore.getInstance().getGrayColour());
            // The tag holds this page's position, so the click handler can compute its target
            // without capturing `position`.
            otherLeagueButton.setTag(position);
            otherLeagueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is unboxed back to the page index, and the view jumps one page
                    // forward.
                    twoWayView.setSelection((int) v.getTag() + 1);
                }
            });
        }

        // The "previous" button is filled only from the second page on; middle pages get both
        // buttons.
        if (position > 0) {
            otherLeagueButton = (TextView) rowView.findViewById(R.id.preLeague);
            otherLeagueButton.setText(leagues.get(position - 1).name + " >", TextView.BufferType.SPANNABLE);
            otherLeagueButton.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            otherLeagueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            otherLeagueButton.setTextColor(VariableStore.getInstance().getGrayColour());
            otherLeagueButton.setTag(position);
            otherLeagueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps one page back, mirroring the forward button.
                    twoWayView.setSelection((int) v.getTag() - 1);
                }
            });
        }

        //Static labels
        TextView points = (TextView) rowView.findViewById(R.id.points);
        points.setText("امتیاز", TextView.BufferType.SPANNABLE);
        points.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        points.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        points.setTextColor(VariableStore.getInstance().getRedColour());

        TextView games = (TextView) rowView.findViewById(R.id.games);
        games.setText("بازی", TextView.BufferType.SPANNABLE);
        games.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        games.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        games.setTextColor(VariableStore.getInstance().getRedColour());

        TextView leagueName = (TextView) rowView.findViewById(R.id.leagueName);
        leagueName.setText(league.name, TextView.BufferType.SPANNABLE);
        leagueName.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        leagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leagueName.setTextColor(VariableStore.getInstance().getRedColour());

        ImageView leagueLogo = (ImageView) rowView.findViewById(R.id.logoView);
        // The logo loads asynchronously from the league's logo URL into the image view.
        ImageLoader.getInstance().displayImage(league.logo, leagueLogo);

        ListView listView = (ListView) rowView.findViewById(R.id.leagueList);
        // The divider is white by default and black when night mode is on.
        ColorDrawable divColor = new ColorDrawable(context.getResources().getColor(R.color.white));
        if (VariableStore.getInstance().getNightMode()) {
            divColor = new ColorDrawable(context.getResources().getColor(R.color.black));
        }
        listView.setDivider(divColor);
        // Team ids are collected in the same order as `league.teams`, so index i of each refers to
        // the same team when both go to the inner adapter.
        String[] teamIds = new String[league.teams.size()];
        for (int i = 0; i < league.teams.size(); i++) {
            teamIds[i] = league.teams.get(i).teamId;
        }

        LeagueCell adapter = new
                LeagueCell(context, league.teams, teamIds);
        listView.setAdapter(adapter);

        return rowView;
    }

}
