/*
 * Builds the main settings screen as one list of up to three sections: app toggles with navigation
 * rows, followed sport teams, and contact links. onCreate only styles the toolbar and logs an
 * event. onResume clears the root layout, loads team names when VariableStore has none, and calls
 * updateView, so the list is rebuilt each time the screen comes back to the foreground. Toggle
 * states come from AppSetting values loaded by key, and each row gets a string key in an array
 * parallel to its cell list, which is passed to SettingCell with the cells.
 */
package views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import dataBaseSQL.appSetting.AppSetting;
import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import dataModels.SettingCellData;
import dataModels.Sport.TeamNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import share.ShareCalculation;
import share.VariableStore;

public class SettingViewController extends Activity {
    private LinearLayout rootLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view_controller);
        this.rootLayout = (LinearLayout) findViewById(R.id.root_setting_layout);
        this.rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        backButton.setText(new StringBuilder(" ").append(getString(R.string.icon_back)).append("   ").toString());
        backButton.setTextColor(VariableStore.getInstance().redColour());
        backButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        backButton.setTextSize(30.0f);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingViewController.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        tv_title.setText("تنظیمات");
        tv_title.setTextColor(VariableStore.getInstance().redColour());
        tv_title.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        tv_title.setTextSize(24.0f);
        findViewById(R.id.main_toolbar).setBackgroundColor(VariableStore.getInstance().backGroundColor());
        Answers.getInstance().logCustom(new CustomEvent("Opened Setting View"));
    }

    /**
     * Rebuilding here rather than in onCreate lets the list pick up settings changed on other
     * screens.
     */
    public void onResume() {
        super.onResume();
        // updateView only adds views, so without this clear every resume would stack another
        // ListView below the old one.
        this.rootLayout.removeAllViews();
        if (VariableStore.getInstance().getTeams() == null || VariableStore.getInstance().getTeams().size() == 0) {
            // Team names are read only when the store has none, null or empty; a filled store is
            // reused across resumes.
            new TeamNames(this).read();
        }
        updateView(true);
    }

    /**
     * Builds all sections into a new adapter and adds one ListView to rootLayout, so callers must
     * clear rootLayout first. The boolean only controls whether the sport teams section is added.
     */
    public void updateView(boolean addSportTeams) {
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        List<SettingCellData> settingCellDatas = new ArrayList();
        int index = 0;
        boolean haveMultiSupport = false;
        // Country selection is offered only when more than one supported country is known; a null
        // or single-entry list hides it.
        if (VariableStore.getInstance().getSupportCountries() != null && VariableStore.getInstance().getSupportCountries().size() > 1) {
            haveMultiSupport = true;
        }
        // Counts rows exactly: four toggles, four navigation rows, plus one each for the world cup
        // toggle and the country row. With both shown the array holds 10 keys; with neither it
        // holds 8.
        String[] rowKeys = new String[(((VariableStore.getInstance().isShowWorldcup2018() ? 1 : 0) + 8) + (haveMultiSupport ? 1 : 0))];
        SettingCellData cellData = new SettingCellData();
        cellData.name = "خبر فوری";
        AppSetting instantNews = new AppSetting();
        instantNews.load("PushNews", this);
        // A toggle is on only when the stored value is exactly "1"; a missing value or anything
        // else means off.
        if (instantNews.getValue() == null || !instantNews.getValue().matches("1")) {
            cellData.isSelected = false;
        } else {
            cellData.isSelected = true;
        }
        cellData.isPushNews = true;
        rowKeys[0] = "GeneralNews";
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "دریافت قیمت ارز";
        AppSetting instantPrice = new AppSetting();
        instantPrice.load("PushPrice", this);
        if (instantPrice.getValue() == null || !instantPrice.getValue().matches("1")) {
            cellData.isSelected = false;
        } else {
            cellData.isSelected = true;
        }
        cellData.isPushPrice = true;
        rowKeys[1] = "GeneralPrice";
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "صدای نوتیفیکیشن";
        AppSetting notificationSound = new AppSetting();
        notificationSound.load("NotificationSound", this);
        // Unlike the other toggles, notification sound defaults to on: a missing value shows it
        // selected, and only a stored value other than "1" turns it off.
        if (notificationSound.getValue() == null || notificationSound.getValue().matches("1")) {
            cellData.isSelected = true;
        } else {
            cellData.isSelected = false;
        }
        cellData.isNotificationSound = true;
        rowKeys[2] = "NotificationSound";
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "نمایش در شب";
        AppSetting nightMode = new AppSetting();
        nightMode.load("NightMode", this);
        if (nightMode.getValue() == null || !nightMode.getValue().matches("1")) {
            cellData.isSelected = false;
        } else {
            cellData.isSelected = true;
        }
        cellData.isNightMode = true;
        rowKeys[3] = "NightMode";
        settingCellDatas.add(cellData);
        if (VariableStore.getInstance().isShowWorldcup2018()) {
            cellData = new SettingCellData();
            cellData.name = "نتایج جام جهانی";
            AppSetting worldCup = new AppSetting();
            worldCup.load("world_cup", this);
            if (worldCup.getValue() == null || !worldCup.getValue().matches("1")) {
                cellData.isSelected = false;
            } else {
                cellData.isSelected = true;
            }
            cellData.isWorldCupLiveScore = true;
            rowKeys[4] = "world_cup";
            settingCellDatas.add(cellData);
            // From here on the rows after the toggles shift down by one slot when the world cup
            // row is present.
            index = 1;
        }
        cellData = new SettingCellData();
        cellData.name = "لیست نشاندارها ...";
        // Each navigation row takes slot 4 + index and then increments index. Without the world
        // cup row, bookmarks to tag order fill slots 4 to 7 and country, if shown, slot 8. With it
        // they fill 5 to 8 and country slot 9.
        rowKeys[4 + index] = "bookmarklist";
        settingCellDatas.add(cellData);
        index++;
        cellData = new SettingCellData();
        cellData.name = "منابع خبری ...";
        rowKeys[4 + index] = "NewsSoueces";
        settingCellDatas.add(cellData);
        index++;
        cellData = new SettingCellData();
        cellData.name = "موضوعات خبری ...";
        rowKeys[4 + index] = "NewsTopics";
        settingCellDatas.add(cellData);
        index++;
        cellData = new SettingCellData();
        cellData.name = "ترتیب نمایش موضوعات ...";
        rowKeys[4 + index] = "TagOrder";
        settingCellDatas.add(cellData);
        index++;
        if (haveMultiSupport) {
            cellData = new SettingCellData();
            cellData.name = "انتخاب کشور ...";
            rowKeys[4 + index] = "SelectCountry";
            settingCellDatas.add(cellData);
            index++;
        }
        // The cells carry only a name and no toggle flag, so these rows are told apart from
        // toggles by their keys.
        adapter.addSection("آخرین خبر", new SettingCell(this, settingCellDatas, rowKeys));
        if (addSportTeams) {
            Set<TeamPushNotificationName> teams = VariableStore.getInstance().getSelectedTeams();
            // A null team set drops the whole section; an empty but non-null set still adds a
            // section holding just the trailing row.
            if (teams != null) {
                int j = 0;
                settingCellDatas = new ArrayList();
                // One extra slot is kept for the trailing "more teams" row after all teams.
                String[] teamKeys = new String[(teams.size() + 1)];
                // Rows follow the set's own iteration order, and each key is the team id as
                // decimal text.
                for (TeamPushNotificationName team : teams) {
                    cellData = new SettingCellData();
                    cellData.name = team.teamName;
                    cellData.isSelected = team.isSelected();
                    cellData.imageName = team.imageURL;
                    cellData.team = team;
                    teamKeys[j] = Integer.toString(team.getTeamId());
                    settingCellDatas.add(cellData);
                    j++;
                }
                // This last cell has no name or flags; only its key marks it as the entry for
                // adding more teams.
                cellData = new SettingCellData();
                settingCellDatas.add(cellData);
                teamKeys[j] = "more teams";
                adapter.addSection("نتیجه مسابقات ورزشی", new SettingCell(this, settingCellDatas, teamKeys));
            }
        }
        settingCellDatas = new ArrayList();
        // Five fixed contact rows, all marked isContactUs, with keys in the same order as their
        // cells.
        String[] contactKeys = new String[5];
        cellData = new SettingCellData();
        cellData.name = "پشتیبانی";
        contactKeys[0] = "support";
        cellData.isContactUs = true;
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "سایت";
        contactKeys[1] = "site";
        cellData.isContactUs = true;
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "نظر دهی";
        contactKeys[2] = "rate";
        cellData.isContactUs = true;
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "توییتر";
        contactKeys[3] = "twitter";
        cellData.isContactUs = true;
        settingCellDatas.add(cellData);
        cellData = new SettingCellData();
        cellData.name = "فیسبوک";
        contactKeys[4] = "facebook";
        cellData.isContactUs = true;
        settingCellDatas.add(cellData);
        adapter.addSection("تماس با ما", new SettingCell(this, settingCellDatas, contactKeys));
        // Scrolling is left to the ListView and its scroll bar is hidden; ShareCalculation sets
        // the divider styling before the list is attached.
        ListView view = new ListView(this);
        view.setVerticalScrollBarEnabled(false);
        view.setAdapter(adapter);
        ShareCalculation.setDividorForList(view);
        this.rootLayout.addView(view);
    }
}
