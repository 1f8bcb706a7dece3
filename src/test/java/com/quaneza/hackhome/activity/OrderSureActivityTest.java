/*
 * Tests the exchange confirmation screen against a local BackendServer whose host is found, not
 * fixed. setUp opens the screen once with goods id 0 and reads the host of the request it sent. It
 * then clears the log and writes canned answers under that host for the goods details of ids 21
 * and 23 and for the purchase. Each test opens the screen with a goods id and isNeedAddress set,
 * waits for the details, and checks the shown texts, the shopbuy request and the toast.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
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
 * Job 36: the order confirmation shows the goods and the user's address and sends the exchange.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderSureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        // One folder holds both the backend's files and the canned answers written below.
        File root = folder.getRoot();
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
        // The user is logged in before the probe open, so every open in these tests runs logged
        // in.
        TestSupport.loggedIn();
        // the host OrderSureActivity sends to, as its first (unanswered) request names it
        open(0);
        // The last request is the one the probe open sent. Only its host is used.
        String orderHost = backend.requests().get(backend.requests().size() - 1).host;
        // Clearing the log leaves each test with only its own requests, so the probe's request
        // never shows up in their checks.
        backend.clearRequests();
        // Goods 21 comes with one address whose ID is 5, so the purchase is expected to carry aid
        // 5.
        TestSupport.respond(root, orderHost + "/user/shop/ajax/index@s=shopder&id=21",
                "{\"success\":true,\"title\":\"游戏手柄\",\"pic\":\"http://api.example/img/game.png\",\"fen\":3000,"
                        + "\"rmb\":\"199元\",\"isBit\":\"False\",\"address\":[{\"ID\":5,\"name\":\"张三\",\"tel\":\"13800000000\","
                        + "\"city\":\"广东省深圳市\",\"area\":\"福田路1号\"}]}");
        // Goods 23 has no address list, and its title names QQ coins, for which the screen asks
        // for a QQ number before it buys.
        TestSupport.respond(root, orderHost + "/user/shop/ajax/index@s=shopder&id=23",
                "{\"success\":true,\"title\":\"10Q币\",\"fen\":1000,\"rmb\":\"10元\",\"isBit\":\"False\"}");
        TestSupport.respond(root, orderHost + "/user/shop/ajax/index@s=shopbuy",
                "{\"status\":\"200\",\"info\":\"兑换成功\"}");
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    private Activity open(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSureActivity.class);
        intent.putExtra("id", goodsId);
        intent.putExtra("isNeedAddress", true);
        // setup runs create, start and resume, and settle gives the detail request up to 10000 to
        // be answered.
        Activity order = Robolectric.buildActivity(OrderSureActivity.class, intent).setup().get();
        host.settle(10000);
        return order;
    }

    @Test
    public void confirmsTheExchangeToTheShownAddress() {
        Activity order = open(21);
        List<String> texts = AppStart.Host.shownTexts(order.getWindow().getDecorView());
        assertTrue("order shows: " + texts, texts.contains("收货人：张三") && texts.contains("13800000000")
                && texts.contains("收货地址：广东省深圳市福田路1号") && texts.contains("游戏手柄")
                && texts.contains("消费积分：3000积分"));

        ((EditText) order.findViewById(R.id.edt_desc_input)).setText("weekend");
        order.findViewById(R.id.btn_submit_order).performClick();
        host.settle(10000);
        BackendServer.Request buy = backend.requests().get(backend.requests().size() - 1);
        assertEquals("shopbuy", buy.query.get("s"));
        assertEquals("21", buy.query.get("id"));
        // aid is the ID of the single address in the goods-21 answer.
        assertEquals("5", buy.query.get("aid"));
        assertEquals("weekend", buy.query.get("desc"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
    }

    @Test
    public void qqCoinsAreNotSentWithoutTheQqNumber() {
        Activity order = open(23);
        // Submitted with no QQ number entered.
        order.findViewById(R.id.btn_submit_order).performClick();
        host.settle(2000);
        assertEquals("请输入需要充值的QQ号码", ShadowToast.getTextOfLatestToast());
        // Detail requests may appear in the log, but none of them may be a purchase.
        for (BackendServer.Request request : backend.requests()) {
            assertFalse("sent " + request, "shopbuy".equals(request.query.get("s")));
        }
        // The screen stays open so the number can still be entered.
        assertFalse(order.isFinishing());
    }

    @Test
    public void aSecondTapBeforeTheAnswerBuysOnce() {
        Activity order = open(21);
        // Both taps come before settle, so the second lands while the first purchase is still
        // unanswered, and exactly one shopbuy request is allowed.
        order.findViewById(R.id.btn_submit_order).performClick();
        order.findViewById(R.id.btn_submit_order).performClick();
        host.settle(10000);
        int buys = 0;
        for (BackendServer.Request request : backend.requests()) {
            if ("shopbuy".equals(request.query.get("s"))) {
                buys++;
            }
        }
        assertEquals(1, buys);
    }
}
