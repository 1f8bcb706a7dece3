/*
 * Opens the points mall under Robolectric with canned replies for the goods types, the header
 * banner, one goods page per type and the user's address list. The single test lets the loading
 * settle, collapses the header and reads the shown texts. It then clicks through to the goods
 * detail and to the exchange, checking each started Intent with TestSupport.nextStarted. The
 * address choice is answered by feeding a result back through shadowOf(...).receiveResult, and the
 * mall then starts the order confirmation.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.View;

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
import java.util.List;

/**
 * Job 36: the points mall ("积分商城" in the mine tab) shows a tab for each goods type with that
 * type's goods; a row opens the goods detail; exchanging goods that are mailed asks for one of the
 * user's addresses and then opens the order confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopMallActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // Two types give two tabs. Their TypeIDs 1 and 2 are the type parameter of the two
        // shoplist replies below.
        TestSupport.respond(root, "api.example/user/shop/index@s=shoptype",
                "{\"success\":true,\"items\":[{\"TypeID\":1,\"TypeName\":\"实物礼品\"},{\"TypeID\":2,\"TypeName\":\"虚拟卡券\"}]}");
        TestSupport.respond(root, "api.example/app_api.asp@t=shopindextop",
                "{\"success\":true,\"items\":[{\"ID\":3,\"title\":\"积分攻略\",\"subtitle\":\"积分攻略\",\"desc\":\"赚积分\","
                        + "\"pic\":\"http://api.example/img/banner.png\"}]}");
        // The first page (page=0, pagesize=10) with pagecount 1. Goods 21 has isAddress True, so
        // exchanging it asks for an address; goods 22 in the other tab has isAddress False.
        TestSupport.respond(root, "mall.example/user/shop/index@s=shoplist&pagesize=10&page=0&type=1",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":21,\"title\":\"游戏手柄\",\"pic\":\"http://api.example/img/game.png\","
                        + "\"fen\":3000,\"num\":10,\"unNum\":4,\"isAddress\":\"True\",\"isBit\":\"False\"}]}");
        TestSupport.respond(root, "mall.example/user/shop/index@s=shoplist&pagesize=10&page=0&type=2",
                "{\"success\":true,\"pagecount\":1,\"items\":[{\"ID\":22,\"title\":\"10元话费\",\"pic\":\"http://api.example/img/game.png\","
                        + "\"fen\":1000,\"num\":50,\"unNum\":12,\"isAddress\":\"False\",\"isBit\":\"False\"}]}");
        // A single address, ID 5, which is the one handed back as the user's pick further down.
        TestSupport.respond(root, "mall.example/user/shop/ajax/index@s=addresslist",
                "{\"success\":true,\"items\":[{\"ID\":5,\"name\":\"张三\",\"tel\":\"13800000000\",\"city\":\"广东省深圳市\","
                        + "\"area\":\"福田路1号\",\"desc\":\"qq=10001desc=\",\"isDef\":\"True\"}]}");
        backend = BackendServer.start(root);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    @Test
    public void goodsByTypeThenDetailAndExchangeWithAnAddress() {
        Activity mall = Robolectric.buildActivity(ShopMallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopMallActivity.class)).setup().get();
        // Created after the activity; settle waits up to 10000 ms for the type, banner and goods
        // requests.
        AppStart.Host host = new AppStart.Host(backend, false);
        host.settle(10000);
        // the user scrolls the header away to see the goods
        ((AppBarLayout) mall.findViewById(R.id.collapse_tool_bar).getParent()).setExpanded(false, false);
        // The collapse above is applied without animation, and this pump gives the layout time to
        // bring the list into view.
        AppStart.Host.pump(300);
        List<String> texts = AppStart.Host.shownTexts(mall.getWindow().getDecorView());
        // "剩余6件" comes from num minus unNum, 10 − 4 = 6, and "3000积分" is fen followed by the
        // points suffix.
        assertTrue("mall shows: " + texts, texts.contains("实物礼品") && texts.contains("虚拟卡券")
                && texts.contains("游戏手柄") && texts.contains("3000积分") && texts.contains("剩余6件"));

        // the row opens the goods detail
        ((View) mall.findViewById(R.id.goods_name_txt).getParent()).performClick();
        // A wait of 0 means the start must already be recorded when the click returns.
        Intent detail = TestSupport.nextStarted(mall, 0);
        assertNotNull("no goods detail", detail);
        assertEquals(TabWithViewPagerActivity.class.getName(), detail.getComponent().getClassName());
        // Type 5 with goodsid 21 picks the goods detail page inside the shared tab screen.
        assertEquals(5, detail.getIntExtra("type", 0));
        assertEquals(21, detail.getIntExtra("goodsid", 0));

        // exchange: the user's addresses are offered, the one picked leads to the order
        mall.findViewById(R.id.goods_exchange_btn).performClick();
        // Waits up to 10000 ms because the exchange fetches the address list before starting the
        // choice screen with type 4.
        Intent pick = TestSupport.nextStarted(mall, 10000);
        assertNotNull("no address choice", pick);
        assertEquals(4, pick.getIntExtra("type", 0));
        // Hands back result code 3 with addressid 5, as the choice screen would. The mall reacts
        // by starting the order.
        shadowOf(mall).receiveResult(pick, 3, new Intent().putExtra("addressid", 5));
        Intent order = TestSupport.nextStarted(mall, 0);
        assertNotNull("no order confirmation", order);
        assertEquals(OrderSureActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(21, order.getIntExtra("id", 0));
        // Set because goods 21 is mailed.
        assertTrue("order shows the address", order.getBooleanExtra("isNeedAddress", false));
    }
}
