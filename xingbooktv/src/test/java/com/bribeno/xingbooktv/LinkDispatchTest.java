/*
 * Robolectric tests call MoreLinkHelper.excuteLinkValue on the home screen with feed items parsed
 * from JSON. They then check which screen opens and with which id extra, or which toast shows
 * while the home stays on top. assertOpens closes each opened screen and waits for the home, so
 * every dispatch starts from it.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribeno.xingbooktv.custom.bean.FlexibleDetailBean;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.bribeno.xingbooktv.moudle.video.VideoActivity;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** MoreLinkHelper's dispatch of a feed item by its link type, as the home and flexible pages call it. */
@RunWith(RobolectricTestRunner.class)
public class LinkDispatchTest {
    private Screens s;

    @Before
    public void setUp() {
        // Starts and resets the content server, then waits for the loaded home.
        ContentServer.start().reset();
        s = RankFreeFlexTest.home();
    }

    @Test
    public void linkValuesShorterThanTwoCharactersAreRefused() {
        // A one-character value such as 7 is refused for each of these link types with the same
        // error toast.
        for (String type : new String[]{"interface", "link", "page"}) {
            // Reset for each type, so the latest toast comes from this dispatch alone.
            ShadowToast.reset();
            MoreLinkHelper.getInstance().excuteLinkValue(s.top(), item(type, "7", null));
            s.idle(300);
            assertEquals(type, "链接地址有误", ShadowToast.getTextOfLatestToast());
            assertEquals(type, HomeActivity.class, s.top().getClass());
        }
    }

    @Test
    public void seriesResourceBookAndVideoLinksOpenTheirScreens() {
        assertOpens(item("series", "s02", "BOOK"), SerialActivity.class, ExtraKeyConstant.EXTRA_SORID, "s02");
        // a video series plays its first episode, a video resource itself within its series
        assertOpens(item("series", "s04", "VIDEO"), VideoActivity.class, ExtraKeyConstant.EXTRA_ORID, "v02");
        assertOpens(item("resource", "v03", "VIDEO"), VideoActivity.class, ExtraKeyConstant.EXTRA_ORID, "v03");
        assertOpens(item("resource", "b03", "BOOK"), XEgretActivity.class, ExtraKeyConstant.EXTRA_ORID, "b03");
        // The book and video link types open their player without any resourceType.
        assertOpens(item("book", "b02", null), XEgretActivity.class, ExtraKeyConstant.EXTRA_ORID, "b02");
        assertOpens(item("video", "v01", null), VideoActivity.class, ExtraKeyConstant.EXTRA_ORID, "v01");
    }

    @Test
    public void aBookTheServerDoesNotKnowIsReportedEmpty() {
        ShadowToast.reset();
        // The unknown id b99 turns out empty only after the server answers, hence the wait of up
        // to 10 s for the toast.
        MoreLinkHelper.getInstance().excuteLinkValue(s.top(), item("book", "b99", null));
        assertTrue(s.waitFor(() -> "内容为空".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(HomeActivity.class, s.top().getClass());
    }

    private void assertOpens(FlexibleDetailBean item, Class<? extends Activity> screen, String extra, String id) {
        MoreLinkHelper.getInstance().excuteLinkValue(s.top(), item);
        // The link value is the failure message, naming the item that did not open.
        assertTrue(item.getLinkValue(), s.waitFor(() -> screen.isInstance(s.top()), 20000));
        assertEquals(id, s.top().getIntent().getStringExtra(extra));
        // Finishing the screen and waiting for the home keeps s.top() on the home for the next
        // dispatch.
        s.top().finish();
        assertTrue(s.waitFor(() -> s.top() instanceof HomeActivity, 10000));
    }

    /** A feed item as the app parses it from the server's JSON. */
    static FlexibleDetailBean item(String linkType, String linkValue, String resourceType) {
        // Values are spliced in unescaped, so they must hold no quote; a null resourceType leaves
        // the field out of the JSON.
        return new Gson().fromJson("{\"name\":\"x\",\"linkType\":\"" + linkType + "\",\"linkValue\":\"" + linkValue + "\""
                + (resourceType == null ? "" : ",\"resourceType\":\"" + resourceType + "\"") + "}", FlexibleDetailBean.class);
    }
}
