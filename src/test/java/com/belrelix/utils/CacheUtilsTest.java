/*
 * Tests CacheUtils against the Volley cache of the app's request queue under Robolectric. Each
 * test writes a reply straight into that cache and then reads it only through CacheUtils. One test
 * reads a JSON reply, deletes it and puts the saved entry back. The other checks that a body that
 * is not JSON reads as null.
 */
package com.belrelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.Cache;
import com.belrelix.winsight.WinSightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The DAOs read cached replies from the app's Volley cache, drop them, and put them back on errors. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    private static final String URI = "http://localhost/api/users/me";

    /** The queue's cache, once its dispatcher thread has created the cache folder. */
    private static Cache cache(WinSightApplication app) {
        Cache cache = app.getRequestQueue().getCache();
        // Volley's DiskBasedCache creates its folder and loads its index in initialize(). Calling
        // it here lets the put below land even if the queue's cache thread has not run yet.
        cache.initialize();
        return cache;
    }

    private static Cache.Entry reply(String body) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes(StandardCharsets.UTF_8);
        return entry;
    }

    @Test
    public void cachedReplyIsReadDroppedAndPutBack() {
        WinSightApplication app = (WinSightApplication) RuntimeEnvironment.getApplication();
        cache(app).put(URI, reply("{\"name\":\"Ann\"}"));

        assertEquals("Ann", CacheUtils.getJSON(app, URI).optString("name"));
        // The entry is taken before the delete so that addUri can restore exactly the same reply
        // afterwards.
        Cache.Entry saved = CacheUtils.getEntry(URI);
        CacheUtils.deleteUri(URI);
        assertFalse(CacheUtils.isCached(URI));
        assertNull(CacheUtils.getJSON(app, URI));
        CacheUtils.addUri(URI, saved);
        assertEquals("Ann", CacheUtils.getJSON(app, URI).optString("name"));
    }

    @Test
    public void replyThatIsNotJsonGivesNull() {
        WinSightApplication app = (WinSightApplication) RuntimeEnvironment.getApplication();
        cache(app).put(URI, reply("<html>offline</html>"));
        // This reply is cached, so the null comes from the failed JSON parse, not from a missing
        // entry.
        assertNull(CacheUtils.getJSON(app, URI));
    }
}
