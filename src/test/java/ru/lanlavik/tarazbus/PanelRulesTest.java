/*
 * Drives BusPresenter and BusStopPresenter with views built as dynamic proxies, which record every
 * method name called on them and copy any list handed to a show method. Before each test, a bus
 * with id 1 is inserted into a freshly loaded database, and the bus presenter is loaded and
 * attached to its view. After each test, that presenter is detached and the database is closed.
 * Replies are posted on the default EventBus, and the assertions right after each post rely on the
 * presenters handling them before post returns.
 */
package ru.lanlavik.tarazbus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.lanlavik.tarazbus.base.presenter.BusPresenter;
import ru.lanlavik.tarazbus.base.presenter.BusStopPresenter;
import ru.lanlavik.tarazbus.dao.GeneralDao;
import ru.lanlavik.tarazbus.domain.Bus;
import ru.lanlavik.tarazbus.domain.BusStop;
import ru.lanlavik.tarazbus.domain.Route;
import ru.lanlavik.tarazbus.domain.ScheduleElement;
import ru.lanlavik.tarazbus.event.BusScheduleReceivedEvent;
import ru.lanlavik.tarazbus.event.BusStopScheduleReceivedEvent;
import ru.lanlavik.tarazbus.network.NetworkService;

/** The rules the stop and bus panels rest on, through their presenters with a panel that notes its calls. */
@RunWith(RobolectricTestRunner.class)
public class PanelRulesTest {
    /**
     * Thread-safe list, and a volatile field below, because the schedule timer's redraw can call
     * the view off the test thread while the test polls.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Holds a copy of the latest list given to a show method, so later changes the presenter makes
     * to its own list do not alter what the test compares.
     */
    private volatile List<?> shown;
    private final GeneralDao dao = new GeneralDao(RuntimeEnvironment.getApplication());
    private final Bus bus = new Bus();
    private BusPresenter<BusPresenter.View> busPanel;
    // The presenters hold their views weakly.
    private final BusPresenter.View busView = panel(BusPresenter.View.class);
    private final BusStopPresenter.View stopView = panel(BusStopPresenter.View.class);

    /**
     * Every method returns null, so the view interfaces may only declare void or object returns; a
     * Proxy handler returning null for a primitive return type throws.
     */
    private <V> V panel(Class<V> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            // args is null for methods without parameters, so a show method with no arguments
            // would fail here.
            if (method.getName().startsWith("show") && args[0] instanceof List) {
                shown = new ArrayList<>((List<?>) args[0]);
            }
            return null;
        }));
    }

    private static ScheduleElement at(Long time) {
        // A schedule element that carries only a date; a null time gives an undated element.
        return new ScheduleElement(null, null, time == null ? null : new Date(time));
    }

    private static <T> T withId(T item, long id) {
        // Anything that is not a Bus is cast to BusStop, so only these two types may be passed.
        if (item instanceof Bus) ((Bus) item).setId(id); else ((BusStop) item).setId(id);
        return item;
    }

    @Before
    public void openBusPanel() {
        // load() runs first; the session used below for the insert comes from it.
        dao.load();
        dao.getDaoSession().getBusDao().insert(withId(bus, 1));
        // The bus presenter gets no network service; loadBus(1) reads the bus inserted just above
        // before the view is attached.
        busPanel = new BusPresenter<>(dao, null);
        busPanel.loadBus(1);
        busPanel.attachView(busView);
    }

    @Test
    public void scheduleRunsUndatedFirstThenByTimeAndTheLastPastElementApproaches() {
        long now = System.currentTimeMillis();
        // Times relative to now: past is 2 minutes ago, later is 1 minute ago and coming is 10
        // minutes ahead.
        ScheduleElement past = at(now - 120_000), later = at(now - 60_000), undated = at(null), coming = at(now + 600_000);
        EventBus.getDefault().post(new BusScheduleReceivedEvent(bus, new ArrayList<>(asList(coming, later, undated, past))));
        // Posted as coming, later, undated, past, the list is shown as undated first, then in
        // ascending time order.
        assertEquals(asList(undated, past, later, coming), shown);

        busPanel.updateTimerSchedule();
        AppDriver.await("the redraw", () -> shown.size() == 2);
        // The timer is cancelled before the checks, so a further redraw cannot replace shown while
        // they run.
        busPanel.updateTimerCancel();
        // After the redraw, undated and past are gone. Later, the last element whose time has
        // passed, stays as the approaching one with its date cleared, followed by coming.
        assertEquals(asList(later, coming), shown);
        assertNull(later.getDate());
    }

    @Test
    public void repliesForAnotherBusOrStopLeaveTheOpenPanelsAsTheyAre() {
        BusStop stop = withId(new BusStop(), 1);
        dao.getDaoSession().getBusStopDao().insert(stop);
        BusStopPresenter<BusStopPresenter.View> stopPanel = new BusStopPresenter<>(dao, new NetworkService(dao, "127.0.0.1", 9));
        stopPanel.attachView(stopView);
        stopPanel.loadBusStop(1);
        List<Route> routes = asList(new Route());
        // Cleared so that only the replies below are counted, not the calls that attaching and
        // loading made.
        calls.clear();

        EventBus.getDefault().post(new BusScheduleReceivedEvent(withId(new Bus(), 2), new ArrayList<>(asList(at(null)))));
        EventBus.getDefault().post(new BusStopScheduleReceivedEvent(withId(new BusStop(), 2), routes));
        // Replies for bus 2 and stop 2 reach neither panel, because the open ones show bus 1 and
        // stop 1.
        assertEquals(Collections.emptyList(), calls);

        EventBus.getDefault().post(new BusScheduleReceivedEvent(bus, new ArrayList<>()));
        EventBus.getDefault().post(new BusStopScheduleReceivedEvent(stop, routes));
        // Each matching reply gives one show call and then setRefreshing, even when the bus
        // schedule is empty.
        assertEquals(asList("showScheduleElementList", "setRefreshing", "showRouteList", "setRefreshing"), calls);
        stopPanel.detachView(false);
    }

    @After
    public void closeBusPanel() {
        // Detaches the panel and closes the database that load() opened.
        busPanel.detachView(false);
        dao.getDaoSession().getDatabase().close();
    }
}
