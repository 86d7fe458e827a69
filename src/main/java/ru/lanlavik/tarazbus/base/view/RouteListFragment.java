/*
 * Shows the route list in a vertical RecyclerView backed by a RouteAdapter. When its view is
 * built, the fragment gets its GeneralDao from the application's ConfigComponent. Once the view
 * exists, it asks its presenter, built from that same GeneralDao, to load routes, and the results
 * come back through showRouteList.
 */
package ru.lanlavik.tarazbus.base.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import javax.inject.Inject;

import ru.lanlavik.tarazbus.MapApp;
import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.adapter.RouteAdapter;
import ru.lanlavik.tarazbus.base.presenter.RouteListPresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.util.ItemClickSupport;

public class RouteListFragment extends BaseFragment<RouteListFragment, RouteListPresenter<RouteListFragment>> implements RouteListPresenter.View {

    /**
     * Null until ButterKnife.bind runs in onCreateView, so every method touching it must run after
     * that.
     */
    @BindView(R.id.list_route)
    RecyclerView recyclerView;

    /**
     * Filled by the inject call in onCreateView; createPresenter reads it, so a presenter made
     * before that call gets null.
     */
    @Inject
    GeneralDao generalDao;

    private RouteAdapter routeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_list, container, false);

        ((MapApp) getActivity().getApplication()).getConfigComponent().inject(this);

        // Binding must follow inflation because it looks views up in rootView, and precede the
        // adapter setup below, which needs recyclerView.
        ButterKnife.bind(this, rootView);


        // showRouteList writes to this adapter, so calling it before onCreateView would fail on a
        // null adapter.
        routeAdapter = new RouteAdapter(getActivity());
        recyclerView.setAdapter(routeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes are requested only once the adapter is attached, so the results have a list to
        // land in.
        getPresenter().loadRoutes();
    }

    @Override
    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener onItemClickListener) {
        // Uses the bound recyclerView, so it is valid only after onCreateView.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClickListener);
    }

    @Override
    public RouteListPresenter<RouteListFragment> createPresenter() {
        return new RouteListPresenter<>(generalDao);
    }

    @Override
    public void showRouteList(List<Route> routeList) {
        routeAdapter.setRouteList(routeList);
        // Redraws every row, since no finer change details are given.
        routeAdapter.notifyDataSetChanged();
    }
}
