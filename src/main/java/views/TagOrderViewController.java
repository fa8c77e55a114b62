package views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.woxthebox.draglistview.DragListView;

import dataModels.Tag.PopularTagSelection;

import java.util.ArrayList;
import java.util.List;

import share.VariableStore;

/**
 * Popular tags in their saved order, reordered by dragging. Tags above the selected boundary are
 * the home tabs; each drop is saved through the shared PopularTagSelection and the home screen is
 * marked for a rebuild.
 */
public class TagOrderViewController extends Activity {

    private ItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_order_view);

        TextView backButton = (TextView) findViewById(R.id.toolbar_back);
        backButton.setText(" " + getString(R.string.icon_back) + "   ");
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
        titleTextView.setText("ترتیب نمایش موضوعات");
        titleTextView.setTextColor(VariableStore.getInstance().redColour());
        titleTextView.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());
        titleTextView.setTextSize(24);
        findViewById(R.id.main_toolbar).setBackgroundColor(VariableStore.getInstance().backGroundColor());

        final PopularTagSelection tagSelection = VariableStore.getInstance().getTagSelection();
        // A copy, so the adapter's own moves do not change the selection's list before changeIndex.
        List<String> tags = new ArrayList<>(tagSelection.getSelectedPopularTags());
        List<Integer> orders = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            orders.add(i);
        }
        adapter = new ItemAdapter(tags, orders, R.layout.tag_order_cell, R.id.item_layout, true) {
            @Override
            public void changeItemPosition(int fromPosition, int toPosition) {
                // The ids move with their tags, so the drag list keeps finding the dragged row.
                orders.add(toPosition, orders.remove(fromPosition));
                super.changeItemPosition(fromPosition, toPosition);
            }
        };

        DragListView dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        dragListView.setAdapter(adapter, false);
        dragListView.setCanDragHorizontally(false);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                if (fromPosition != toPosition) {
                    // changeIndex also moves the selected boundary when the tag crosses it, and
                    // saves.
                    tagSelection.changeIndex(toPosition, adapter.getItemList().get(toPosition));
                    VariableStore.getInstance().setUpdateApp(true);
                    // Rebinds so the dropped row shows its new selected colour.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
