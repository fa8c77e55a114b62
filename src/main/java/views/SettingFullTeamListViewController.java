/*
 * Lists sports teams grouped by sport, so each can be toggled. onCreate shows a progress spinner
 * and starts ReadTeams with this activity. showTeam hides the spinner, reads the team table from
 * VariableStore and builds one SettingCell section per sport in a SeparatedListAdapter. It then
 * adds the list to the root layout and sets up the toolbar's back button and title, so those stay
 * unset until showTeam runs.
 */
package views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.SettingCellData;
import dataModels.Sport.ReadTeams;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import share.ShareCalculation;
import share.VariableStore;

public class SettingFullTeamListViewController extends Activity{

    private LinearLayout rootLayout;
    /**
     * Visible until showTeam hides it.
     */
    CircleProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_full_team_list);

        progress = (CircleProgressBar)findViewById(R.id.progressBar);
        progress.onAnimationStart();
        progress.setColorSchemeColors(VariableStore.getInstance().redColour());

        // showTeam uses rootLayout, which is assigned on the next line.
        new ReadTeams(this).execute();
        rootLayout = (LinearLayout)this.findViewById(R.id.root_setting_teamList_layout);
        rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        //// Answers
        Answers.getInstance().logCustom(new CustomEvent("Opened team list View"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());

    }

    public void showTeam() {
        progress.setVisibility(View.INVISIBLE);
        // Prefix for each team's image URL.
        String baseUrl =  VariableStore.getInstance().getSettingManager(this).baseUrl();
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        SettingCell settingCell;
        // Sport name mapped to that sport's teams; the list is read as raw and its elements are
        // treated as TeamPushNotificationName.
        Hashtable<String, List> sportTeams = VariableStore.getInstance().getTeams();
        // With no table the list is still added, empty, and the toolbar is still set up.
        if(sportTeams != null) {
            // Reverse keys order and use them for team adapters
            ArrayList<String> sortedKeys = new ArrayList<String>(sportTeams.keySet());
            for (int keyIndex = sortedKeys.size() - 1; keyIndex >= 0; keyIndex--) {
                String key = sortedKeys.get(keyIndex);

                List<TeamPushNotificationName> teams = sportTeams.get(key);
                List<SettingCellData> cellDataList = new ArrayList<>();
                String[] namesArray = new String[teams.size()];
                int i = 0;
                for (TeamPushNotificationName team : teams) {
                    SettingCellData settingCellData = new SettingCellData();
                    settingCellData.name = team.teamName;
                    settingCellData.isSelected = team.isSelected();
                    // The path is appended straight after baseUrl, so baseUrl needs its own
                    // trailing slash; team id 12 gives baseUrl plus dakkemedia/teams/12.png.
                    String url = baseUrl + "dakkemedia/teams/" + Integer.toString(team.getTeamId()) + ".png";
                    settingCellData.imageName = url;
                    settingCellData.team = team;
                    // Team ids as strings, at the same index as their cell in cellDataList.
                    namesArray[i] = Integer.toString(team.getTeamId());
                    cellDataList.add(settingCellData);
                    i = i + 1;
                }
                // Each sport gets its own adapter, and its key becomes the section header text.
                settingCell = new SettingCell(this, cellDataList, namesArray);
                adapter.addSection(key, settingCell);
            }
        }
        ListView list = new ListView(this);
        list.setVerticalScrollBarEnabled(false);
        list.setAdapter(adapter);
        ShareCalculation.setDividorForList(list);
        // Appended after any views the root layout already holds.
        rootLayout.addView(list);

        //////// Toolbar

        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        backButton.setText(" "+getString(R.string.icon_back)+"   ");
        backButton.setTextColor(VariableStore.getInstance().redColour());
        backButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        backButton.setTextSize(30);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.toolbar_title);
        titleTextView.setText("تیم های ورزشی");
        titleTextView.setTextColor(VariableStore.getInstance().redColour());
        titleTextView.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        titleTextView.setTextSize(24);

    }
}
