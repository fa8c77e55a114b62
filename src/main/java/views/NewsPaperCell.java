/*
 * Supplies the rows of a horizontal newspaper list. Each row shows one NewsPaper's image, loaded
 * from its url by the shared ImageLoader, and its name in the colour and bold font held by
 * VariableStore. The constructor copies every paper's url into imageUrls in list order, so a tap
 * on any image can pass the whole list and the tapped index to ImagePagerFragment. The titles
 * array only gives the ArrayAdapter its count, while the content comes from values at the same
 * position, so both must have the same length.
 */
package views;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import dataModels.NewsPaper;

import java.util.ArrayList;
import java.util.List;

import share.VariableStore;

public  class NewsPaperCell extends ArrayAdapter<String> {

    private final Context context;
    private List<NewsPaper> values;
    private View view;
    private NewsPaper newsPaper;
    /**
     * Index i holds values.get(i).url, so a row position is also a valid index into this list.
     */
    private ArrayList<String> imageUrls;

    public NewsPaperCell(Context context, List<NewsPaper> values, String[] titles) {
        super(context, R.layout.news_paper_cell, titles);
        this.context = context;
        this.values = values;
        imageUrls = new ArrayList<>();
        for (NewsPaper paper : values)
            imageUrls.add(paper.url);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.news_paper_cell, parent, false);
        view = rowView;
        view.setBackgroundColor(VariableStore.getInstance().backGroundColor());
        rowView.findViewById(R.id.newspaper_cell_layout).setBackgroundColor(VariableStore.getInstance().backGroundColor());
        // The outer layouts take the general background and the inner one takes the separate
        // newspaper background.
        rowView.findViewById(R.id.newspaper_layout).setBackgroundColor(VariableStore.getInstance().news_paper_bg());

        final ImageView iv = (ImageView) rowView.findViewById(R.id.newsPaperImage);

        NewsPaper paper = values.get(position);
        // The tag keeps the position so the pager can open at this image
        iv.setTag(position);
        ImageLoader.getInstance().displayImage(paper.url,iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is started through startActivity by class, so it has to be an
                // activity.
                Intent intent = new Intent(v.getContext(), ImagePagerFragment.class);
                // Unboxes the Integer tag back to the row position, e.g. 2 for the third paper.
                intent.putExtra("ImageNumber", (int) v.getTag());
                intent.putStringArrayListExtra("ImageList", imageUrls);
                v.getContext().startActivity(intent);
            }
        });
        newsPaper = paper;
        TextView tv = (TextView) rowView.findViewById(R.id.newsPaperName);
        tv.setText(paper.name, TextView.BufferType.SPANNABLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(VariableStore.getInstance().getRedPriceColour());
        tv.setTypeface(VariableStore.getInstance().getBahijiYekanBoldFont());


        return rowView;
    }
}
