/*
 * Drives the search screen with D-pad keys from the launcher, then checks the typed query, the
 * result titles and the search/result requests that ContentServer logged. setUp resets the server
 * and the app's singletons before each test. search() opens the screen and asserts its starting
 * state, so both tests begin on key A with the hot words shown. query() and results() read the
 * screen back after each key sequence, and each of those sequences ends with an idle so the answer
 * has time to arrive.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.SearchActivity;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.keyboard.SkbContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** Search with the soft keyboard, from home's menu. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {
    /**
     * Set again in setUp for each test; OldStart.requests reads its log to count the search calls.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        // Runs before each test, so request counts start at zero and no cached client, user or
        // manager is carried over from an earlier test.
        server = OldStart.fresh();
    }

    /** From the start: LEFT into the menu (绘本), down to 搜索, OK; the keyboard selects A with hot words and four books beside it. */
    static Screens search() {
        Screens s = Screens.launcher();
        s.idle(3000);
        s.keys("DPAD_LEFT,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_CENTER");
        assertNotNull(s.top(SearchActivity.class));
        s.idle(500);
        // The selected key is read from the SkbContainer itself; label A means the keyboard starts
        // on its top-left key.
        assertEquals("A", ((SkbContainer) s.top().findViewById(R.id.skbContainer)).getSelectKey().getKeyLabel());
        // The screen's texts go in as the failure message, so a failed check shows everything that
        // was on screen.
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("热词榜", "恐龙世界", "小熊成长绘本")));
        return s;
    }

    static String query(Screens s) {
        return ((TextView) s.top().findViewById(R.id.tv_key_textView)).getText().toString();
    }

    static String results(Screens s) {
        // Drops the first of the screen's texts and compares the rest as the result list; an empty
        // texts() would make subList(1, 0) throw.
        return s.texts().subList(1, s.texts().size()).toString();
    }

    @Test
    public void typeTwoLettersDeleteOneAndOpenAResult() {
        Screens s = search();
        // A (0,0) down three rows and right to the end: X
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_CENTER,DPAD_CENTER");
        s.idle(500);
        // The two CENTER presses type X twice.
        assertEquals("XX", query(s));
        assertEquals("[小熊过河, 星星的梦, 大象洗澡, 小熊成长绘本]", results(s));
        List<String> asked = OldStart.requests(server, "search/result");
        // One request per typed letter: the first for "X" and the second for "XX", asked from
        // offset 0 with a page size of 48.
        assertEquals(2, asked.size());
        assertTrue(asked.get(1), asked.get(1).contains("key=XX") && asked.get(1).contains("start=0") && asked.get(1).contains("size=48"));

        // down to the delete key (code 67): one letter less, searched again
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN");
        // 67 is Android's KEYCODE_DEL, so this proves the three DOWN presses landed on the delete
        // key.
        assertEquals(67, ((SkbContainer) s.top().findViewById(R.id.skbContainer)).getSelectKey().getKeyCode());
        s.key("DPAD_CENTER");
        s.idle(500);
        assertEquals("X", query(s));
        // Deleting one letter searches again, and "X" gives a wider list that includes every title
        // found for "XX".
        assertEquals("[小熊过河, 雪孩子, 小兔种萝卜, 星星的梦, 大象洗澡, 海底探险, 小熊成长绘本]", results(s));

        // RIGHT at the keyboard's right edge: into the results; OK opens the selected one
        s.key("DPAD_RIGHT");
        GridView grid = s.top().findViewById(R.id.tv_search_gridLayout);
        // RIGHT at the keyboard's edge must move focus into the grid, so that the grid's selection
        // is the item CENTER opens.
        assertTrue(grid.hasFocus());
        XBook picked = (XBook) grid.getSelectedItem();
        assertEquals("小熊过河", picked.title);
        s.key("DPAD_CENTER");
        EgretReadActivity reader = s.top(EgretReadActivity.class);
        assertNotNull(reader);
        // The reader gets the chosen book under the "xbook" extra; b01 is the orid of the first
        // result.
        assertEquals("b01", ((XBook) reader.getIntent().getSerializableExtra("xbook")).orid);
    }

    @Test
    public void noMatchShowsTheEmptyLabelAndDeletingAllBringsBackHotWords() {
        Screens s = search();
        // CENTER on the starting key types "A", which has no matches.
        s.key("DPAD_CENTER");
        s.idle(500);
        assertEquals("A", query(s));
        assertTrue(s.texts().toString(), s.texts().contains("没有搜索到相关内容"));
        assertFalse(s.texts().contains("热词榜"));
        // From A, six DOWN presses reach the delete key; pressing it empties the one-letter query.
        for (int i = 0; i < 6; i++) s.key("DPAD_DOWN");
        s.key("DPAD_CENTER");
        s.idle(500);
        assertEquals("", query(s));
        assertTrue(s.texts().toString(), s.texts().contains("热词榜"));
        assertFalse(s.texts().contains("没有搜索到相关内容"));
        // Only the search for "A" was sent; the empty query restores the hot words without a new
        // search/result request.
        assertEquals(1, OldStart.requests(server, "search/result").size());
    }
}
