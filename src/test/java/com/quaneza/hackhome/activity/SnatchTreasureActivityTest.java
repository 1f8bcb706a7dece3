/*
 * Tests the snatch-treasure screen with canned replies for the current rounds, the user's codes, a
 * 3-share buy of round 9 and the user's info. openSnatch builds the activity and settles its
 * loading. The buy dialog shows the points stored under the "point" preference. The tests either
 * set that value directly, leave it unset, or let the home screen's mine tab store it from the
 * info reply. A successful buy lowers the stored value.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.spUtil;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;

/**
 * Job 37: snatch treasure (from the mall's "夺宝") lists the current rounds and the user's codes;
 * buying shares of a round spends the chosen points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SnatchTreasureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // One round, ID 9. AFen 1000 minus BFen 300 gives the "还需700积分" text, and OFen 100 is the
        // single-share price shown beside the goods name.
        TestSupport.respond(root, "server.example/user/load/index@s=duobao",
                "{\"success\":true,\"dbtext\":\"第8期夺宝开始了\",\"dbinfo\":\"每投入一份积分得一个夺宝码\",\"items\":[{\"ID\":9,"
                        + "\"title\":\"第8期\",\"SubTi\":\"游戏手柄\",\"pics\":\"http://api.example/img/game.png\",\"info\":\"\","
                        + "\"AFen\":\"1000\",\"BFen\":\"300\",\"OFen\":\"100\"}]}");
        TestSupport.respond(root, "server.example/user/ajax/index@s=duobaoder",
                "{\"success\":true,\"items\":[{\"DBTitle\":\"第7期 游戏手柄\",\"DBCode\":\"A1234\",\"DBInfo\":\"未中奖\",\"DBState\":\"0\"}]}");
        // buy=3 is what the three-hundred button sends at 100 points a share, since 300 / 100 = 3.
        TestSupport.respond(root, "server.example/user/ajax/index@s=duobaobuy&id=9&buy=3",
                "{\"status\":\"200\",\"info\":\"夺宝成功\"}");
        // fenint 500 is the points value the mine tab stores.
        TestSupport.respond(root, "api.example/user/ajax/index@s=info",
                "{\"status\":\"200\",\"userid\":\"7\",\"usernike\":\"玩家七\",\"usertype\":\"白银一\",\"expint\":\"45\","
                        + "\"nextexpint\":\"200\",\"fenint\":\"500\",\"unreadmsg\":\"0\",\"unreadping\":\"0\"}");
        backend = BackendServer.start(root);
        host = new AppStart.Host(backend, false);
        TestSupport.loggedIn();
    }

    @After
    public void tearDown() {
        App.cookieStore = null;
        backend.stop();
    }

    private Activity openSnatch() {
        Activity snatch = Robolectric.buildActivity(SnatchTreasureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnatchTreasureActivity.class)).setup().get();
        host.settle(10000);
        return snatch;
    }

    @Test
    public void roundsAndCodesListedAndSharesBought() {
        // the points the mine tab saved from the user's info
        spUtil.putString(RuntimeEnvironment.getApplication(), "point", "500");
        // The screen reads the 500 just stored.
        Activity snatch = openSnatch();
        // Collects the texts of the list rows as a set, so this check does not depend on the order
        // of the rows.
        Set<String> texts = AppStart.Host.listTexts(snatch);
        assertTrue("shown: " + texts, texts.contains("第8期") && texts.contains("游戏手柄 | 单次兑换100积分")
                && texts.contains("还需700积分") && texts.contains("每投入一份积分得一个夺宝码")
                && texts.contains("A1234") && texts.contains("未中奖"));

        snatch.findViewById(R.id.treasure_exchange_btn).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("当前积分：500",
                ((TextView) buy.findViewById(R.id.snatch_dialog_now_points)).getText().toString());
        // Choosing 300 and confirming sends the buy=3 request registered above.
        buy.findViewById(R.id.snatch_dialog_three_hundred_btn).performClick();
        buy.findViewById(R.id.snatch_dialog_confirm_btn).performClick();
        host.settle(10000);
        assertEquals("夺宝成功", ShadowToast.getTextOfLatestToast());
        // After success the stored points drop by the amount spent, 500 − 300 = 200.
        assertEquals("200", spUtil.getString(RuntimeEnvironment.getApplication(), "point", null));
    }

    @Test
    public void offersThePointsTheMineTabFetched() {
        // the user's phone has a game installed, as the home feed expects
        PackageInfo game = new PackageInfo();
        // The package name and version are set, and applicationInfo repeats the package name so
        // the package manager can list the package.
        game.packageName = "com.example.zhulin";
        game.versionName = "1.0.2";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // The home screen loads its feed within 15000 ms. Tapping ll_home_wode then opens the mine
        // tab, which fetches the info reply and stores fenint as the user's points.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.settle(15000);
        home.findViewById(R.id.ll_home_wode).performClick();
        host.settle(10000);

        // A separate activity that reads the value the mine tab stored, not one the test put in.
        Activity snatch = openSnatch();
        snatch.findViewById(R.id.treasure_exchange_btn).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("当前积分：500",
                ((TextView) buy.findViewById(R.id.snatch_dialog_now_points)).getText().toString());
    }

    @Test
    public void buyDialogOpensBeforeThePointsAreSaved() {
        // the mine tab has not fetched the user's points yet
        Activity snatch = openSnatch();
        // Each Robolectric test starts with empty preferences, so no points are stored here, and
        // the dialog must still open.
        snatch.findViewById(R.id.treasure_exchange_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
