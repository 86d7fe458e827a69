/*
 * Shows one bus: its name, speed, how long ago its data was recorded, its first and last stop, and
 * a schedule list. onCreateView injects dependencies, binds views and installs the schedule
 * adapter. onViewCreated then reads the "busId" argument and asks the presenter to load it, and
 * the presenter answers through the BusPresenter.View callbacks. onResume and onPause start and
 * cancel the presenter's update timer, so updates arrive only while the fragment is resumed.
 */
package ru.lanlavik.tarazbus.base.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.lanlavik.tarazbus.MapApp;
import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.adapter.ScheduleAdapter;
import ru.lanlavik.tarazbus.base.presenter.BusPresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.ScheduleElement;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class BusFragment extends BaseFragment<BusFragment, BusPresenter<BusFragment>> implements BusPresenter.View {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.speed)
    TextView speed;

    @BindView(R.id.dataTime)
    TextView dataTime;

    @BindView(R.id.subTitle)
    TextView subTitle;

    @BindView(R.id.schedule_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    GeneralDao generalDao;

    @Inject
    NetworkService networkService;

    private ScheduleAdapter scheduleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus, container, false);
        MapApp app = (MapApp) getActivity().getApplication();
        // createPresenter builds the presenter from generalDao and networkService, so injection
        // must finish before the presenter is created.
        app.getConfigComponent().inject(this);

        // Fills the @BindView fields from the inflated layout; the adapter setup below
        // dereferences recyclerView, so it must come after this.
        ButterKnife.bind(this, view);
        scheduleAdapter = new ScheduleAdapter(getActivity());
        recyclerView.setAdapter(scheduleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void setBusStopClickListener(ItemClickSupport.OnItemClickListener listener) {
        // Needs recyclerView bound, so it can only work after onCreateView has run.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments Bundle; a missing "busId" key makes
        // getLong return 0, and that 0 is passed to loadBus.
        long busId = getArguments().getLong("busId");

        getPresenter().loadBus(busId);
    }

    @Override
    public BusPresenter<BusFragment> createPresenter() {
        return new BusPresenter<>(generalDao, networkService);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The swipe gesture is enabled only while refreshing, so the user cannot start a
        // pull-to-refresh, and hiding the spinner also disables the gesture.
        swipeRefreshLayout.setEnabled(refreshing);
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showBus(Bus bus) {
        // Posted with runOnUiThread so it can be called from a background thread; getActivity()
        // must still be non-null at that point.
        getActivity().runOnUiThread(() -> {
            title.setText(bus.getName());
            // The cast truncates a fractional speed, so 37.8 is shown as 37.
            speed.setText(getString(R.string.speed, (int) bus.getSpeed()));
            // Formats the time relative to now at one-second resolution; a date 90 seconds old
            // gives 90000 ms, which is shown as something like "1 minute ago".
            dataTime.setText(DateUtils.getRelativeTimeSpanString(bus.getDate().getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS));
        });
    }

    @Override
    public void showBusStops(BusStop first, BusStop last) {
        // Writes to the view directly, without runOnUiThread, so callers must already be on the
        // main thread; both stops must be non-null.
        subTitle.setText(first.getName() + "->" + last.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause pairs with scheduling on resume, so the timer never runs while the
        // fragment is off screen.
        getPresenter().updateTimerCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().updateTimerSchedule();
    }

    @Override
    public void showScheduleElementList(List<ScheduleElement> scheduleElementList, List<BusStop> busStops) {
        // Hands both lists to the adapter on the UI thread; getActivity() must be non-null when
        // this is called.
        getActivity().runOnUiThread(() -> {
            scheduleAdapter.setScheduleElementList(scheduleElementList, busStops);
        });
    }
}
