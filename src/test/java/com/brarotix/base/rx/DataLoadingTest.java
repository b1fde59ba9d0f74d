/*
 * Tests the Rx data loaders against the test back end, mock JSON and Hawk storage. Rec and
 * LikeCache append one line per callback to the static log. load and cache build a loader, wait
 * for its final line and return a copy of the log, so assertions compare whole callback sequences.
 * A load starts as soon as the resource is constructed, so LikeCache's key and source are put in
 * static fields before the new call.
 */
package com.brarotix.base.rx;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.xj.hb.AppTestBase;
import com.xj.hb.api.ApiAll;
import com.xj.hb.api.ApiUser;
import com.xj.hb.model.BaseInfo;
import com.xj.hb.model.GoodsInfo;
import com.xj.hb.model.PageInfo;

import org.junit.Test;

import java.net.ConnectException;
import java.util.*;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import retrofit2.http.POST;

import static org.junit.Assert.*;

public class DataLoadingTest extends AppTestBase {
    /**
     * Static so that anonymous loaders and LikeCache, which hold no reference to the test, can
     * append to it.
     */
    static final List<String> log = new ArrayList<>();
    static String key;
    static Observable<BaseInfo<PageInfo<GoodsInfo>>> source;

    /**
     * A path the server does not serve; the test expects fail with code 500 from it.
     */
    interface Missing {
        @POST("/cash/missing")
        Observable<BaseInfo<String>> missing();
    }

    /**
     * Success lines carry the value as fastjson text, and fail lines carry both code and message,
     * so a wrong value or code changes the compared list.
     */
    static class Rec<T> extends CallBack<T> {
        public void success(T value) { log.add("success:" + JSON.toJSONString(value)); }
        public void netError(String message) { log.add("netError"); }
        public void fail(int code, String errmsg) { log.add("fail:" + code + ":" + errmsg); }
        public void onLoginTimeOut(int code, String errmsg) { log.add("timeout"); }
        public void onFailure(Throwable e, boolean timeout) { log.add("failure:" + e.getClass().getSimpleName()); }
        public void complete() { log.add("complete"); }
    }

    /**
     * Reads key and source from the static fields, since the load starts during construction.
     */
    public static class LikeCache extends Cache<PageInfo<GoodsInfo>> {
        protected String getCacheKey() { return key; }
        protected Observable<BaseInfo<PageInfo<GoodsInfo>>> loadNetObservable() { return source; }
        public void success(PageInfo<GoodsInfo> value) { log.add("success:" + JSON.toJSONString(value)); }
        public void netError(String message) { log.add("netError"); }
        public void fail(int code, String errmsg) { log.add("fail:" + code); }
        public void onLoginTimeOut(int code, String errmsg) { log.add("timeout"); }
        public void onFailure(Throwable e, boolean timeout) { log.add("failure:" + e.getClass().getSimpleName()); }
    }

    private static <V> List<String> load(Observable<BaseInfo<V>> remote, String mock) {
        log.clear();
        // Only the three hooks are given. A non-null mock string makes the resource parse it
        // instead of calling remote.
        new DefaultDateResource<V>(new Rec<>()) {
            protected Observable<BaseInfo<V>> getRemoteObservable() { return remote; }
            protected boolean isMock() { return mock != null; }
            protected String getMock() { return mock; }
        };
        // Bad mock JSON ends with onFailure and no complete, so a JSONException also ends the
        // wait.
        waitFor(() -> log.contains("complete") || log.contains("failure:JSONException"));
        return new ArrayList<>(log);
    }

    private static List<String> cache(String cacheKey, Observable<BaseInfo<PageInfo<GoodsInfo>>> remote) {
        log.clear();
        key = cacheKey;
        source = remote;
        new LikeCache();
        // Waits only for the first line: these runs end in one line, with no complete.
        waitFor(() -> !log.isEmpty());
        return new ArrayList<>(log);
    }

    /** Mock JSON, the network, and the network with a Hawk cache key (nothing stored yet) deliver to success, then complete; a disposed load delivers nothing. */
    @Test
    public void resourcesDeliverFromMockNetworkAndCache() {
        // The mock ["a","b"] is delivered as a list whose JSON text matches the input, then
        // complete.
        assertEquals(Arrays.asList("success:[\"a\",\"b\"]", "complete"), load(null, "[\"a\",\"b\"]"));
        assertTrue(load(RetrofitUtils.getSingleton().create(ApiAll.class).getLike(), null).get(0).startsWith("success:{\"dataList\":[{"));
        log.clear();
        // Under the key "word" the network value is delivered to success and also written to Hawk,
        // as the next check shows.
        new CacheDataResource<String>(new Rec<>()) {
            protected String getCacheKey() { return "word"; }
            protected Observable<BaseInfo<String>> getRemoteObservable() { return Observable.just(new BaseInfo<>("v1", false, 0, false, "")).delay(100, TimeUnit.MILLISECONDS); }
            protected boolean isMock() { return false; }
            protected String getMock() { return null; }
        };
        waitFor(() -> log.contains("complete"));
        assertEquals(Arrays.asList("success:\"v1\"", "complete"), log);
        assertEquals("v1", Hawk.get("word"));
        log.clear();
        // Disposing right after construction drops the answer that was delayed by 100 ms. After
        // waiting 300 ms, no callback has run.
        new DefaultDateResource<String>(new Rec<>()) {
            protected Observable<BaseInfo<String>> getRemoteObservable() { return Observable.just(new BaseInfo<>("v2", false, 0, false, "")).delay(100, TimeUnit.MILLISECONDS); }
            protected boolean isMock() { return false; }
            protected String getMock() { return null; }
        }.dispose();
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(Collections.emptyList(), log);
    }

    /** Network errors, refusals, HTTP errors and other throwables reach their callbacks; bad mock JSON reaches onFailure alone. */
    @Test
    public void resourceErrorsReachTheirCallbacks() {
        // A ConnectException is reported as a network error, and complete still follows.
        assertEquals(Arrays.asList("netError", "complete"), load(Observable.error(new ConnectException()), null));
        // A login the server rejects arrives as fail with code 1 and the server's message, not as
        // an error.
        assertEquals(Arrays.asList("fail:1:手机号或密码错误", "complete"),
                load(RetrofitUtils.getSingleton().create(ApiUser.class).login("13800000000", "wrong"), null));
        // An HTTP 500 becomes fail with the status code and its reason phrase.
        assertEquals(Arrays.asList("fail:500:Server error", "complete"), load(RetrofitUtils.getSingleton().create(Missing.class).missing(), null));
        // Other throwables go to onFailure, followed by complete.
        assertEquals(Arrays.asList("failure:IllegalStateException", "complete"), load(Observable.error(new IllegalStateException()), null));
        assertEquals(Arrays.asList("failure:JSONException"), load(null, "{"));
    }

    /** Cache stores the network answer as JSON under its key and hands it to success when the network fails; without a key errors pass on. */
    @Test
    public void cacheFallsBackToStoredJson() {
        // The first run stores the answer. substring(8) removes the eight-character "success:"
        // prefix to compare with the stored JSON.
        List<String> fresh = cache("like", RetrofitUtils.getSingleton().create(ApiAll.class).getLike());
        assertTrue(fresh.get(0).startsWith("success:{\"dataList\":[{"));
        assertEquals(fresh.get(0).substring(8), Hawk.get("like"));
        // With a network error under the same key, the stored JSON comes back as the identical
        // success line.
        assertEquals(fresh, cache("like", Observable.error(new ConnectException())));
        // Without a key nothing is read, so a ConnectException reaches netError and an
        // IllegalStateException reaches onFailure.
        assertEquals(Arrays.asList("netError"), cache(null, Observable.error(new ConnectException())));
        assertEquals(Arrays.asList("failure:IllegalStateException"), cache(null, Observable.error(new IllegalStateException())));
    }
}
