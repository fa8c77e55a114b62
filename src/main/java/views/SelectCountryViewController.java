/*
 * Shows the supported countries as a list and marks the stored selection. onCreate adds a ListView
 * to the root layout and calls refresh. refresh reads the supported-countries map and the
 * "SelectedCountry" setting, builds one SettingCellData per map entry and installs a new
 * SettingCell adapter. The adapter is given a reference to this activity.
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

import dataBaseSQL.appSetting.AppSetting;

import dataModels.SettingCellData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import share.ShareCalculation;
import share.VariableStore;

public class SelectCountryViewController extends Activity {

    private LinearLayout rootLayout;
    SettingCell settingCell;
    ListView list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_vc);

        rootLayout = (LinearLayout)this.findViewById(R.id.root_country_selection_layout);
        rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());

        // country list
        list = new ListView(this);
        list.setVerticalScrollBarEnabled(false);
        ShareCalculation.setDividorForList(list);
        rootLayout.addView(list);

        // Must run after the list exists and is attached, because refresh sets the adapter on it.
        refresh();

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
        titleTextView.setText("انتخاب کشور");
        titleTextView.setTextColor(VariableStore.getInstance().redColour());
        titleTextView.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        titleTextView.setTextSize(24);


        // answers
        Answers.getInstance().logCustom(new CustomEvent("Opened country selection View"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setBackgroundColor(VariableStore.getInstance().backGroundColor());


    }

    /**
     * Rebuilds the adapter from scratch, so it can be called again after the selection changes.
     * namesArray holds the map keys at the same index as their cell in cellDataList.
     */
    public void refresh() {
        // The map's values serve both as display names and as the values matched against the
        // stored setting.
        Map<String, Object> countries = VariableStore.getInstance().getSupportCountries();

        AppSetting countrySetting = new AppSetting();
        countrySetting.load("SelectedCountry",this);
        // Null when no country has been stored yet.
        String country = countrySetting.getValue();

        List<SettingCellData> cellDataList = new ArrayList<>();
        String[] namesArray = new String[countries.size()];
        int i=0;
        for (String name : countries.keySet()) {
            SettingCellData settingCellData = new SettingCellData();
            // geo is used as a regular-expression pattern: matches needs the whole lower-cased
            // setting to match it, e.g. a stored "IR" against "ir" gives true.
            String geo = (String)VariableStore.getInstance().getSupportCountries().get(name);

            settingCellData.name = (String)countries.get(name);
            // The null check keeps an unset setting from being lower-cased.
            settingCellData.isSelected = country!= null && country.toLowerCase().matches(geo.toLowerCase());
            // With no stored setting, the entry whose value is "ir" (any case) is marked selected
            // as the default.
            if(settingCellData.name.toLowerCase().matches("ir") && country == null) {
                settingCellData.isSelected = true;
            }
            settingCellData.isCountry = true;
            // Keys are stored at the same index i as their cell, which is how the adapter links a
            // row to its key.
            namesArray[i] = name;
            cellDataList.add(settingCellData);
            i = i+1;
        }
        settingCell = new SettingCell(this, cellDataList,namesArray);
        settingCell.selectCountryViewController = this;
        list.setAdapter(settingCell);
    }
}
