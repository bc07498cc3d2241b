/*
 * Drives the classify and album screens with simulated remote keys under Robolectric, and checks
 * two things: the paged HTTP requests their grids make, and how XBookManager.excute picks a screen
 * for each resType. Each test starts from OldStart.fresh(), and the request counts asserted
 * through OldStart.requests assume that log holds only the current test's calls. classify() is the
 * shared path from the launcher into the first grid, and grid() and titles() read back what the
 * adapter currently holds. Paging is checked by counting requests before and after the exact key
 * press that should ask for the next page.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.bribeno.xblibrary.activity.AlbumActivity;
import com.bribeno.xblibrary.activity.AlbumSingleActivity;
import com.bribeno.xblibrary.activity.ClassifyActivity;
import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.FreeAlbumActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.video.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The classify grid from a home section title, a series album and its pages, XBookManager's dispatch. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyAlbumTest {
    /**
     * Replaced in setUp before each test; OldStart.requests filters this server's request log by
     * path.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        // The exact counts asserted below, such as a single ott/items/detail call after opening
        // the grid, rely on each test getting a new server here.
        server = OldStart.fresh();
    }

    static GridView grid(Screens s) {
        // Looks up R.id.gridView on whichever activity is on top, so the same helper reads both
        // the ClassifyActivity and AlbumActivity grids.
        return s.top().findViewById(R.id.gridView);
    }

    static List<String> titles(GridView g) {
        List<String> out = new ArrayList<>();
        // Casts each adapter item to XBook and keeps its title in adapter order, so index 0 is the
        // first tile.
        for (int i = 0; i < g.getAdapter().getCount(); i++) out.add(((XBook) g.getAdapter().getItem(i)).title);
        return out;
    }

    /** From the start: DOWN to the 绘本 title, OK: its grid of 48; DOWN at the last row asks the next 48 from 48; a short page ends it. */
    static Screens classify() {
        Screens s = Screens.launcher();
        s.idle(3000);
        // Two DOWNs move focus from the first home tile to the section title, and CENTER opens
        // that section's grid.
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_CENTER");
        assertNotNull(s.top(ClassifyActivity.class));
        // The first page arrives asynchronously; waiting for a non-empty adapter keeps callers
        // from reading an empty grid.
        s.waitFor(() -> grid(s).getAdapter().getCount() > 0, 5000);
        return s;
    }

    @Test
    public void classifyGridPagesOnDownAtItsEnd() {
        Screens s = classify();
        assertTrue(s.texts().contains("绘本"));
        List<String> first = titles(grid(s));
        assertEquals(48, first.size());
        assertEquals(List.of("森林音乐会", "彩虹桥"), first.subList(0, 2));
        assertEquals("睡前故事39", first.get(47));
        List<String> asked = OldStart.requests(server, "ott/items/detail");
        assertEquals(1, asked.size());
        // The only request so far must be the first page for itemId 2: start=0 and size=48.
        assertTrue(asked.get(0), asked.get(0).contains("itemId=2") && asked.get(0).contains("start=0") && asked.get(0).contains("size=48"));

        // Tile 8 sits at row 2, column 3, so rows hold six tiles, and 48 tiles make eight rows.
        // Seven DOWNs walk from row 1 to row 8 without a new request.
        for (int i = 0; i < 7; i++) s.key("DPAD_DOWN");
        assertEquals(1, OldStart.requests(server, "ott/items/detail").size());
        // This DOWN is pressed on the last row, which is what asks for the next page starting at
        // 48.
        s.key("DPAD_DOWN");
        s.waitFor(() -> grid(s).getAdapter().getCount() > 48, 5000);
        List<String> all = titles(grid(s));
        // 69 = 48 + 21; the second page holds fewer than 48 items.
        assertEquals(69, all.size());
        assertEquals("睡前故事40", all.get(48));
        assertTrue(OldStart.requests(server, "ott/items/detail").get(1).contains("start=48"));

        // the second page was short: no more requests
        for (int i = 0; i < 5; i++) s.key("DPAD_DOWN");
        // 69 titles fill twelve rows of six, so these five DOWNs run past the last row; the count
        // staying at two shows that a short page ends paging.
        assertEquals(2, OldStart.requests(server, "ott/items/detail").size());
    }

    @Test
    public void seriesAlbumSecondPageHoldsTheNextVolumes() {
        Screens s = classify();
        // the series 睡前故事 is the ninth tile: second row, third column
        s.keys("DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT");
        // Index 8 is reached by one DOWN and two RIGHTs from index 0 with six columns per row.
        assertEquals(8, grid(s).getSelectedItemPosition());
        s.key("DPAD_CENTER");
        assertNotNull(s.top(AlbumActivity.class));
        s.waitFor(() -> grid(s).getAdapter().getCount() > 0, 5000);
        List<String> first = titles(grid(s));
        assertEquals(48, first.size());
        assertEquals("睡前故事1", first.get(0));
        assertEquals("睡前故事48", first.get(47));

        // Seven DOWNs reach row 8 of the 48-tile page, and the eighth, pressed on that row, asks
        // for start=48.
        for (int i = 0; i < 8; i++) s.key("DPAD_DOWN");
        s.waitFor(() -> grid(s).getAdapter().getCount() > 48, 5000);
        List<String> all = titles(grid(s));
        // 60 = 48 + 12; the volume numbers run on from 49 to 60 across the page seam, with no gap
        // or repeat.
        assertEquals(60, all.size());
        assertEquals("睡前故事49", all.get(48));
        assertEquals("睡前故事60", all.get(59));
        List<String> asked = OldStart.requests(server, "series/detail");
        // The list as the message shows every series request if the count is off.
        assertEquals(asked.toString(), 2, asked.size());
        assertTrue(asked.get(0).contains("orid=s05") && asked.get(0).contains("start=0"));
        assertTrue(asked.get(1), asked.get(1).contains("start=48"));
    }

    /** A first page that fails shows the empty label on either album screen instead of a blank one. */
    @Test
    public void failedFirstAlbumPageShowsTheEmptyLabel() {
        // Every request fails from here on, so neither album screen ever gets its first page.
        server.setFailing(true);
        for (Class<? extends Activity> screen : List.of(AlbumActivity.class, AlbumSingleActivity.class)) {
            // Each screen is launched directly with an XBook extra instead of being reached
            // through home.
            Screens s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("xbook", book("s05", 2)));
            // The screen's class name is the message, so a failure names which of the two did not
            // show 没有数据 within 5 s.
            assertTrue(screen.getName(), s.waitFor(() -> s.texts().contains("没有数据"), 5000));
        }
    }

    private static XBook book(String orid, int resType) {
        // Only orid, resType and a title equal to the orid are set, and that is all the dispatcher
        // and album screens read here.
        XBook b = new XBook(orid);
        b.resType = resType;
        b.title = orid;
        return b;
    }

    /** resType 1 the reader, 10 the video player (both kept in the history), 2/3/4 the album screens, 0 the VIP page; others nothing. */
    @Test
    public void xbookManagerOpensByResType() {
        Screens s = Screens.launcher();
        s.idle(2000);
        HomeActivity home = s.top(HomeActivity.class);
        // Each pair is a resType and the activity expected to start; null means excute must start
        // nothing for that type.
        Object[][] cases = {{1, EgretReadActivity.class}, {10, VideoPlayer.class}, {2, AlbumActivity.class},
                {3, AlbumSingleActivity.class}, {4, FreeAlbumActivity.class}, {0, PayActivity.class}, {5, null}};
        for (Object[] c : cases) {
            XBook b = book("o" + c[0], (Integer) c[0]);
            // The third argument is the origin; the resType 1 case checks that it arrives as the
            // orgin extra.
            XBookManager.excute(b, home, "OTT://test/0/0");
            // Removes and returns the next recorded start from the home's shadow, so each case
            // sees only what its own excute call started, or null.
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            if (c[1] == null) {
                assertNull(started);
                continue;
            }
            Intent i = started.intent;
            assertEquals(((Class<?>) c[1]).getName(), i.getComponent().getClassName());
            // The player keys its book under VideoPlayer.VIDEO_BOOK and the album screens under
            // xbook; for resType 0 only request code 0 is checked.
            switch ((Integer) c[0]) {
                case 1:
                    assertEquals("o1", ((XBook) i.getSerializableExtra("xbook")).orid);
                    assertEquals("OTT://test/0/0", i.getStringExtra("orgin"));
                    break;
                case 10:
                    assertEquals("o10", ((XBook) i.getSerializableExtra(VideoPlayer.VIDEO_BOOK)).orid);
                    break;
                case 0:
                    assertEquals(0, started.requestCode);
                    break;
                default:
                    assertEquals("o" + c[0], ((XBook) i.getSerializableExtra("xbook")).orid);
            }
        }
        // History is written asynchronously; waiting for exactly two entries shows that only
        // resTypes 1 and 10 were recorded.
        s.waitFor(() -> Manager.getInstance(home).getDatabaseHelper().getHistoryBooks().size() == 2, 3000);
        List<String> history = new ArrayList<>();
        for (XBook b : Manager.getInstance(home).getDatabaseHelper().getHistoryBooks()) history.add(b.orid);
        // Sorting removes any dependence on the order in which history returns books.
        history.sort(null);
        assertEquals(List.of("o1", "o10"), history);
    }
}
