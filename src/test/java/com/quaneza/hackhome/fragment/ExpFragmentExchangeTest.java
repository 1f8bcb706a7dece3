/*
 * Serves one canned exchange record, ID 31, and opens the exchange list (type 3) as a logged-in
 * user. The row must show the title, the points with "积分" appended, and the exchange time after
 * its "兑换时间：" prefix. Tapping the row must start TabWithViewPagerActivity again, with type 6 and
 * the record's ID as goodsid.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Set;

/**
 * Job 36: the exchange list (TabWithViewPagerActivity type 3 from the mall's "历史记录") shows the
 * user's exchanges; a row opens that order's detail (type 6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExpFragmentExchangeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The single record: ShopFen 3000 appears as "3000积分", and DerTime appears after the
        // "兑换时间：" prefix.
        TestSupport.respond(folder.getRoot(), "portal.example/user/shop/ajax/index@s=derlist",
                "{\"success\":true,\"items\":[{\"ID\":31,\"ShopTitle\":\"游戏手柄\",\"ShopPic\":\"http://api.example/img/game.png\","
                        + "\"ShopFen\":3000,\"DerCode\":\"D2017001\",\"DerTime\":\"2017-06-01\",\"DerStateCode\":1}]}");
        backend = BackendServer.start(folder.getRoot());
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // Clears the static cookie store, so the login does not reach the next test.
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void exchangesListedAndARowOpensItsOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 3);
        Activity screen = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        // Waits up to 10000 ms for the exchange list to be answered.
        new AppStart.Host(backend, false).settle(10000);
        Set<String> rows = AppStart.Host.listTexts(screen);
        assertTrue("exchanges: " + rows, rows.contains("游戏手柄") && rows.contains("3000积分")
                && rows.contains("兑换时间：2017-06-01"));

        ((ListView) screen.findViewById(R.id.zrc_list)).getChildAt(0).findViewById(R.id.rl_container).performClick();
        Intent order = TestSupport.nextStarted(screen, 0);
        assertEquals(TabWithViewPagerActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(6, order.getIntExtra("type", 0));
        // goodsid carries the record's ID 31, not its DerCode.
        assertEquals(31, order.getIntExtra("goodsid", 0));
    }
}
