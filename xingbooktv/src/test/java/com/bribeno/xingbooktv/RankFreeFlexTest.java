/*
 * Robolectric tests steer from the home with remote keys to the rank, free list and flexible page
 * screens. They check what each shows, the ids it passes on, and the list requests the content
 * server records. The free list tests follow its paging of 20 items per request: a short page ends
 * it, and a failed page is asked again on the next scroll to the end. Static helpers find the
 * focused view, gather texts, read adapter data and scroll a grid; home is also called by another
 * test class.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.rank.RankActivity;
import com.bribeno.xingbooktv.moudle.serial.FlexiableActvity;
import com.bribeno.xingbooktv.moudle.serial.FreeActvity;
import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The rank, free list and flexible page screens, opened with the remote from home. */
@RunWith(RobolectricTestRunner.class)
public class RankFreeFlexTest {
    /**
     * Free list address for series s05, passed to FreeActvity as its EXTRA_VALUE.
     */
    private static final String BEDTIME = "https://xbly.dorvetra.com/zxottpad/resource/list?seriesId=s05";
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @Test
    public void firstHeaderCardShowsTheBillboardsAndOpensABook() {
        Screens s = home();
        s.key("DPAD_DOWN");
        // From the header row, LEFT until the first header card holds focus; CENTER then opens the
        // rank screen.
        moveTo(s, "DPAD_LEFT", "item_book_1");
        s.key("DPAD_CENTER");
        RankActivity rank = s.top(RankActivity.class);
        assertNotNull(rank);
        assertTrue(s.waitFor(() -> s.texts().contains("雪孩子"), 20000));
        // texts() walks depth first, so this pins both which titles show and their order.
        assertEquals(Arrays.asList("小熊成长绘本", "小熊过河", "森林音乐会", "小兔种萝卜", "会飞的鲸鱼", "经典童话绘本"), s.texts().subList(0, 6));
        // CENTER on the initially focused book opens the player for b01.
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.top() instanceof XEgretActivity, 20000));
        assertEquals("b01", s.top().getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID));
        s.top().finish();
        s.idle(300);

        // Five billboard cards; slots are numbered from 1, so slot 5 is the fifth.
        RecyclerView cards = rank.findViewById(R.id.rv_rank);
        assertEquals(5, cards.getAdapter().getItemCount());
        // four books: slots 5 to 8 hidden; sixty volumes: the eight first shown
        assertEquals(View.GONE, slot(cards, 0, 5).getVisibility());
        // Card 4 is off screen until scrolled to, and findViewByPosition returns null before that,
        // hence the wait.
        cards.scrollToPosition(4);
        assertTrue(s.waitFor(() -> cards.getLayoutManager().findViewByPosition(4) != null
                && texts(slot(cards, 4, 8)).equals(List.of("睡前故事8")), 10000));
    }

    @Test
    public void headerCardOpensTheFreeListUnderItsTitle() {
        Screens s = home();
        s.key("DPAD_DOWN");
        moveTo(s, "DPAD_LEFT", "item_book_2");
        s.key("DPAD_CENTER");
        FreeActvity free = s.top(FreeActvity.class);
        assertNotNull(free);
        // The list holds two series, and the screen title comes from the card.
        assertTrue(s.waitFor(() -> titles(free).size() == 2, 20000));
        assertEquals("绘本专辑", ((TextView) free.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(List.of("小熊成长绘本", "经典童话绘本"), titles(free));
        // a short first page is the last: its end on screen asks for no more
        s.idle(1000);
        // Exactly one request, at start 0: a page of 2 is under the 20 rows asked for, so paging
        // stops.
        assertEquals(List.of("GET content.example /ottpad/resource/serial/list?resType=book&start=0&rows=20"), asked("/ottpad/resource/serial/list"));
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.top() instanceof SerialActivity, 10000));
        // CENTER opens the first series, s01.
        assertEquals("s01", s.top().getIntent().getStringExtra(ExtraKeyConstant.EXTRA_SORID));
    }

    @Test
    public void pageCardOpensTheFlexiblePageWhoseItemsOpenAgain() {
        Screens s = home();
        s.key("DPAD_DOWN");
        // RIGHT until the first class card holds focus; it opens the flexible page p1, fetched by
        // a single request.
        moveTo(s, "DPAD_RIGHT", "home_class_1");
        s.key("DPAD_CENTER");
        FlexiableActvity flex = s.top(FlexiableActvity.class);
        assertNotNull(flex);
        assertTrue(s.waitFor(() -> s.texts().contains("睡前故事"), 20000));
        assertEquals("精选推荐", ((TextView) flex.findViewById(R.id.textview_name)).getText().toString());
        assertEquals(1, asked("mgxbapp/home/native?id=p1").size());
        // the feed's four components: 1 + 1 + 4 + 2 cards, each but the banner followed by two blank cells
        assertEquals(14, flex.recyclerView.getAdapter().getItemCount());

        // LEFT at most eight times, until the focused cell shows that series title.
        for (int i = 0; i < 8 && !texts(focused(s)).contains("睡前故事"); i++) s.key("DPAD_LEFT");
        assertEquals(List.of("睡前故事"), texts(focused(s)));
        s.key("DPAD_CENTER");
        FreeActvity free = s.top(FreeActvity.class);
        assertNotNull(free);
        assertEquals("睡前故事", ((TextView) free.findViewById(R.id.textview_name)).getText().toString());
        // The first page fills 20 items, the last titled with number 20.
        assertTrue(s.waitFor(() -> titles(free).size() == 20, 20000));
        assertEquals("睡前故事20", titles(free).get(19));
        // the remote scrolls the two-row grid to its end: the next page follows
        for (int i = 0; i < 15 && titles(free).size() == 20; i++) s.key("DPAD_RIGHT");
        assertTrue(s.waitFor(() -> titles(free).size() == 40, 10000));
        assertEquals("睡前故事21", titles(free).get(20));
        // The second s05 request continues at start 20.
        assertTrue(asked("seriesId=s05").get(1).endsWith("seriesId=s05&start=20&rows=20"));
    }

    @Test
    public void freeListPagesToAShortPageAndRetriesAFailedOne() {
        // Launched directly with the s05 address and title, not from the home.
        Screens s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), FreeActvity.class)
                .putExtra(ExtraKeyConstant.EXTRA_VALUE, BEDTIME).putExtra(ExtraKeyConstant.EXTRA_TITLE, "睡前故事"));
        FreeActvity free = s.top(FreeActvity.class);
        RecyclerView grid = free.findViewById(R.id.rv_free);
        assertTrue(s.waitFor(() -> titles(free).size() == 20, 20000));
        // a failed later page adds nothing and shows no error; a later scroll to the end asks the same page again
        server.setFailing(true);
        // With the server failing, one scroll to the end sends the start 20 request.
        toEnd(s, grid);
        assertTrue(s.waitFor(() -> asked("seriesId=s05").size() == 2, 20000));
        s.idle(1000);
        assertEquals(20, titles(free).size());
        assertTrue(free.findViewById(R.id.view_error).getVisibility() != View.VISIBLE);
        server.setFailing(false);
        // 60 volumes: three full pages, then an empty fourth ends the paging
        assertTrue(s.waitFor(() -> toEnd(s, grid) == 60 && asked("seriesId=s05").size() == 5, 30000));
        // Two more scrolls to the end send no further request, so the list below stays at five.
        toEnd(s, grid);
        toEnd(s, grid);
        // Keeps the part after &start=, e.g. ...&start=40&rows=20 becomes 40&rows=20.
        List<String> pages = asked("seriesId=s05").stream().map(r -> r.replaceFirst(".*&start=", "")).collect(Collectors.toList());
        assertEquals(List.of("0&rows=20", "20&rows=20", "20&rows=20", "40&rows=20", "60&rows=20"), pages);
        assertEquals(60, titles(free).size());
    }

    // ---- helpers ----

    static Screens home() {
        Screens s = Screens.launcher();
        assertTrue(s.waitFor(() -> s.texts().contains("彩虹桥"), 20000));
        return s;
    }

    /** Presses key until the view with this id name has the focus. */
    static void moveTo(Screens s, String key, String id) {
        // At most eight presses; the assertion then names the id actually focused.
        for (int i = 0; i < 8 && !id.equals(focusId(s)); i++) s.key(key);
        assertEquals(id, focusId(s));
    }

    static View focused(Screens s) {
        return s.top().getWindow().getDecorView().findFocus();
    }

    static String focusId(Screens s) {
        View f = focused(s);
        // null when nothing has focus or the focused view has no id.
        return f == null || f.getId() == View.NO_ID ? null : f.getResources().getResourceEntryName(f.getId());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Depth first: a view's own text comes before its children's, and empty strings are
        // dropped at every level.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        out.removeIf(String::isEmpty);
        return out;
    }

    private static View slot(RecyclerView cards, int card, int n) {
        View v = cards.getLayoutManager().findViewByPosition(card);
        // Slots are looked up by the id name xbv_book_n; the card must be laid out, else
        // findViewByPosition gives null.
        return v.findViewById(v.getResources().getIdentifier("xbv_book_" + n, "id", v.getContext().getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static List<String> titles(FreeActvity free) {
        RecyclerView grid = free.findViewById(R.id.rv_free);
        // Reads the adapter's data, not its views, so off-screen items count too.
        List<ResourceDetailBean> data = ((BaseQuickAdapter<ResourceDetailBean, ?>) grid.getAdapter()).getData();
        return data.stream().map(ResourceDetailBean::getTitle).collect(Collectors.toList());
    }

    /** Scrolls the grid back to its start and then to its end; returns how many items it then holds. */
    private static int toEnd(Screens s, RecyclerView grid) {
        // Scrolling to the start first makes each call a fresh move to the end, even when the grid
        // already sits there.
        grid.scrollToPosition(0);
        s.idle(300);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        s.idle(500);
        return grid.getAdapter().getItemCount();
    }

    private List<String> asked(String part) {
        // Only GET requests containing part, in the order the server logged them.
        return server.requests().stream().filter(r -> r.startsWith("GET ") && r.contains(part)).collect(Collectors.toList());
    }
}
