/*
 * Builds each row of a horizontal price list from the PriceScore at the same position. The row
 * shows the name in black, and the price and unit in white on a background coloured by the price
 * trend. The titles array only sets the adapter's count, so it must be as long as values.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.valvirel.dakke.R;

import dataModels.PriceScore;
import dataModels.PriceTrend;

import java.util.List;

import share.VariableStore;

public  class PriceCell extends ArrayAdapter<String> {

    private final Context context;
    private List<PriceScore> values;
    private View view;

    public PriceCell(Context context, List<PriceScore> values, String[] titles) {
        super(context, R.layout.price_cell, titles);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.price_cell, parent, false);
        view = rowView;
        view.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        rowView.findViewById(R.id.price_cell_layout).setBackgroundColor(VariableStore.getInstance().backGroundColor());
        // The inner layout uses the newspaper background colour and the outer ones use the general
        // background.
        rowView.findViewById(R.id.price_layout).setBackgroundColor(VariableStore.getInstance().news_paper_bg());

        PriceScore p = values.get(position);

        TextView tvName = (TextView) rowView.findViewById(R.id.priceName);
        TextView tvValue = (TextView) rowView.findViewById(R.id.priceValue);

        tvName.setText(p.name, TextView.BufferType.SPANNABLE);

        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setTextColor(Color.BLACK);
        tvName.setTypeface(VariableStore.getInstance().getBahijiYekanFont());

        // Price and unit are joined with one space, e.g. price 120 and unit "kg" show as "120 kg".
        tvValue.setText(p.price + " " + p.unit, TextView.BufferType.SPANNABLE);

        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        tvValue.setBackgroundColor(getBGColour(p.trend));
        tvValue.setTextColor(Color.WHITE);
        tvValue.setTypeface(VariableStore.getInstance().getBahijiYekanFont());

        return rowView;
    }

    /**
     * Down maps to red, NoChange to light gray and Up to dark green, and any other constant falls
     * through to the store's gray. A null trend throws NullPointerException at the switch.
     */
    private int getBGColour(PriceTrend t)
    {
        switch (t)
        {
            case Down:
            {
                return Color.rgb(255,59,48);
            }
            case NoChange:
            {
                return Color.rgb(200,200,200);
            }
            case Up:
            {
                return Color.rgb(79,93,47);
            }
        }

        return VariableStore.getInstance().getGrayColour();
    }
}
