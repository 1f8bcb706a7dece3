/*
 * Opens the order detail screen for order 31 against a local BackendServer with one canned derinfo
 * reply, with the user logged in. Each test waits for the fetch to settle, then checks what the
 * screen shows. The taller 1000dp qualifier lets the rows further down be laid out and read.
 * tearDown clears the cookie store and stops the server.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.TestSupport;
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

import java.util.List;

/**
 * Job 36: an order's detail (TabWithViewPagerActivity type 6) shows its state, consignee, phone,
 * goods and delivery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class OrderDetailFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // DerStateCode 1 is expected to show as 已发货 and ShopFen 3000 as the value in points;
        // ExpressName and ExpressCode fill the delivery rows.
        TestSupport.respond(folder.getRoot(), "api.gamehub.example/user/shop/ajax/index@s=derinfo&id=31",
                "{\"success\":true,\"ID\":31,\"ShopTitle\":\"游戏手柄\",\"ShopFen\":3000,\"ShopIsBit\":\"False\","
                        + "\"DerCode\":\"D2017001\",\"DerFen\":3000,\"DerTime\":\"2017-06-01\",\"DerReTime\":\"2017-06-03\","
                        + "\"DerStateCode\":1,\"AddressName\":\"张三\",\"AddressTel\":\"13800000000\",\"AddressCity\":\"广东省深圳市\","
                        + "\"ExpressType\":1,\"ExpressName\":\"顺丰\",\"ExpressCode\":\"SF100\"}");
        backend = BackendServer.start(folder.getRoot());
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void showsStateConsigneePhoneAndDelivery() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("goodsid", 31);
        Activity screen = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        // Waits up to 10 seconds for the derinfo fetch to reach the views.
        new AppStart.Host(backend, false).settle(10000);
        List<String> texts = AppStart.Host.shownTexts(screen.getWindow().getDecorView());
        // contains needs whole matches, so each label and its value must be one view's text, while
        // the phone number stands alone.
        assertTrue("order shows: " + texts, texts.contains("已发货") && texts.contains("收货人：张三")
                && texts.contains("13800000000") && texts.contains("订单编号：D2017001")
                && texts.contains("配送方式：顺丰") && texts.contains("快递单号：SF100"));
        // Compared by identity: the state text must be a direct child of the state box, not just
        // somewhere inside it.
        assertTrue("the state sits in the box its colour marks",
                screen.findViewById(R.id.txt_order_state_desc).getParent() == screen.findViewById(R.id.ll_order_state));
    }

    @Test
    public void showsTheGoodsValueInPoints() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("goodsid", 31);
        Activity screen = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        new AppStart.Host(backend, false).settle(10000);
        // The value comes from ShopFen, shown with its label and the points unit.
        assertEquals("商品实际价值：3000积分", ((TextView) screen.findViewById(R.id.txt_order_goods_true_price)).getText().toString());
    }
}
