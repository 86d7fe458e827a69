package ru.lanlavik.tarazbus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.ScheduleElement;

/**
 * One row per schedule element of a bus: the stop's name and the arrival time there, or the
 * approaching word for the element without a date.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {

    private final Context context;
    private List<ScheduleElement> scheduleElementList = new ArrayList<>();

    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rows follow scheduleElementList only; the route's stop list is accepted but not shown.
     */
    public void setScheduleElementList(List<ScheduleElement> scheduleElementList, List<BusStop> busStopList) {
        this.scheduleElementList = scheduleElementList;
        notifyDataSetChanged();
    }

    /**
     * HH:mm in the default time zone, or the approaching word when the element has no date.
     */
    static String timeText(Context context, ScheduleElement scheduleElement) {
        if (scheduleElement.getDate() == null) {
            return context.getString(R.string.approaching);
        }
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(scheduleElement.getDate());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_name_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduleElement scheduleElement = scheduleElementList.get(position);
        BusStop busStop = scheduleElement.getBusStop();
        holder.name.setText(busStop == null ? "" : busStop.getName());
        holder.time.setText(timeText(context, scheduleElement));
    }

    @Override
    public int getItemCount() {
        return scheduleElementList == null ? 0 : scheduleElementList.size();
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
