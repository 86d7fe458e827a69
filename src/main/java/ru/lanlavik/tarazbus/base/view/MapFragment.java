/*
 * Shows bus stops, live buses and one selected route on a Google map, acting as the view that
 * MapPresenter drives through the MapPresenter.View calls. Once the map is ready, the presenter is
 * asked to load data and then adds stops and buses. Each marker is kept in a wrapper indexed by
 * map marker id, for click routing, and by domain id, for later updates. Camera zoom is split into
 * three zones, and a zone change decides which stops, full bus arrows, labels and small bus icons
 * show, combined with each wrapper's own flag and a one-hour freshness rule for buses. A shown
 * route adds a polyline plus highlighted stops that live outside the id maps. Lifecycle callbacks
 * are forwarded to the embedded MapView.
 */
package ru.lanlavik.tarazbus.base.view;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import ru.lanlavik.tarazbus.MapApp;
import ru.lanlavik.tarazbus.PermissionUtils;
import ru.lanlavik.tarazbus.R;
import ru.lanlavik.tarazbus.base.presenter.MapPresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.event.ShowRouteListEvent;
import ru.lanlavik.tarazbus.map.MarkerWrapper;
import ru.lanlavik.tarazbus.util.ColorPicker;

/**
 * Serves as the presenter's view and as the receiver of the asynchronous map-ready callback; map
 * operations depend on mMap, which stays null until onMapReady sets it.
 */
public class MapFragment extends BaseFragment<MapFragment, MapPresenter<MapFragment>> implements MapPresenter.View, OnMapReadyCallback {
    @Inject
    GeneralDao generalDao;

    /**
     * Looked up with findViewById in onCreateView rather than bound, and handed the fragment
     * lifecycle calls that a MapView needs in order to draw.
     */
    MapView mapView;
    @BindView(R.id.mapContainer)
    RelativeLayout mapContainer;
    @BindView(R.id.route_list)
    FrameLayout routeListButton;
    @BindView(R.id.gps)
    FrameLayout gpsButton;
    @BindView(R.id.zoomIn)
    FrameLayout zoomIn;
    @BindView(R.id.zoomOut)
    FrameLayout zoomOut;

    private GoogleMap mMap;
    private UiSettings mUiSettings;
    /**
     * Request code for location permission request.
     */
    public static final int MY_LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Zoom seen at the previous camera move; setBusVisibility compares its zone with the current
     * one. It starts at 0, which is zone 1, so the first move at the start zoom of 12 (zone 2)
     * applies zone 2 visibility.
     */
    private float lastZoom = 0f;

    /**
     * Flag indicating whether the location permission has been denied.
     */
    private boolean mLocationPermissionDenied = false;


    /**
     * Camera target used when the map starts, at zoom level 12.
     */
    private static final LatLng START_COORDINATES = new LatLng(42.8983715, 71.3979891);

    /**
     * Ordinary stop markers keyed by Google Map marker id, so a click can be routed to its stop;
     * busStopIdMap holds the same wrappers keyed by stop id. Highlighted route stops and the
     * selected stop are kept out of both maps.
     */
    private Map<String, MarkerWrapper<BusStop>> markerIdMap;
    private Map<Long, MarkerWrapper<BusStop>> busStopIdMap;
    /**
     * Bus wrappers keyed by the id of their full arrow marker, used for click routing and bulk
     * visibility changes; busIdMap holds the same wrappers keyed by bus id for updates.
     */
    private Map<String, MarkerWrapper<Bus>> busMarkerIdMap;
    private Map<Long, MarkerWrapper<Bus>> busIdMap;
    /**
     * Single marker added by showBusStop with onlyStop set; each new one replaces the last, and
     * clicks on it reach no listener.
     */
    private Marker selectedBusStop;

    /**
     * Marker options per bus id, so each bus's icons are drawn once; the cache is kept across
     * clearAll.
     */
    Map<Long, BusMarkersWrapper> busMarkerCache;
    private Polyline routePolyline;

    private MapPresenter.MarkerClickListener<BusStop> busStopClickListener;
    private MapPresenter.MarkerClickListener<Bus> busClickListener;
    /**
     * Stops drawn for the shown route; they appear from zoom 10, while ordinary stops wait for
     * zoom 14.
     */
    private List<MarkerWrapper<BusStop>> highlightedBusStopList;

    @OnClick(R.id.route_list)
    public void showRouteList() {
        EventBus.getDefault().post(new ShowRouteListEvent());
    }

    @OnClick(R.id.zoomIn)
    public void zoomIn() {
        // Steps one zoom level from the current camera zoom; clicks are ignored until the map is
        // ready.
        if (mMap != null)
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom + 1));
    }

    @OnClick(R.id.zoomOut)
    public void zoomOut() {
        if (mMap != null)
            mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getCameraPosition().zoom - 1));
    }

    @OnClick(R.id.gps)
    public void setMyLocation() {
        // getMyLocation stays null until the location layer has a fix, so the button does nothing
        // before then; zoom 13 lands in zone 2, which shows small bus icons and highlighted stops.
        if (mMap != null && mMap.getMyLocation() != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), 13));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {
        Log.w("LoadingView", "onCreate");
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        ((MapApp) getActivity().getApplication()).getConfigComponent().inject(this);
        markerIdMap = new HashMap<>();
        busStopIdMap = new HashMap<>();
        busMarkerIdMap = new HashMap<>();
        busIdMap = new HashMap<>();
        busMarkerCache = new HashMap<>();
        // Kept hidden until location permission is found granted, in onMapReady or enableLocation.
        gpsButton.setVisibility(View.INVISIBLE);

        highlightedBusStopList = new ArrayList<>();
        mapView = view.findViewById(R.id.mapView);
        // MapView needs onCreate before use, and it is resumed here at once as well as in
        // onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        try {
            // Failures are only printed; getMapAsync is still called.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onMapReady arrives later; until then mMap is null and map actions are skipped or
        // unavailable.
        mapView.getMapAsync(this);

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mUiSettings = mMap.getUiSettings();

        // Enable MyLocation Layer of Google Map
        if (ContextCompat.checkSelfPermission(this.getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // With permission granted, the location layer and gps button are turned on; otherwise
            // a request is sent and enableLocation later handles the outcome.
            mMap.setMyLocationEnabled(true);
            gpsButton.setVisibility(View.VISIBLE);
        } else
            requestLocationPermission(MY_LOCATION_PERMISSION_REQUEST_CODE);

        // Top padding of 50 px shifts the map's centre and its own elements down. The built-in
        // zoom, compass, location and toolbar controls are off while the layout's zoomIn, zoomOut
        // and gps buttons do these jobs.
        mMap.setPadding(0, 50, 0, 0);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);

        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setMapToolbarEnabled(false);

        // Move the camera to the start position
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(START_COORDINATES, 12));
        // The camera is already at zoom 12 when loading starts, since showBusStop and showBus
        // decide initial visibility from the current zoom.
        getPresenter().loadData();
        // Clicks go first to ordinary stops, then to buses, then to highlighted stops found by a
        // linear search of the list. Returning true consumes every click, so the map never opens
        // an info window or recenters on its own.
        mMap.setOnMarkerClickListener(marker -> {
            if (busStopClickListener != null && markerIdMap.containsKey(marker.getId())) {
                busStopClickListener.onMarkerClicked(markerIdMap.get(marker.getId()));
            } else if (busClickListener != null && busMarkerIdMap.containsKey(marker.getId())) {
                busClickListener.onMarkerClicked(busMarkerIdMap.get(marker.getId()));
            } else {
                for (MarkerWrapper<BusStop> highligted : highlightedBusStopList) {
                    if (highligted.getMarker().getId().equals(marker.getId())) {
                        busStopClickListener.onMarkerClicked(highligted);
                        return true;
                    }
                }
            }
            return true;
        });

        // A tap on empty map is handed to the presenter to reset its state.
        mMap.setOnMapClickListener(latLng -> getPresenter().resetState());

        // Runs on every camera move, but setBusVisibility only touches markers when the zoom zone
        // changes.
        mMap.setOnCameraMoveListener(() -> setBusVisibility());

    }

    /**
     * Re-applies marker visibility only when the zoom zone differs from that of lastZoom. Zone 1
     * hides every stop and bus marker. Zone 2 shows highlighted stops and the small icons of buses
     * whose wrapper is visible. Zone 3 shows ordinary stops and full arrows with labels per
     * wrapper flag. Example: moving from 13.5 to 14.2 goes from zone 2 to 3, so small icons hide
     * and arrows show.
     */
    private void setBusVisibility() {
        float zoom = mMap.getCameraPosition().zoom;
        if (getZoomZone(zoom) != getZoomZone(lastZoom)) {
            switch (getZoomZone(zoom)) {
                case 1:
                    for (MarkerWrapper<BusStop> value : markerIdMap.values()) {
                        value.getMarker().setVisible(false);
                    }
                    for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
                        value.getMarker().setVisible(false);
                        value.getLabel().setVisible(false);
                        value.getSmallMarker().setVisible(false);
                    }
                    for (MarkerWrapper<BusStop> value : highlightedBusStopList) {
                        value.getMarker().setVisible(false);
                    }
                    break;
                case 2:
                    for (MarkerWrapper<BusStop> value : markerIdMap.values()) {
                        value.getMarker().setVisible(false);
                    }
                    for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
                        value.getMarker().setVisible(false);
                        value.getLabel().setVisible(false);
                        value.getSmallMarker().setVisible(value.isVisible());
                    }
                    for (MarkerWrapper<BusStop> value : highlightedBusStopList) {
                        value.getMarker().setVisible(true);
                    }
                    break;
                case 3:
                    for (MarkerWrapper<BusStop> value : markerIdMap.values()) {
                        value.getMarker().setVisible(value.isVisible());
                    }
                    for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
                        value.getMarker().setVisible(value.isVisible());
                        value.getLabel().setVisible(value.isVisible());
                        value.getSmallMarker().setVisible(false);
                    }
                    for (MarkerWrapper<BusStop> value : highlightedBusStopList) {
                        value.getMarker().setVisible(true);
                    }
                    break;
            }

        }
        // Stored even when no zone change happened, so the next move compares against the latest
        // zoom.
        lastZoom = zoom;
    }

    @Override
    public void showBusStop(BusStop busStop) {
        // Ordinary stop in a fixed default color, neither highlighted nor the single selected
        // stop.
        showBusStop(busStop, Color.parseColor("#3c5aa9"), false, false);

    }

    @Override
    public void showBusStop(BusStop busStop, int color, boolean highlight, boolean onlyStop) {
        // Highlighted stops are drawn 2 px larger, 48 instead of 46.
        int width = highlight ? 48 : 46;
        int height = highlight ? 48 : 46;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap originalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.bus_background)).getBitmap();
        BitmapDrawable busStopDrawable = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.bus);
        Bitmap modifiedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
        Paint paint = new Paint();
        // SRC_IN keeps the background's shape and fills it with the given color; the bus glyph is
        // then drawn over it in white with the same mode.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap modifieBusBitmap = Bitmap.createScaledBitmap(busStopDrawable.getBitmap(), width, height, false);
        Canvas imgWithBackground = new Canvas(modifiedBitmap);
        imgWithBackground.drawBitmap(modifiedBitmap, 0f, 0f, paint);
        Paint busPaint = new Paint();
        busPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN));
        imgWithBackground.drawBitmap(modifieBusBitmap, 0f, 0f, busPaint);

        // Visible at once from zoom 14, always for the selected stop, and from zoom 10 for
        // highlighted stops. For example, at zoom 12 a highlighted stop shows, while an ordinary
        // one waits until setBusVisibility reaches zone 3.
        MarkerOptions busStopMarker = new MarkerOptions()
                .position(new LatLng(busStop.getLatitude(), busStop.getLongitude()))
                .title(busStop.getName())
                .visible(mMap.getCameraPosition().zoom >= 14 || onlyStop || (highlight && mMap.getCameraPosition().zoom >= 10))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(modifiedBitmap));
        Marker busStopMarkerOnMap = mMap.addMarker(busStopMarker);
        // The selected stop is not wrapped or indexed, and the previous one is removed, so at most
        // one exists.
        if (onlyStop) {
            if (selectedBusStop != null) {
                selectedBusStop.remove();
            }
            selectedBusStop = busStopMarkerOnMap;
        } else {
            // Highlighted stops go only into the list, so clearRoute and showRoute can remove them
            // without touching ordinary stops.
            if (highlight) {
                MarkerWrapper<BusStop> busStopMarkerWrapper = new MarkerWrapper<>(busStopMarkerOnMap, null, busStop);
                busStopMarkerWrapper.setVisible(true, false);
                highlightedBusStopList.add(busStopMarkerWrapper);

            } else {
                MarkerWrapper<BusStop> busStopMarkerWrapper = new MarkerWrapper<>(busStopMarkerOnMap, null, busStop);
                busStopMarkerWrapper.setVisible(true, false);
                markerIdMap.put(busStopMarkerOnMap.getId(), busStopMarkerWrapper);
                busStopIdMap.put(busStop.getId(), busStopMarkerWrapper);
            }
        }
    }

    /**
     * Maps zoom to the three visibility zones: below 10 is zone 1, from 10 to below 14 is zone 2,
     * and 14 and above is zone 3. For example, 9.9 gives 1, 12 gives 2 and 14 gives 3.
     */
    private int getZoomZone(float zoom) {
        if (zoom < 10) {
            return 1;
        } else if (zoom < 14) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void clearBus() {
        // Only the wrapper flags change here; the markers stay on the map and in both id maps.
        for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
            value.setVisible(false, true);
        }
    }

    @Override
    public void showBuses() {
        // Recomputes each bus's freshness flag, then sets lastZoom to the -1 sentinel so
        // setBusVisibility sees a zone change and re-applies visibility. Since -1 falls in zone 1,
        // the re-apply happens only when the camera is in zone 2 or 3.
        if (lastZoom != -1) {
            for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
                value.setVisible(busVisibilityByTime(value.getItem()), false);
            }
            lastZoom = -1f;
            setBusVisibility();
        }
    }

    @Override
    public void clearRoute() {
        // Removes the route line, the highlighted stops and the selected stop; ordinary stops and
        // buses stay.
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        for (MarkerWrapper<BusStop> highligted : highlightedBusStopList) {
            highligted.getMarker().remove();
        }

        if (selectedBusStop != null) {
            selectedBusStop.remove();
            selectedBusStop = null;
        }
        highlightedBusStopList.clear();

    }

    @Override
    public void clearAll() {
        // Removes every marker and the route line and empties all four id maps, so later showBus
        // calls add fresh markers; busMarkerCache is kept, so icons are not redrawn.
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
        for (MarkerWrapper<BusStop> highligted : highlightedBusStopList) {
            highligted.getMarker().remove();
        }
        highlightedBusStopList.clear();

        if (selectedBusStop != null) {
            selectedBusStop.remove();
            selectedBusStop = null;
        }
        for (MarkerWrapper<Bus> value : busMarkerIdMap.values()) {
            value.getMarker().remove();
            if (value.getLabel() != null)
                value.getLabel().remove();
            if (value.getSmallMarker() != null)
                value.getSmallMarker().remove();
        }
        busMarkerIdMap.clear();
        busIdMap.clear();


        for (MarkerWrapper<BusStop> value : markerIdMap.values()) {
            value.getMarker().remove();
        }
        markerIdMap.clear();
        busStopIdMap.clear();

    }

    @Override
    public void showBus(Bus bus) {
        // Freshness is decided on each call, so a bus whose last report has grown stale turns
        // hidden on its next update.
        boolean isVisible = busVisibilityByTime(bus);
        if (busIdMap.containsKey(bus.getId())) {
            // A known bus gets only visibility updates here; position and course are changed by
            // moveBus.
            MarkerWrapper<Bus> busMarkerWrapper = busIdMap.get(bus.getId());
            busMarkerWrapper.setVisible(isVisible, false);
            // Full arrow and label show from zoom 14, the small icon from 10 up to 14, and all of
            // them only for a bus reported within the hour.
            busMarkerWrapper.getMarker().setVisible(mMap.getCameraPosition().zoom >= 14 && isVisible);
            busMarkerWrapper.getLabel().setVisible(mMap.getCameraPosition().zoom >= 14 && isVisible);
            busMarkerWrapper.getSmallMarker().setVisible(mMap.getCameraPosition().zoom >= 10 && mMap.getCameraPosition().zoom < 14 && isVisible);
        } else {
            // A new bus gets three markers at one position: the rotated arrow, its number label
            // and the small icon, indexed by arrow marker id and by bus id.
            BusMarkersWrapper busWrapper = getBusMarkerWrapper(bus);
            Marker busMarker = mMap.addMarker(busWrapper.markerOptions);
            Marker labelMarker = mMap.addMarker(busWrapper.label);
            Marker smallMarker = mMap.addMarker(busWrapper.small);

            MarkerWrapper<Bus> busMarkerWrapper = new MarkerWrapper<>(busMarker, labelMarker, bus);
            busMarkerWrapper.setSmallMarker(smallMarker);
            busMarkerWrapper.setVisible(isVisible, false);
            busMarkerIdMap.put(busMarker.getId(), busMarkerWrapper);
            busIdMap.put(bus.getId(), busMarkerWrapper);
        }
    }

    /**
     * Builds the three marker option sets once per bus id and caches them. Every call, cached or
     * not, sets position, rotation and zoom-based visibility from the given bus, so the shared
     * options carry its latest report.
     */
    private BusMarkersWrapper getBusMarkerWrapper(Bus bus) {
        BusMarkersWrapper result = busMarkerCache.get(bus.getId());
        if (result == null) {
            result = new BusMarkersWrapper();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap originalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.arrow_background)).getBitmap();
            Bitmap modifiedBitmap = Bitmap.createScaledBitmap(originalBitmap, 100, 100, false);

            Paint paint = new Paint();
            BitmapDrawable foregroundDrawable = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.arrow_foreground);
            Bitmap modifieForegroundBitmap = Bitmap.createScaledBitmap(foregroundDrawable.getBitmap(), 100, 100, false);
            Canvas imgWithBackground = new Canvas(modifiedBitmap);
            imgWithBackground.drawBitmap(modifiedBitmap, 0f, 0f, paint);
            Paint busPaint = new Paint();
            // The arrow foreground is tinted with a color chosen from the route id, so all buses
            // on a route share a color.
            busPaint.setColorFilter(new PorterDuffColorFilter(ColorPicker.getColor(bus.getRouteId()), PorterDuff.Mode.SRC_IN));
            imgWithBackground.drawBitmap(modifieForegroundBitmap, 0f, 0f, busPaint);
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(26);
            Bitmap textBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textBitmap);

            // Label text is the digits after the first '№' in the bus name. For example, a name
            // holding '№12' gives '12', drawn in white at size 26 on a 40 by 40 bitmap with its
            // baseline at the bottom edge. With no '№', the label bitmap stays empty.
            Pattern p = Pattern.compile("№\\d*");
            Matcher m = p.matcher(bus.getName());
            String s;
            if (m.find()) {
                s = m.group(0);
                s = s.replaceAll("[^\\d.]", "");
                textCanvas.drawText(s, 0f, 40, textPaint);
            }

            // The title keeps only the digits and dots of the whole name. The anchor near the
            // bottom middle is the point the arrow rotates about, and zIndex 3 draws arrow and
            // label above the small icons at 2.
            result.markerOptions = new MarkerOptions()
                    .title(bus.getName().replaceAll("[^\\d.]", ""))
                    .anchor(0.5f, 0.8f)
                    .icon(BitmapDescriptorFactory.fromBitmap(modifiedBitmap))
                    .zIndex(3f);
            result.label = new MarkerOptions()
                    .anchor(0.3f, 0.8f)
                    .icon(BitmapDescriptorFactory.fromBitmap(textBitmap))
                    .zIndex(3f);

            // The small icon is decoded with inMutable set so a Canvas can draw on it, then tinted
            // with the route color and scaled to 30 by 30.
            Bitmap smallBusBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.small_bus, options);
            Canvas smallCanvas = new Canvas(smallBusBitmap);
            paint.setColorFilter(new PorterDuffColorFilter(ColorPicker.getColor(bus.getRouteId()), PorterDuff.Mode.SRC_IN));
            smallCanvas.drawBitmap(smallBusBitmap, 0f, 0f, paint);
            Bitmap smallModified = Bitmap.createScaledBitmap(smallBusBitmap, 30, 30, false);

            result.small = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(smallModified))
                    .anchor(0.5f, 0.5f)
                    .zIndex(2f);

            busMarkerCache.put(bus.getId(), result);
        }
        boolean isVisible = busVisibilityByTime(bus);
        result.markerOptions.position(new LatLng(bus.getLatitude(), bus.getLongitude()))
                .rotation((float) bus.getCourse())
                .visible(mMap.getCameraPosition().zoom >= 14 && isVisible);

        result.label.position(new LatLng(bus.getLatitude(), bus.getLongitude()))
                .visible(mMap.getCameraPosition().zoom >= 14 && isVisible);

        result.small.position(new LatLng(bus.getLatitude(), bus.getLongitude()))
                .visible(mMap.getCameraPosition().zoom >= 10 && mMap.getCameraPosition().zoom < 14 && isVisible);
        return result;
    }

    private boolean busVisibilityByTime(Bus bus) {
        // True when the last report is under one hour old: 60 * 60 * 1000 is 3,600,000 ms, so a
        // report from 59 minutes ago is fresh and one from 61 minutes ago is not. A date in the
        // future gives a negative gap and counts as fresh.
        return new Date().getTime() - bus.getDate().getTime() < 60 * 60 * 1000;
    }

    @Override
    public void moveBus(Bus bus) {
        // Unknown bus ids are ignored, so showBus must have added the bus first. The stored item
        // is replaced by the new report and all three markers follow it, but only the arrow takes
        // the course.
        MarkerWrapper<Bus> busMarkerWrapper = busIdMap.get(bus.getId());
        if (busMarkerWrapper != null) {
            busMarkerWrapper.setItem(bus);
            busMarkerWrapper.getMarker().setPosition(new LatLng(bus.getLatitude(), bus.getLongitude()));
            busMarkerWrapper.getLabel().setPosition(new LatLng(bus.getLatitude(), bus.getLongitude()));
            busMarkerWrapper.getSmallMarker().setPosition(new LatLng(bus.getLatitude(), bus.getLongitude()));
            busMarkerWrapper.getMarker().setRotation((float) bus.getCourse());


            // Reveals a hidden bus on movement only while no route is drawn, setting its markers
            // for the current zone directly; a visible bus is left as it is.
            if (!busMarkerWrapper.isVisible() && routePolyline == null) {
                float zoom = mMap.getCameraPosition().zoom;
                busMarkerWrapper.setVisible(true, false);
                switch (getZoomZone(zoom)) {
                    case 1:
                        busMarkerWrapper.getMarker().setVisible(false);
                        busMarkerWrapper.getLabel().setVisible(false);
                        busMarkerWrapper.getSmallMarker().setVisible(false);
                        break;
                    case 2:
                        busMarkerWrapper.getMarker().setVisible(false);
                        busMarkerWrapper.getLabel().setVisible(false);
                        busMarkerWrapper.getSmallMarker().setVisible(true);
                        break;
                    case 3:
                        busMarkerWrapper.getMarker().setVisible(true);
                        busMarkerWrapper.getLabel().setVisible(true);
                        busMarkerWrapper.getSmallMarker().setVisible(false);
                        break;
                }
            }
        }

    }


    @Override
    public void centerToBusStop(BusStop busStop) {
        // Looks the stop up in the stop-id index, so only ordinary stops are found; the camera
        // jumps without animation and keeps its zoom.
        Marker marker = busStopIdMap.get(busStop.getId()).getMarker();
        if (marker != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
        }
    }

    @Override
    public void centerToBus(Bus bus) {
        // Jumps to the bus's arrow marker without animation, keeping the current zoom.
        Marker marker = busIdMap.get(bus.getId()).getMarker();
        if (marker != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
        }
    }

    @Override
    public void setBusStopMarkerClickListener(MapPresenter.MarkerClickListener<BusStop> busStopClickListener) {
        this.busStopClickListener = busStopClickListener;
    }

    @Override
    public void setBusMarkerClickListener(MapPresenter.MarkerClickListener<Bus> busClickListener) {
        this.busClickListener = busClickListener;
    }

    @Override
    public void showRoute(Route route, boolean fitBounds) {

        // Highlighted stops are removed here only together with an existing polyline; the selected
        // stop is removed in every case.
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
            for (MarkerWrapper<BusStop> highligted : highlightedBusStopList) {
                highligted.getMarker().remove();
            }
            highlightedBusStopList.clear();
        }

        if (selectedBusStop != null) {
            selectedBusStop.remove();
            selectedBusStop = null;
        }
        GeometryFactory factory = new GeometryFactory();
        WKTReader reader = new WKTReader(factory);
        try {
            // The route arrives as WKT. A geometry that is not a LineString fails the cast and
            // lands in the catch, as do parse errors, leaving no route drawn.
            LineString line = (LineString) reader.read(route.getWKT());
            List<LatLng> routePointList = new ArrayList<>();
            PolylineOptions polylineOptions = new PolylineOptions();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (Coordinate coordinate : line.getCoordinates()) {
                // WKT stores x as longitude and y as latitude, hence the swap into LatLng.
                LatLng routePoint = new LatLng(coordinate.y, coordinate.x);
                routePointList.add(routePoint);
                boundsBuilder.include(routePoint);
            }
            LatLngBounds routeBounds = boundsBuilder.build();
            polylineOptions.addAll(routePointList);
            // Colored by route id through the same picker used for bus arrows, so a route line
            // matches its buses.
            polylineOptions.color(ColorPicker.getColor(route.getId()));
            polylineOptions.width(5);
            routePolyline = mMap.addPolyline(polylineOptions);
            if (fitBounds) {
                // Fits the whole route with 15 px padding, then re-applies visibility for the new
                // zoom zone.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 15));
                setBusVisibility();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return {@code true} if the map is ready.
     */
    private boolean checkReady() {
        if (mMap == null) {
            // Shows a short toast when the map has not yet been delivered.
            Toast.makeText(this.getActivity(), "not ready", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void requestLocationPermission(int requestCode) {
        // Passes the ACCESS_FINE_LOCATION request and the given request code to PermissionUtils.
        PermissionUtils.requestPermission(getActivity(), requestCode,
                ACCESS_FINE_LOCATION, false);
    }


    @Override
    public void enableLocation() {
        // Re-checks the permission itself. If granted, it turns on the location layer and the gps
        // button; otherwise it records the denial.
        if (ContextCompat.checkSelfPermission(this.getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            gpsButton.setVisibility(View.VISIBLE);
        } else {
            mLocationPermissionDenied = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is resumed along with the fragment so it keeps drawing.
        mapView.onResume();
        if (mLocationPermissionDenied) {
            // Reset the boolean flag back to false for next time.
            mLocationPermissionDenied = false;
        }
    }

    @Override
    public MapPresenter<MapFragment> createPresenter() {
        // The presenter receives the DAO injected in onCreateView.
        return new MapPresenter<>(generalDao);
    }


    /**
     * Holds the three cached option sets for one bus: full arrow, small icon and number label.
     */
    private class BusMarkersWrapper {
        public MarkerOptions markerOptions;
        public MarkerOptions small;
        public MarkerOptions label;
    }
}
