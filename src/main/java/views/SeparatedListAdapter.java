/*
 * Joins several child adapters into one list, putting a header row before each section. Sections
 * keep the order in which addSection is called, and headers holds their titles in the same order,
 * so header k is drawn by the headers adapter at position k. Each position-based method walks the
 * sections and subtracts each section's size, which is its child count plus one for the header,
 * until the position falls inside one.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import co.valvirel.dakke.R;

import java.util.LinkedHashMap;
import java.util.Map;

import share.VariableStore;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, which every position walk relies on.
     */
    public final Map<String,Adapter> sections = new LinkedHashMap<String,Adapter>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.list_header);
    }

    /**
     * Adding an existing title again replaces its adapter in sections but appends a second entry
     * to headers.
     */
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    public Object getItem(int position) {
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            // Example with sections A (2 items) and B (3): positions 0 and 3 are headers; for
            // getItem(4), A has size 3, so the position becomes 1 and B returns its item 0.
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0) return section;
            if(position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        // Positions past the last section give null.
        return null;
    }

    public int getCount() {
        int total = 0;
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        // For the example above this is (2+1)+(3+1)=7.
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // The 1 is the single type shared by all headers.
        int total = 1;
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if(position == 0) return TYPE_SECTION_HEADER;
            // Child types are shifted past the header type and past the earlier sections' types,
            // e.g. with one type per section A's items are 1 and B's are 2.
            if(position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 for a position past every section.
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                // section header
                BahijiYekanFontTextView headerView = (BahijiYekanFontTextView)headers.getView(sectionnum, convertView, parent);
                if(VariableStore.getInstance().getNightMode()){
                    headerView.setTextColor(Color.WHITE);
                }
                return headerView;
            }
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flat list position.
        return position;
    }

}
