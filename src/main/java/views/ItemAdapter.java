/*
 * A drag-and-drop list adapter for tag names. It colours each row by whether the shared
 * popular-tag selection marks that tag as selected. It takes its stable item ids from a separate
 * list of order values that runs parallel to the tag list.
 */
package views;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.valvirel.dakke.R;

import com.woxthebox.draglistview.DragItemAdapter;

import dataModels.Tag.PopularTagSelection;

import java.util.ArrayList;
import java.util.List;

import share.VariableStore;

class ItemAdapter extends DragItemAdapter<String, ItemAdapter.ViewHolder> {
    PopularTagSelection tagSelection;
    /**
     * Parallel to the item list: getItemId(position) returns orders.get(position), so it needs at
     * least as many entries as items, each distinct, for stable ids to hold.
     */
    List<Integer> orders = new ArrayList<>();

    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    ItemAdapter(List<String> list, List<Integer> orders, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        setHasStableIds(true);
        setItemList(list);

        this.orders = orders;

        // The selection is taken from the store once at construction; rows are coloured against
        // this instance at every bind.
        tagSelection = VariableStore.getInstance().getTagSelection();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String text = mItemList.get(position);
        holder.mText.setText(text);
        // Tagging the row view with its text lets drag callbacks identify the item from the view
        // alone.
        holder.itemView.setTag(mItemList.get(position));

        // Selected tags get a green background and all others a red one, recomputed on each bind.
        if (tagSelection.isSelected(text)) {
            holder.layout.setBackgroundColor(Color.parseColor("#009900"));
        } else {
            holder.layout.setBackgroundColor(Color.parseColor("#cc0000"));
        }
    }

    @Override
    public long getItemId(int position) {
        return orders.get(position);
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        TextView mText;
        LinearLayout layout;

        ViewHolder(final View itemView) {
            // The grab handle id and the long-press flag go to the library holder, which decides
            // how a drag starts.
            super(itemView, mGrabHandleId, mDragOnLongPress);

            mText = (TextView) itemView.findViewById(R.id.text);
            mText.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
            mText.setTextColor(Color.WHITE);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }

        @Override
        public void onItemClicked(View view) {

        }

        @Override
        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
