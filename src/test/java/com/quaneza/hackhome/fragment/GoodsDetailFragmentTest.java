/*
 * Drives the goods detail screen against a local BackendServer that serves canned replies written
 * into a temporary folder. setUp writes the goods info, address list and exchange replies, starts
 * the server and logs in. The test opens the screen, waits for the fetch and reads the shown
 * texts. It then taps exchange, answers the address picker with an address id, and checks the last
 * request the server got and the toast. tearDown clears the cookie store and stops the server, so
 * no login or socket carries into another test.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Job 36: the goods detail (TabWithViewPagerActivity type 5, opened from a mall row) shows the
 * goods; exchanging goods that are mailed takes the address the user picks and sends the exchange
 * with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsDetailFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // Num 10 and UnNum 4 make the screen show 10 − 4 = 6 left. IsAddress "True" marks goods
        // that are mailed, which is what makes the exchange button ask for an address first.
        TestSupport.respond(root, "mall.example/user/shop/index@s=shopinfo&id=21",
                "{\"success\":true,\"ID\":21,\"Title\":\"游戏手柄\",\"Pic\":\"http://api.example/img/game.png\",\"Rmb\":\"199元\","
                        + "\"Fen\":3000,\"Num\":10,\"UnNum\":4,\"Desc\":\"无线手柄\",\"ReTime\":\"长期\",\"IsAddress\":\"True\",\"IsBit\":\"False\"}");
        TestSupport.respond(root, "mall.example/user/shop/ajax/index@s=addresslist",
                "{\"success\":true,\"items\":[{\"ID\":5,\"name\":\"张三\",\"tel\":\"13800000000\",\"city\":\"广东省深圳市\","
                        + "\"area\":\"福田路1号\",\"desc\":\"qq=10001desc=\",\"isDef\":\"True\"}]}");
        // This reply's info text is the toast the test expects after the exchange.
        TestSupport.respond(root, "mall.example/user/shop/ajax/index@s=shopbuy",
                "{\"status\":\"200\",\"info\":\"兑换成功\"}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        // Dropping the cookie store logs the user out, so the next test starts without this one's
        // login.
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void showsTheGoodsAndExchangesToThePickedAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("goodsid", 21);
        Activity detail = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        AppStart.Host host = new AppStart.Host(backend, false);
        // Waits up to 10 seconds for the goods fetch to finish and reach the views; reading the
        // texts earlier would miss them.
        host.settle(10000);
        List<String> texts = AppStart.Host.shownTexts(detail.getWindow().getDecorView());
        assertTrue("detail shows: " + texts, texts.contains("游戏手柄") && texts.contains("商品价格：199元")
                && texts.contains("剩余数量：6件") && texts.contains("3000积分兑换"));

        detail.findViewById(R.id.btn_goods_exchange).performClick();
        Intent pick = TestSupport.nextStarted(detail, 10000);
        assertNotNull("no address choice", pick);
        assertEquals(4, pick.getIntExtra("type", 0));
        // Hands the picker's answer back as result code 3 carrying address id 5, the ID the
        // address list reply offers.
        shadowOf(detail).receiveResult(pick, 3, new Intent().putExtra("addressid", 5));
        host.settle(10000);
        // The exchange is the last call made, so the newest recorded request is taken as it. Its
        // id must come from the goods id extra and its aid from the picked address.
        BackendServer.Request buy = backend.requests().get(backend.requests().size() - 1);
        assertEquals("shopbuy", buy.query.get("s"));
        assertEquals("21", buy.query.get("id"));
        assertEquals("5", buy.query.get("aid"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }
}
