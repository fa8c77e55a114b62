/*
 * Adapts a list of strings to list rows, inflating a fresh league_cell row for each position and
 * styling its label the same way each time. The first numberOfSelected positions get the green
 * background from VariableStore, and all later ones get the red.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.valvirel.dakke.R;

import java.util.List;

import share.VariableStore;

public class TopicCell extends ArrayAdapter<String> {
    private final Context context;
    public List<String> popularTags;
    /**
     * Count of leading positions drawn as selected; with 3 and five items, positions 0 to 2 are
     * green and 3 and 4 red.
     */
    public int numberOfSelected = 0;

    public TopicCell(Context context, List<String> values, int numberOfSelected) {
        super(context, R.layout.league_cell, values);
        this.popularTags = values;
        this.context = context;
        this.numberOfSelected = numberOfSelected;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so nothing from a previous position carries over.
        View rowView = inflater.inflate(R.layout.league_cell, parent, false);
        TextView labelView = (TextView) rowView.findViewById(R.id.textValueLabel);
        labelView.setText(popularTags.get(position), TextView.BufferType.SPANNABLE);
        labelView.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        labelView.setTextColor(Color.BLACK);

        if (position < numberOfSelected) {
            rowView.setBackgroundColor(VariableStore.getInstance().getGreenColour());
        } else {
            rowView.setBackgroundColor(VariableStore.getInstance().getRedColour());
        }
        return rowView;
    }
}
