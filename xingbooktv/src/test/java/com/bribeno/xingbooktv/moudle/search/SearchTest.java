package com.bribeno.xingbooktv.moudle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.database.table.Resource;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** Search from the TV home, typed on its own A–Z/0–9 keys, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static final List<String> HOT = Arrays.asList("小熊过河", "恐龙世界", "月亮船");

    @Test
    public void initialsTypedOnTheKeysShowTheMatchingItems() throws Exception {
        ContentServer server = ContentServer.start();
        server.reset();
        Screens s = openSearch();
        SearchActivity a = s.top(SearchActivity.class);
        // before typing: three hot words, and recommendations packed into at most two rows
        assertTrue(s.waitFor(() -> texts(a, R.id.fl_hot).equals(HOT) && !texts(a, R.id.rv_recomend).isEmpty(), 5000));
        assertEquals(Arrays.asList("小熊过河", "彩虹桥"), texts(a, R.id.rv_recomend));

        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT");
        type(s, "X");
        type(s, "XX");
        assertTrue(server.requests().toString().contains("/es/pad/pinyin/resources?keyword=XX&skip=0&size=20"));
        // XX: the series 小熊成长绘本 (an album card, no caption) and the books whose initials hold XX, nothing else
        assertEquals(Arrays.asList("小熊成长绘本", "小熊过河", "星星的梦", "大象洗澡"), cards(a));
        assertEquals(Arrays.asList("小熊过河", "星星的梦", "大象洗澡"), texts(a, R.id.rv_search));
        // the typed query sits above the keys, not over their first row
        assertTrue(a.findViewById(R.id.tv_search).getBottom() <= a.findViewById(R.id.fl_key).getTop());

        // XX0 matches nothing: the empty state with the recommendations
        s.keys("DPAD_DOWN,DPAD_DOWN");
        type(s, "XX0");
        assertEquals(Arrays.asList("未搜索到匹配内容，这些内容也非常精彩。", "小熊过河", "彩虹桥"), texts(a, R.id.ll_init));
        assertTrue(texts(a, R.id.ll_search).isEmpty());

        // 删除 takes the last key off and searches again
        s.key("DPAD_DOWN");
        type(s, "XX");
        assertEquals(Arrays.asList("小熊过河", "星星的梦", "大象洗澡"), texts(a, R.id.rv_search));

        // choosing a result opens it
        s.keys("DPAD_RIGHT,DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.top() instanceof XEgretActivity, 5000));
        assertEquals("b08", s.top().getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID));
    }

    @Test
    public void cachedHotWordsShowWhenTheServerFails() throws Exception {
        ContentServer server = ContentServer.start();
        server.reset();
        Screens s = openSearch();
        SearchActivity first = s.top(SearchActivity.class);
        assertTrue(s.waitFor(() -> texts(first, R.id.fl_hot).equals(HOT) && !texts(first, R.id.rv_recomend).isEmpty(), 5000));
        FutureTask<Void> saved = new FutureTask<>(() -> null);
        AppExecutors.getInstance().diskIO().execute(saved);   // after the cache writes queued on the same thread
        saved.get(5, TimeUnit.SECONDS);
        s.key("BACK");

        server.setFailing(true);
        s.key("DPAD_CENTER");
        SearchActivity a = s.top(SearchActivity.class);
        assertNotNull(a);
        s.waitFor(() -> server.requests().stream().filter(r -> r.contains("/zxottpad/eedu/hotwords")).count() == 2, 3000);
        s.idle(500);
        assertEquals(HOT, texts(a, R.id.fl_hot));
        assertEquals(Arrays.asList("小熊过河", "彩虹桥"), texts(a, R.id.rv_recomend));

        // a cached hot word searches by its pinyin initials
        server.setFailing(false);
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN");
        type(s, "XXGH");
        assertEquals(Arrays.asList("小熊过河"), texts(a, R.id.rv_search));
    }

    private static Screens openSearch() {
        Screens s = Screens.launcher();
        s.idle(1000);
        s.keys("DPAD_UP,DPAD_LEFT,DPAD_CENTER");
        assertNotNull(s.top(SearchActivity.class));
        return s;
    }

    /** Presses the focused key and waits until the query shows and its answer is in. */
    private static void type(Screens s, String query) {
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.dialog() == null
                && query.equals(((TextView) s.top().findViewById(R.id.tv_search)).getText().toString()), 5000));
        s.idle(500);
    }

    /** The resources of the result cards shown, row by row. */
    private static List<String> cards(SearchActivity a) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(R.id.rv_search), v -> {
            if (v instanceof SelectableView && v.getTag() instanceof Resource) out.add(((Resource) v.getTag()).getTitle());
        });
        return out;
    }

    private static List<String> texts(SearchActivity a, int id) {
        List<String> out = new ArrayList<>();
        collect(a.findViewById(id), v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        });
        return out;
    }

    private static void collect(View v, java.util.function.Consumer<View> each) {
        if (!v.isShown()) return;
        each.accept(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), each);
    }
}
