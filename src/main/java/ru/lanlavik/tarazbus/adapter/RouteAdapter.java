/*
 * Shows each route's name as one row in a RecyclerView, with the same item_name layout and holder
 * shape as the stop list. setRouteList only swaps the list reference. onBindViewHolder reads the
 * route at each position, and getItemCount turns a null list into zero rows.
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
import ru.lanlavik.tarazbus.domain.Route;

/**
 * One row per route, showing its name. Rows follow the list one for one, so a click position
 * indexes the same list. The caller notifies after setRouteList.
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private List<Route> routeList = new ArrayList<>();

    public RouteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRouteList(List<Route> routeList) {
        // Keeps the caller's own list object, so rows and count come from whatever that list holds
        // when the RecyclerView next binds or counts.
        this.routeList = routeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(routeList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so setRouteList(null) cannot make binding index into
        // null.
        return routeList == null ? 0 : routeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
