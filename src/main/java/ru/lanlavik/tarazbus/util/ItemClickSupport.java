/*
 * Turns taps on RecyclerView rows into one callback carrying the row's adapter position. The
 * constructor stores the instance in the view's tag and gives each child attached afterwards the
 * same click listener. That listener asks the recycler which holder owns the tapped view and
 * forwards its position to whatever listener setOnItemClickListener last set; with none set, taps
 * are ignored.
 */
package ru.lanlavik.tarazbus.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.lanlavik.tarazbus.R;

/**
 * Row clicks for a RecyclerView: each row's click reports its adapter position.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position comes from the holder, so it follows adapter changes; while an
                // update is pending it can be RecyclerView.NO_POSITION (-1).
                int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Keeping the instance under this tag lets addTo hand it back on later calls instead of
        // building a second one.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Gives the recycler's one support object, made on the first call.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
