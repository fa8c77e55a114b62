/*
 * An ArrayAdapter that draws one league-table row per position. The row count comes from the
 * values array given to the superclass, while each row's content comes from the team list at the
 * same position. Each call inflates a new row view, then fills the team name, rank, points and
 * game count with fonts and colours from the shared store. It also loads the team logo from a URL
 * built from the team id.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import dataModels.Sport.LeagueTeam;

import generals.AutoResizeTextView;

import java.util.List;

import share.ShareCalculation;
import share.VariableStore;

public class LeagueCell extends ArrayAdapter<String> {
    private final Context context;
    private List<LeagueTeam> teams;
    /**
     * Holds the team bound by the most recent getView call; it is overwritten on every call.
     */
    private LeagueTeam team;

    public LeagueCell(Context context, List<LeagueTeam> teams, String[] values) {
        // The count comes from values, so teams must hold at least as many entries as values or
        // teams.get(position) fails.
        super(context, R.layout.league_cell, values);
        this.context = context;
        this.teams = teams;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.league_cell, parent, false);

        team = teams.get(position);
        // pad the team name with ideographic spaces on API 12-15
        String space = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // On other versions space stays empty and the name is shown unpadded.
            space = "\u3000";
        }
        AutoResizeTextView teamName = (AutoResizeTextView) rowView.findViewById(R.id.teamName);
        teamName.setText(space + team.teamName + space, TextView.BufferType.NORMAL);
        teamName.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        teamName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        teamName.setTextColor(Color.BLACK);

        TextView rank = (TextView) rowView.findViewById(R.id.rank);
        String rankString = Integer.toString(team.rank);
        // Rank, points and game count are each passed through updateInputStringNumber before
        // display.
        rankString = ShareCalculation.updateInputStringNumber(rankString);
        rank.setText(rankString, TextView.BufferType.SPANNABLE);
        rank.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rank.setTextColor(Color.BLACK);

        TextView points = (TextView) rowView.findViewById(R.id.points);
        String pointsString = Integer.toString(team.points);
        pointsString = ShareCalculation.updateInputStringNumber(pointsString);
        points.setText(pointsString, TextView.BufferType.SPANNABLE);
        points.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        points.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        points.setTextColor(Color.BLACK);

        TextView gameCount = (TextView) rowView.findViewById(R.id.gameCount);
        String gameCountString = Integer.toString(team.gameCount);
        gameCountString = ShareCalculation.updateInputStringNumber(gameCountString);
        gameCount.setText(gameCountString, TextView.BufferType.SPANNABLE);
        gameCount.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        gameCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        gameCount.setTextColor(Color.BLACK);

        ImageView logoView = (ImageView) rowView.findViewById(R.id.logoView);
        // The URL is the configured base URL plus "/dakkemedia/teams/", the team id and ".png";
        // team id 42 gives "<base>/dakkemedia/teams/42.png".
        String logoUrl = VariableStore.getInstance().getSettingManager(context).baseUrl() + "/dakkemedia/teams/" + team.teamId + ".png";
        ImageLoader.getInstance().displayImage(logoUrl, logoView);

        // Each row gets the store's gray background.
        rowView.setBackgroundColor(VariableStore.getInstance().getGrayBGColour());
        return rowView;
    }
}
