package com.bribeno.xingbooktv.moudle.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.database.dao.HistoryDao;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import java.text.SimpleDateFormat;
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

/** Books opened from the home land in the Room history, which the History screen shows by day. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void opensFromHomeAreListedByDayNewestFirst() throws Exception {
        ContentServer.start().reset();
        Screens s = Screens.launcher();
        s.idle(2000);

        // nothing opened yet: the History screen shows its empty state
        s.keys("DPAD_UP,DPAD_LEFT,DPAD_LEFT,DPAD_CENTER");
        HistoryActivity empty = s.top(HistoryActivity.class);
        assertNotNull(empty);
        assertTrue(s.waitFor(() -> s.texts().contains("这里什么也没有!"), 3000));
        assertTrue(texts(empty.findViewById(R.id.rv_history)).isEmpty());
        s.key("BACK");

        // three picture books from the home feed, each opened in the player and left again
        open(s, "DPAD_DOWN,DPAD_DOWN,DPAD_CENTER");   // 彩虹桥 b06
        open(s, "DPAD_RIGHT,DPAD_CENTER");            // 星星的梦 b08
        open(s, "DPAD_RIGHT,DPAD_CENTER");            // 大象洗澡 b10
        long b06 = shift("b06", 1);                    // 彩虹桥 was read the day before

        s.keys("DPAD_UP,DPAD_UP,DPAD_LEFT,DPAD_LEFT,DPAD_CENTER");
        assertEquals(Arrays.asList("今天", "大象洗澡", "星星的梦", "昨天", "彩虹桥"), timeline(s));
        s.key("BACK");

        // older than yesterday: the heading is the date
        b06 = shift("b06", 2);
        s.keys("DPAD_CENTER");
        assertEquals(Arrays.asList("今天", "大象洗澡", "星星的梦", new SimpleDateFormat("MM月dd日").format(b06), "彩虹桥"),
                timeline(s));

        // choosing the newest entry opens it again in the player
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.top() instanceof XEgretActivity, 5000));
        assertEquals("b10", s.top().getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID));
    }

    private static void open(Screens s, String keys) {
        s.keys(keys);
        assertTrue(s.waitFor(() -> s.top() instanceof XEgretActivity, 5000));
        s.key("BACK");
        assertTrue(s.waitFor(() -> s.top() instanceof com.bribeno.xingbooktv.moudle.home.HomeActivity, 3000));
    }

    /** Moves the stored time of a history row back by days (the database is used off the main thread, as the app does). */
    private static long shift(String id, int days) throws Exception {
        FutureTask<Long> task = new FutureTask<>(() -> {
            HistoryDao dao = XTvApplication.getDataBase().historyDao();
            ResourceDetailBean bean = dao.getHistoryByid(id);
            bean.setDate(bean.getDate() - days * DAY);
            dao.update(bean);
            return bean.getDate();
        });
        AppExecutors.getInstance().diskIO().execute(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    /** The History screen's day headings and titles, left to right. */
    private static List<String> timeline(Screens s) {
        assertTrue(s.waitFor(() -> s.top() instanceof HistoryActivity && !texts(s.top().findViewById(R.id.rv_history)).isEmpty(), 5000));
        List<String> out = new ArrayList<>();
        for (String t : texts(s.top().findViewById(R.id.rv_history)))
            if (!t.startsWith("资源类型") && !t.startsWith("播放时间")) out.add(t);
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || !v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
