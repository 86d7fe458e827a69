/*
 * Shows each stop's name as one row in a RecyclerView. setBusStopList replaces the list and
 * triggers a full redraw. onCreateViewHolder inflates the shared item_name row, and
 * onBindViewHolder copies the name at the row's position into the holder. getItemCount treats a
 * null list as empty, so passing null gives zero rows rather than an exception.
 */
package ru.lanlavik.tarazbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.domain.BusStop;

/**
 * One row per bus stop, showing its name, in list order.
 */
public class BusStopAdapter extends RecyclerView.Adapter<BusStopAdapter.ViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row this adapter inflates.
     */
    private final LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows before the first setBusStopList call.
     */
    private List<BusStop> busStopList = new ArrayList<>();

    public BusStopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setBusStopList(List<BusStop> busStopList) {
        this.busStopList = busStopList;
        // Without this full redraw the RecyclerView keeps drawing the rows and count it had for
        // the previous list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself; passing parent
        // still applies its layout params to the row.
        return new ViewHolder(inflater.inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(busStopList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return busStopList == null ? 0 : busStopList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
