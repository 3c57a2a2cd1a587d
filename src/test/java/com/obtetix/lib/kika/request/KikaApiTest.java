/*
 * Tests KikaApi calls against the local ServerTest content server and RecommendManager's caching
 * of recommend answers. Synchronous execute() calls check the parsed models and the logged request
 * paths, while the Recorder callback captures which hook an enqueued call reached. The test thread
 * polls the Recorder with await until a hook is set.
 */
package com.obtetix.lib.kika.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bralerix.plugin.ServerTest;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.utils.RecommendManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Response;

public class KikaApiTest extends ServerTest {

    /**
     * One KikaApi shared by every test here, taken from the RequestManager singleton.
     */
    private final KikaApi api = RequestManager.getInstance().kikaApi();

    /** Notes which hook an answer reached. */
    private static class Recorder<T> extends RequestManager.Callback<T> {
        /**
         * Volatile so the await polling on the test thread sees writes made by whichever thread
         * delivers the callback.
         */
        volatile String hook;
        volatile T result;

        @Override
        public void success(Response<T> response, T result) {
            // Result is written before hook, so once await sees a non-null hook the volatile write
            // order makes the result visible too.
            this.result = result;
            hook = "success";
        }

        @Override
        public void clientError(Response<T> response, RequestManager.Error error, String des) {
            hook = "clientError " + error;
        }

        @Override
        public void networkError(IOException error) {
            hook = "networkError";
        }
    }

    /**
     * Reduces items to their keys in list order, so whole lists can be compared with one
     * assertEquals.
     */
    private static List<String> keys(List<? extends Recommend> items) {
        List<String> keys = new ArrayList<>();
        for (Recommend item : items) keys.add(item.key);
        return keys;
    }

    @Test
    public void callsReachTheirPathsAndParseIntoTheirModels() throws IOException {
        List<Theme> themes = api.fetchCategoryThemes("theme_hot").execute().body().data.recommendList;
        assertEquals(Arrays.asList("t_ocean", "t_forest", "t_neon"), keys(themes));
        assertEquals(2, themes.get(0).subScript);
        assertEquals(Collections.singletonList("t_forest"),
                keys(api.fetchThemePage("theme_hot", "new", 1).execute().body().data.layoutList));
        // Index 1 is the page call, the second request made in this test; the expected string
        // checks the raw query, including count=1.
        assertEquals("/pre-home/theme/page?themeCategoryKey=theme_hot&positionCategoryKey=new&count=1",
                server.requests.get(1));
        assertEquals("com.locker.glass", api.fetchLockerByKey("k_glass").execute().body().data.pkgName);
        assertEquals("w_sunset", api.fetchWallpaperPkgName("com.wallpaper.sunset").execute().body().data.key);
        assertEquals(Arrays.asList("e_cat", "e_dog"), keys(api.fetchEmojis().execute().body().data.popularList));
        assertEquals(Arrays.asList("k_glass", "k_stone"),
                keys(api.fetchLockerAppList().execute().body().data.recommendList));
        // The title field holds a JSON text, so the expected value is a string whose content is
        // JSON.
        assertEquals("{\"en\":\"Locker\"}", api.fetchItemTitle("2").execute().body().data.titleList.get(0).title);
    }

    @Test
    public void unknownKeyReachesClientErrorAndNoServerReachesNetworkError() {
        Recorder<ResultData<Theme>> notFound = new Recorder<>();
        // The server answers 404 for a key it cannot find, and the expected hook shows
        // RequestManager reports that as clientError NOT_FOUND.
        api.fetchTheme("missing").enqueue(notFound);
        await(() -> notFound.hook != null);
        assertEquals("clientError NOT_FOUND", notFound.hook);

        // With the server stopped, the connection itself fails, so the IOException path reaches
        // networkError instead of clientError.
        server.stop();
        Recorder<ResultData<Theme>> down = new Recorder<>();
        api.fetchTheme("t_ocean").enqueue(down);
        await(() -> down.hook != null);
        assertEquals("networkError", down.hook);
    }

    @Test
    public void recommendAnswerIsReusedWithinTheCacheWindowOnly() throws InterruptedException {
        // Drops the RecommendManager singleton so no answer cached by an earlier test is reused
        // here.
        ReflectionHelpers.setStaticField(RecommendManager.class, "sInstance", null);
        Recorder<ResultData<RecommendList>> first = new Recorder<>();
        RecommendManager.getInstance().retrieveRecommend("theme_hot", first, 600_000);
        await(() -> first.hook != null);

        Recorder<ResultData<RecommendList>> cached = new Recorder<>();
        RecommendManager.getInstance().retrieveRecommend("theme_hot", cached, 600_000);
        // There is no await before this check, so a cached answer must reach the callback before
        // retrieveRecommend returns; the request log shows the server was asked only once.
        assertSame(first.result, cached.result);
        assertEquals(1, server.requests.size());

        // Sleeping 5 ms ensures the 1 ms window passed below has run out, so the third call must
        // go back to the server.
        Thread.sleep(5);
        Recorder<ResultData<RecommendList>> expired = new Recorder<>();
        RecommendManager.getInstance().retrieveRecommend("theme_hot", expired, 1);
        await(() -> expired.hook != null);
        assertEquals(2, server.requests.size());
    }
}
