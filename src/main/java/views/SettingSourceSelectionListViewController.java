/*
 * Shows a settings screen that lists either news sources or news topics as selectable rows, chosen
 * by the IsSource intent extra. In source mode onCreate starts ReadSources and leaves the spinner
 * running, and the list is only built when updateSources is given an id-to-name map, whose ids it
 * sorts by name. In topic mode the spinner is hidden, addSources fills the shared sources field
 * with topic numbers, and the list is built at once. Both paths read selection state from a
 * controller held by VariableStore, picked by isAf_country, and put the rows in one SettingCell
 * section inside a SeparatedListAdapter. Both then finish with generalViewUpdate, which sets up
 * the toolbar.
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
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import dataModels.ReadSources;
import dataModels.SettingCellData;
import dataModels.SourceSelectionController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import share.ShareCalculation;
import share.VariableStore;

public class SettingSourceSelectionListViewController extends Activity {
    /**
     * Read once in onCreate and copied into every cell, so each row carries which of the two list
     * kinds it belongs to.
     */
    private boolean isSource;
    CircleProgressBar progress;
    private LinearLayout rootLayout;
    SourceSelectionController sourceSelectionController;
    /**
     * Topic numbers in display order, filled only by addSources; the topic loop in onCreate reads
     * it, so it must be filled before that loop runs.
     */
    List<Integer> sources = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_full_team_list);
        // A missing extra counts as source mode.
        this.isSource = getIntent().getBooleanExtra("IsSource", true);
        this.progress = (CircleProgressBar) findViewById(R.id.progressBar);
        // The spinner starts before any data exists; in source mode it keeps running until
        // updateSources hides it.
        this.progress.onAnimationStart();
        this.progress.setColorSchemeColors(new int[]{VariableStore.getInstance().redColour()});
        this.rootLayout = (LinearLayout) findViewById(R.id.root_setting_teamList_layout);
        if (this.isSource) {
            // Returning here skips all topic setup, so no list view is added and the toolbar is
            // not styled until updateSources runs.
            new ReadSources(this).execute(new Void[0]);
            return;
        }
        // The bar keeps its layout space.
        this.progress.setVisibility(View.INVISIBLE);
        addSources();
        // Topic mode uses the topic controller, while updateSources uses the source controller,
        // though both have the same SourceSelectionController type.
        this.sourceSelectionController = VariableStore.getInstance().isAf_country() ? VariableStore.getInstance().getAf_topicSelectionController() : VariableStore.getInstance().getTopicSelectionController();
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        this.rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        // With no controller the adapter gets no section, but the empty ListView is still added
        // and the toolbar still set, so the screen shows a blank list rather than failing.
        if (this.sourceSelectionController != null) {
            int i = 0;
            List<SettingCellData> settingCellDatas = new ArrayList();
            // rowKeys runs parallel to settingCellDatas, so entry i is the id of cell i, and both
            // are sized to sources.
            String[] rowKeys = new String[this.sources.size()];
            for (Integer topicNo : this.sources) {
                SettingCellData cellData = new SettingCellData();
                cellData.name = ShareCalculation.nameForTopic(topicNo.intValue(), VariableStore.getInstance().isAf_country());
                // Selection is looked up by topic number, the same value stored in sourceNo and
                // used as the row key.
                cellData.isSelected = this.sourceSelectionController.iselected(topicNo.intValue());
                cellData.sourceNo = topicNo.intValue();
                cellData.isSource = this.isSource;
                rowKeys[i] = Integer.toString(topicNo.intValue());
                settingCellDatas.add(cellData);
                i++;
            }
            adapter.addSection("لیست موضوعات", new SettingCell(this, settingCellDatas, rowKeys));
        }
        ListView view = new ListView(this);
        view.setVerticalScrollBarEnabled(false);
        view.setAdapter(adapter);
        ShareCalculation.setDividorForList(view);
        this.rootLayout.addView(view);
        generalViewUpdate("انتخاب موضوع خبری");
    }

    /**
     * Builds the source list from a map of source id (decimal text) to display name, ordered by
     * name via sort(Map). Each call adds another ListView to rootLayout without removing earlier
     * ones.
     */
    public void updateSources(Map<String, String> sourcesMap) {
        this.progress.setVisibility(View.INVISIBLE);
        SeparatedListAdapter adapter = new SeparatedListAdapter(this);
        this.rootLayout.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        this.sourceSelectionController = VariableStore.getInstance().isAf_country() ? VariableStore.getInstance().getAf_sourceSelectionController() : VariableStore.getInstance().getSourceSelectionController();
        int i = 0;
        List<SettingCellData> settingCellDatas = new ArrayList();
        // Sized to the map, and sort(Map) returns every key once, so each slot is filled in name
        // order.
        String[] rowKeys = new String[sourcesMap.size()];
        for (String id : sort(sourcesMap)) {
            SettingCellData cellData = new SettingCellData();
            cellData.name = sourcesMap.get(id);
            // The id is parsed twice, for the lookup and for sourceNo; a non-numeric key throws
            // NumberFormatException here.
            cellData.isSelected = this.sourceSelectionController.iselected(Integer.parseInt(id));
            cellData.sourceNo = Integer.parseInt(id);
            cellData.isSource = this.isSource;
            rowKeys[i] = id;
            settingCellDatas.add(cellData);
            i++;
        }
        adapter.addSection("لیست منابع", new SettingCell(this, settingCellDatas, rowKeys));
        ListView view = new ListView(this);
        view.setVerticalScrollBarEnabled(false);
        view.setAdapter(adapter);
        ShareCalculation.setDividorForList(view);
        this.rootLayout.addView(view);
        generalViewUpdate("انتخاب منابع خبری");
    }

    /**
     * Styles the toolbar with the given title, wires the back button to finish the activity, and
     * logs a custom analytics event, so the event fires once per list build.
     */
    private void generalViewUpdate(String name) {
        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        // Pads the back icon glyph with one space before and three after, as on the main settings
        // screen.
        backButton.setText(new StringBuilder(" ").append(getString(R.string.icon_back)).append("   ").toString());
        backButton.setTextColor(VariableStore.getInstance().redColour());
        backButton.setTypeface(VariableStore.getInstance().getHoloIconFont());
        backButton.setTextSize(30.0f);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingSourceSelectionListViewController.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.toolbar_title);
        tv_title.setText(name);
        tv_title.setTextColor(VariableStore.getInstance().redColour());
        tv_title.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        tv_title.setTextSize(24.0f);
        Answers.getInstance().logCustom(new CustomEvent("Opened source selection View"));
        findViewById(R.id.main_toolbar).setBackgroundColor(VariableStore.getInstance().backGroundColor());
    }

    /**
     * Appends numbers to sources without clearing it first, so a second call would duplicate every
     * entry. From onCreate it runs with isSource false, so only the topic branches apply: topics 1
     * to 7 when isAf_country is set, else 1 to 8, kept in numeric order with no name sort.
     */
    private void addSources() {
        if (VariableStore.getInstance().isAf_country()) {
            int i;
            if (this.isSource) {
                this.sources.add(Integer.valueOf(3));
                for (i = 101; i < 120; i++) {
                    this.sources.add(Integer.valueOf(i));
                }
                sort();
                return;
            }
            for (i = 1; i < 8; i++) {
                this.sources.add(Integer.valueOf(i));
            }
            return;
        }
        int i;
        if (this.isSource) {
            for (i = 1; i < 18; i++) {
                this.sources.add(Integer.valueOf(i));
            }
            this.sources.add(Integer.valueOf(30));
            this.sources.add(Integer.valueOf(36));
            this.sources.add(Integer.valueOf(37));
            this.sources.add(Integer.valueOf(38));
            this.sources.add(Integer.valueOf(40));
            this.sources.add(Integer.valueOf(42));
            this.sources.add(Integer.valueOf(43));
            this.sources.add(Integer.valueOf(44));
            this.sources.add(Integer.valueOf(45));
            this.sources.add(Integer.valueOf(46));
            this.sources.add(Integer.valueOf(47));
            this.sources.add(Integer.valueOf(50));
            this.sources.add(Integer.valueOf(54));
            this.sources.add(Integer.valueOf(55));
            this.sources.add(Integer.valueOf(56));
            this.sources.add(Integer.valueOf(57));
            this.sources.add(Integer.valueOf(58));
            this.sources.add(Integer.valueOf(59));
            this.sources.add(Integer.valueOf(60));
            this.sources.add(Integer.valueOf(61));
            this.sources.add(Integer.valueOf(62));
            this.sources.add(Integer.valueOf(63));
            this.sources.add(Integer.valueOf(64));
            this.sources.add(Integer.valueOf(65));
            this.sources.add(Integer.valueOf(66));
            this.sources.add(Integer.valueOf(67));
            this.sources.remove(this.sources.indexOf(14));
            sort();
            return;
        }
        for (i = 1; i < 9; i++) {
            this.sources.add(Integer.valueOf(i));
        }
    }

    /**
     * Orders sources by the name from ShareCalculation.nameForSource, in place. For each position
     * i it scans later entries and swaps whenever the name at i is greater, so the smallest name
     * ends up at i. For names c, a, b: at i=0, c and a swap giving a, c, b; at i=1, c and b swap
     * giving a, b, c. Names are looked up again on every comparison, so the cost grows with the
     * square of the list size.
     */
    private void sort() {
        for (int i = 0; i < this.sources.size(); i++) {
            int sourceNo = this.sources.get(i);
            String selectedName = ShareCalculation.nameForSource(sourceNo);
            for (int j = i + 1; j < this.sources.size(); j++) {
                int nextSourceNo = this.sources.get(j);
                String nextName = ShareCalculation.nameForSource(nextSourceNo);
                // String.compareTo orders by UTF-16 code units, not by locale rules, so Persian
                // and Latin names sort by raw character value.
                if (selectedName.compareTo(nextName) > 0) {
                    this.sources.set(i, Integer.valueOf(nextSourceNo));
                    this.sources.set(j, Integer.valueOf(sourceNo));
                    // After a swap, later comparisons must use the value now at i, or a larger
                    // name could be swapped back into place.
                    selectedName = nextName;
                    sourceNo = nextSourceNo;
                }
            }
        }
    }

    /**
     * Returns the map's keys ordered by their values, using the same swap scheme as sort(): each
     * pass moves the smallest remaining value to position i. The map itself is not changed.
     */
    private List<String> sort(Map<String, String> sourcesMap) {
        List<String> keys = new ArrayList(sourcesMap.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String selectedValue = sourcesMap.get(key);
            for (int j = i + 1; j < keys.size(); j++) {
                String nextKey = keys.get(j);
                String nextValue = sourcesMap.get(nextKey);
                // Equal values give zero and are never swapped with each other directly, but an
                // earlier swap can still change their relative order.
                if (selectedValue.compareTo(nextValue) > 0) {
                    keys.set(i, nextKey);
                    keys.set(j, key);
                    key = nextKey;
                    selectedValue = nextValue;
                }
            }
        }
        // The list holds each key exactly once, because it is a copy of keySet that is only
        // reordered by paired swaps.
        return keys;
    }
}
