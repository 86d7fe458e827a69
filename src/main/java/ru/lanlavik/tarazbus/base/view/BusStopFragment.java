/*
 * Shows one bus stop: its name and a list of routes. onCreateView injects dependencies, binds
 * views, installs the route adapter and starts with swipe-to-refresh disabled. onViewCreated reads
 * the "busStopId" argument and asks the presenter to load it, and the presenter replies through
 * the BusStopPresenter.View callbacks. onResume and onPause schedule and cancel the presenter's
 * update timer.
 */
package ru.lanlavik.tarazbus.base.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import javax.inject.Inject;

import ru.lanlavik.tarazbus.MapApp;
import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.adapter.RouteAdapterExtended;
import ru.lanlavik.tarazbus.base.presenter.BusStopPresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.network.NetworkService;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class BusStopFragment extends BaseFragment<BusStopFragment, BusStopPresenter<BusStopFragment>> implements BusStopPresenter.View {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.route_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    GeneralDao generalDao;

    @Inject
    NetworkService networkService;

    private RouteAdapterExtended routeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_stop, container, false);
        MapApp app = (MapApp) getActivity().getApplication();
        // Must run before the presenter is created, because createPresenter passes the injected
        // generalDao and networkService to it.
        app.getConfigComponent().inject(this);

        ButterKnife.bind(this, view);
        routeAdapter = new RouteAdapterExtended(getActivity());
        recyclerView.setAdapter(routeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The gesture stays off until setRefreshing(true) turns it on, so the user cannot pull to
        // refresh.
        swipeRefreshLayout.setEnabled(false);

        return view;
    }

    @Override
    public void setRouteClickListener(ItemClickSupport.OnItemClickListener listener) {
        // Works only once onCreateView has bound recyclerView.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An arguments Bundle is required; without a "busStopId" key getLong yields 0, and that 0
        // is what gets loaded.
        long busStopId = getArguments().getLong("busStopId");

        getPresenter().loadBusStop(busStopId);
    }

    @Override
    public BusStopPresenter<BusStopFragment> createPresenter() {
        return new BusStopPresenter<>(generalDao, networkService);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The spinner and the gesture switch together: setRefreshing(false) hides the spinner and
        // disables the pull again.
        swipeRefreshLayout.setEnabled(refreshing);
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showBusStop(BusStop busStop) {
        // Sets the text directly, so callers must be on the main thread.
        title.setText(busStop.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's timer runs only between onResume and onPause.
        getPresenter().updateTimerCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().updateTimerSchedule();
    }

    @Override
    public void showRouteList(List<Route> routeList) {
        // Posted to the UI thread so that a background caller is allowed; the activity must still
        // be attached.
        getActivity().runOnUiThread(() -> {
            routeAdapter.setRouteList(routeList);
        });
    }
}
