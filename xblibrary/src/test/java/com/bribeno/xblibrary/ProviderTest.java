/*
 * Robolectric test of the book_read content provider as seen through Cache. It writes every read
 * setting, then builds a fresh provider and a fresh Cache and checks that they read the stored
 * values back. It also queries the provider directly for row 111 and checks that the table holds a
 * single row. Finally it checks what clearReadTime resets and what it keeps, and that an unknown
 * path is refused.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.bribeno.xblibrary.cache.BookContentProvider;
import com.bribeno.xblibrary.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The book_read provider behind Cache's read settings and read time. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    /**
     * Clears Cache's static singleton field by reflection so getInstance builds a new Cache, which
     * must then read its values from the provider rather than from memory.
     */
    private static Cache newCache() {
        ReflectionHelpers.setStaticField(Cache.class, "cacheInstance", null);
        return Cache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readSettingsOutliveTheCacheAndTheProvider() {
        Cache cache = newCache();
        // first run: the provider seeds row 111
        assertTrue(cache.isFirstWatchXbook());
        assertTrue(cache.getSoundOnOff());
        assertTrue(cache.getAutoOnOff());
        assertFalse(cache.getOvertime());
        assertEquals(0, cache.getReadTime());

        cache.setFirstWatchXbook();
        cache.setSoundOnOff(false);
        cache.setAutoOnOff(false);
        cache.setReadTime(1860000);
        cache.setExitTime(1234L);
        cache.setOvertime(true);

        // a new provider finds its row and seeds nothing; a new Cache reads what was stored
        Robolectric.setupContentProvider(BookContentProvider.class, BookContentProvider.AUTHORITY);
        Cache again = newCache();
        assertNotSame(cache, again);
        assertFalse(again.isFirstWatchXbook());
        assertFalse(again.getSoundOnOff());
        assertFalse(again.getAutoOnOff());
        assertTrue(again.getOvertime());
        assertEquals(1860000, again.getReadTime());
        assertEquals(1234L, again.getExitTime());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Projection of one column on the row URI: exactly one row comes back, holding the read
        // time in ms that Cache stored.
        try (Cursor c = resolver.query(Uri.parse("content://com.bribeno.xingbooktv/book_read/111"), new String[]{"readTime"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1860000, c.getInt(0));
            assertFalse(c.moveToNext());
        }
        // A count of 1 on the whole table shows the second provider seeded no duplicate row.
        try (Cursor c = resolver.query(BookContentProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // Read time, exit time and overtime go back to zero or false, while the sound switch keeps
        // its stored false.
        again.clearReadTime();
        assertEquals(0, again.getReadTime());
        assertEquals(0L, again.getExitTime());
        assertFalse(again.getOvertime());
        assertFalse(again.getSoundOnOff());

        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.bribeno.xingbooktv/book_history"), null, null, null, null));
    }
}
