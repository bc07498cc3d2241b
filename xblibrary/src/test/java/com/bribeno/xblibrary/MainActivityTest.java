package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.bribeno.xblibrary.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The older home, started by nothing in the app, opened by an intent from the host. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensByIntentAndBuildsItsListFromTheHomeData() {
        ContentServer server = OldStart.fresh();
        Screens s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        s.idle(3000);
        MainActivity main = s.top(MainActivity.class);
        assertNotNull(main);
        assertEquals(1, OldStart.requests(server, "ott/index").size());
        ListView list = main.findViewById(R.id.home_listview);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(s.texts().toString(), s.texts().containsAll(java.util.List.of("小熊过河", "播放历史", "绘本", "森林音乐会")));
        assertTrue(s.texts().toString(), s.texts().stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d"))); // the clock
        // once the home data is in, the start view is gone and BACK asks whether to quit
        s.key("BACK");
        assertNotNull(s.top(MainActivity.class));
        assertTrue(s.dialog() instanceof AlertDialog);
    }
}
