/*
 * Tests the request layer that sits under the screens, using the stub server. labels runs
 * GetLableListRequest and blocks in waitFor until onFinaly. It returns what onSuccess delivered
 * and writes the success flag into ok[0]. Recorder captures the raw arguments of MyCallBack, so
 * EnhancedCall's two callbacks can be checked separately. The first test points the app at a
 * second stub server through the cookbook.server property and restores the shared server in
 * finally.
 */
package com.selbelor.cookbook.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.Beans.HttpResult;
import com.selbelor.cookbook.Beans.LableListM;
import com.selbelor.cookbook.Beans.UserInfoM;
import com.selbelor.cookbook.mvp.Model.MvpCallBack;
import com.selbelor.cookbook.mvp.MyRequest.GetLableListRequest;
import com.selbelor.cookbook.ui.TestA;
import com.selbelor.cookbook.utils.RetrofitUtils.cache.EnhancedCall;
import com.selbelor.cookbook.utils.RetrofitUtils.cache.MyCallBack;

import java.util.ArrayList;
import java.util.List;

import iam.lfc.myretrofitcache.RetrofitUtils.RetrofitUtils;
import okhttp3.ResponseBody;
import org.junit.Test;
import stubserver.StubServer;

public class RequestLayerTest extends AppTest {
    /** Records what a request hands on: [data, raw JSON, isCache] of onResponse, then [msg, code, isSuccess] of onFinish. */
    static class Recorder<T> implements MyCallBack<T> {
        /**
         * Each callback call appends three entries, so indexes 0 to 2 belong to the first call and
         * an empty list means the callback never ran.
         */
        final List<Object> response = new ArrayList<>(), finish = new ArrayList<>();

        @Override public void onResponse(T dataM, String strJson, boolean isCache) {
            response.add(dataM); response.add(strJson); response.add(isCache);
        }

        @Override public void onFinish(String msg, int code, boolean isSuccess) {
            finish.add(msg); finish.add(code); finish.add(isSuccess);
        }
    }

    private static List<LableListM.DataBeanX> labels(Activity a, boolean[] ok) {
        List<LableListM.DataBeanX> out = new ArrayList<>();
        // One-element arrays let the anonymous callback write values that the enclosing method
        // reads, because captured locals must be effectively final.
        boolean[] done = {false};
        new GetLableListRequest(a).GetData(2, "0", false, new MvpCallBack<LableListM>() {
            @Override public void onSuccess(LableListM m) { out.addAll(m.getData()); }
            // Failures are not recorded here; the outcome arrives through onFinaly's flag.
            @Override public void onFilure(String code, String info) { }
            @Override public void onFinaly(boolean isSuccess, String msg) { ok[0] = isSuccess; done[0] = true; }
        });
        waitFor(() -> done[0]);
        return out;
    }

    @Test
    public void aListIsParsedAndTheCachedCopyIsHandedOnWhenTheServerIsDown() {
        Activity a = start(TestA.class, new Intent());
        boolean[] ok = {false};
        assertFalse(labels(a, ok).isEmpty());
        assertTrue(ok[0]);

        StubServer down = StubServer.start(0);
        System.setProperty("cookbook.server", down.baseUrl());
        try {
            // This call goes through while the new server still runs. After stop, the next call
            // fails but still returns a list with the same size and the same first title.
            List<LableListM.DataBeanX> fresh = labels(a, ok);
            down.stop();
            List<LableListM.DataBeanX> cached = labels(a, ok);
            // onFinaly reports failure even though onSuccess delivered the stored copy.
            assertFalse(ok[0]);
            assertEquals(fresh.size(), cached.size());
            assertEquals(fresh.get(0).getTitle(), cached.get(0).getTitle());
        } finally {
            // The restore runs in finally, so a failed assertion cannot leave later tests pointed
            // at the stopped server.
            System.setProperty("cookbook.server", server.baseUrl());
        }
    }

    @Test
    public void theRawPathHandsOnTheJsonAndARefusalOnlyReachesOnFinish() {
        Activity a = start(TestA.class, new Intent());
        Recorder<ResponseBody> raw = new Recorder<>();
        // With useGson(false) the body is not parsed: onResponse gets null data and the JSON text,
        // as the checks below show.
        new EnhancedCall<>(RetrofitUtils.INSTANCE.getApiService(a, true).API_CheckFlag()).useGson(false).setShowLoading(false)
                .dataClassName(String.class).enqueue(a, raw);
        waitFor(() -> !raw.finish.isEmpty());
        assertNull(raw.response.get(0));
        assertTrue(((String) raw.response.get(1)).contains("\"flag\""));
        assertEquals(true, raw.finish.get(2));

        Recorder<HttpResult<UserInfoM>> refused = new Recorder<>();
        new EnhancedCall<>(RetrofitUtils.INSTANCE.getApiService(a, true).API_UserInfo()).setShowLoading(false)
                .dataClassName(UserInfoM.class).enqueue(a, refused);
        waitFor(() -> !refused.finish.isEmpty());
        assertTrue(refused.response.isEmpty());
        // No user is logged in here, so the server refuses this call. onResponse never runs, and
        // onFinish gets StubServer.NO_TOKEN and false.
        assertEquals(StubServer.NO_TOKEN, refused.finish.get(1));
        assertEquals(false, refused.finish.get(2));
    }
}
