/*
 * Shows one row per route, with the route's name and a comma-joined line of its schedule times.
 * The time formatting is delegated to ScheduleAdapter.timeText, so a missing date reads as the
 * approaching word in both lists. The adapter keeps the context rather than an inflater because
 * timeText needs the context to load its string.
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
import ru.lanlavik.tarazbus.domain.ScheduleElement;

/**
 * One row per route through a stop: the route's name and its next arrivals there, for example
 * "Approaching, 12:05, 12:20".
 */
public class RouteAdapterExtended extends RecyclerView.Adapter<RouteAdapterExtended.ViewHolder> {

    /**
     * Used both to inflate rows and to pass to timeText for string lookup.
     */
    private final Context context;
    private List<Route> routeList = new ArrayList<>();

    public RouteAdapterExtended(Context context) {
        this.context = context;
    }

    public void setRouteList(List<Route> routeList) {
        this.routeList = routeList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_name_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Route route = routeList.get(position);
        holder.name.setText(route.getName());
        // Built fresh on each bind, so a recycled holder never keeps the previous route's times.
        StringBuilder times = new StringBuilder();
        // The schedule list is transient and may never have been set for a route; a null list
        // leaves the time text empty.
        if (route.getScheduleElementList() != null) {
            for (ScheduleElement scheduleElement : route.getScheduleElementList()) {
                // The separator goes only before the second and later entries: one element gives
                // "12:05", and two give "12:05, 12:20" with no trailing comma.
                if (times.length() > 0) {
                    times.append(", ");
                }
                times.append(ScheduleAdapter.timeText(context, scheduleElement));
            }
        }
        // An empty builder clears the time view, which matters when this holder last showed
        // another route's times.
        holder.time.setText(times);
    }

    @Override
    public int getItemCount() {
        return routeList == null ? 0 : routeList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }
    }
}
