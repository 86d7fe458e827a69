/*
 * Shows one route: its name, a subtitle made of the first and last stops, and the list of its
 * stops. onCreateView injects generalDao, binds views and installs the stop adapter; onViewCreated
 * reads the "routeId" argument and asks the presenter to load it. The presenter answers through
 * the RoutePresenter.View callbacks, which update the views directly, so they must be called on
 * the main thread.
 */
package ru.lanlavik.tarazbus.base.view;

import android.os.Bundle;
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
import ru.lanlavik.tarazbus.adapter.BusStopAdapter;
import ru.lanlavik.tarazbus.base.presenter.RoutePresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class RouteFragment extends BaseFragment<RouteFragment, RoutePresenter<RouteFragment>> implements RoutePresenter.View {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subTitle)
    TextView subTitle;

    @BindView(R.id.bus_stop_list)
    RecyclerView recyclerView;

    @Inject
    GeneralDao generalDao;

    private BusStopAdapter busStopAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        MapApp app = (MapApp) getActivity().getApplication();
        // Injection has to come before presenter creation, since createPresenter passes generalDao
        // to RoutePresenter.
        app.getConfigComponent().inject(this);

        ButterKnife.bind(this, view);
        busStopAdapter = new BusStopAdapter(getActivity());
        recyclerView.setAdapter(busStopAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    /**
     * Attaches the listener through ItemClickSupport to the same recyclerView as
     * setBusStopClickListener, and needs the view already bound.
     */
    public void setRouteClickListener(ItemClickSupport.OnItemClickListener listener) {
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An arguments Bundle is required; a missing "routeId" key gives 0, which is then loaded.
        long routeId = getArguments().getLong("routeId");

        getPresenter().loadRoute(routeId);
    }

    @Override
    public RoutePresenter<RouteFragment> createPresenter() {
        // Only generalDao is needed here; this presenter gets no network service.
        return new RoutePresenter<>(generalDao);
    }


    @Override
    public void showRoute(Route route) {
        title.setText(route.getName());
    }

    @Override
    public void showBusStopList(List<BusStop> busStopList) {
        // The adapter receives the list even when it is empty.
        busStopAdapter.setBusStopList(busStopList);

        // The subtitle is set only for a non-empty list, so an empty list keeps the previous text;
        // a single stop named A gives "A->A".
        if (busStopList.size() > 0)
            subTitle.setText(busStopList.get(0).getName() + "->" + busStopList.get(busStopList.size() - 1).getName());

    }

    @Override
    public void setBusStopClickListener(ItemClickSupport.OnItemClickListener listener) {
        // Needs recyclerView bound by onCreateView before it is called.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(listener);
    }
}
