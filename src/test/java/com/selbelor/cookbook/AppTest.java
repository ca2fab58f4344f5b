package com.selbelor.cookbook;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.selbelor.cookbook.Beans.HttpResult;
import com.selbelor.cookbook.Beans.UserInfoM;
import com.selbelor.cookbook.utils.PreferencesUtils;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;
import iam.lfc.myretrofitcache.api.ApiService;
import stubserver.StubServer;

/** Base of the app's tests: one replacement server for the run, and helpers that let the main looper work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    static {
        server = StubServer.start(0);
        System.setProperty("cookbook.server", server.baseUrl());
    }

    /**
     * Robolectric never destroys the screens of a test: let the answers still on their way arrive (the main looper
     * outlives the test, so they would land in the next one), close the screens, and give the next test a fresh EventBus.
     */
    @After
    public void closeScreens() throws Exception {
        settle();
        com.selbelor.cookbook.utils.ActivityStack.getScreenManager().popAllActivitys();
        synchronized (server) {
            for (Map.Entry<JsonObject, String> e : added.entrySet()) seed().getAsJsonArray(e.getValue()).remove(e.getKey());
        }
        added.clear();
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static int phones;

    /** Registers a new user on the server and stores the login the way the login screens do; returns it. */
    protected static UserInfoM logIn() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        String phone = "1390000" + String.format("%04d", ++phones);
        ApiService api = RetrofitUtils.INSTANCE.getApiService(ctx, false);
        Map<String, String> m = new HashMap<>();
        m.put("type", "2");
        m.put("user_tel", phone);
        try {
            api.API_sms(m).execute();
            m.remove("type");
            m.put("user_pass", "123456");
            m.put("verify_code", StubServer.lastSmsCode(phone, 2));
            HttpResult<UserInfoM> r = api.API_register(m).execute().body();
            UserInfoM u = r.getData();
            PreferencesUtils.putObject(ctx, "UserInfo", u);
            PreferencesUtils.putString(ctx, "Token", u.getToken());
            PreferencesUtils.putString(ctx, "UserID", u.getId());
            PreferencesUtils.putString(ctx, "UserTel", u.getUser_tel());
            return u;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it). Its clock moves on with the
     * time that passes, as on a device, so that delayed posts run too (SmartRefreshLayout ends a refresh that way).
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets the answers on their way arrive, with those that they ask for in turn. Before a tap that toggles what the
     * last tap's reload will also write, so that the two reloads' answers can't land out of order.
     */
    protected static void settle() {
        try {
            java.lang.reflect.Field client = RetrofitUtils.class.getDeclaredField("client");
            client.setAccessible(true);
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the requests that the action makes at a closed loopback port, as on a lost network. */
    protected static void offline(Runnable action) {
        System.setProperty("cookbook.server", "http://127.0.0.1:1/");
        try {
            action.run();
        } finally {
            System.setProperty("cookbook.server", server.baseUrl());
        }
    }

    private static final Map<JsonObject, String> added = new HashMap<>();

    private static JsonObject seed() throws ReflectiveOperationException {
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("seed");
        f.setAccessible(true);
        return (JsonObject) f.get(server);
    }

    /** Gives the server, for this test only, n more rows of the kind ("products", "cooks", "articles"), copies of the row with the id. */
    protected static void moreRows(String kind, String id, int n) {
        try {
            synchronized (server) {
                JsonArray rows = seed().getAsJsonArray(kind);
                JsonObject row = null;
                for (JsonElement e : rows) if (e.getAsJsonObject().get("id").getAsString().equals(id)) row = e.getAsJsonObject();
                for (int i = 0; i < n; i++) {
                    JsonObject copy = row.deepCopy();
                    copy.addProperty("id", String.valueOf(9000 + added.size()));
                    rows.add(copy);
                    added.put(copy, kind);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Loads more while offline and waits for the failure; then loads more again and waits for the list to grow. */
    protected static void loadMoreAfterAFailure(SmartRefreshLayout refresh, RecyclerView list) {
        int before = list.getAdapter().getItemCount();
        waitFor(() -> refresh.getState() == RefreshState.None);
        offline(() -> {
            assertTrue(refresh.autoLoadMore());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        });
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return refresh.getState() == RefreshState.None;
        });
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter().getItemCount() > before && refresh.getState() == RefreshState.None;
        });
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The activity that the given one started last, created and shown. */
    protected static Activity next(Activity from) {
        Intent i = Shadows.shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> t = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return start(t, i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on the screen, in view-tree order. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
