/*
 * Runs WiFi game sharing end to end inside one Robolectric process, plus the installed-apps usage
 * list. A Hotspot subclass of WifiManager is put in as the system WiFi service. It records the
 * hotspot switch, the network joined and the WiFi lock, and names loopback as the DHCP gateway, so
 * the sender's and receiver's socket threads meet on this machine. installGame registers a package
 * whose APK is a temporary file, openGamePicker walks the menus to the picker, and
 * broadcastJoinedHotspot sends the network-up broadcast the receiver waits for. The transfer tests
 * then pump the main looper until a receive toast shows and compare the bytes.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.MySpecialFunctionActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.globle.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 41 and 42: WiFi game sharing (a sender picks an installed game and opens a hotspot, a
 * receiver joins it and gets the APK over the app's own socket threads, here on loopback) and
 * the installed apps' usage-time list (type 9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MySpecialFunctionFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built with no backend; the tests use it only to follow started activities and to close them.
     */
    private final AppStart.Host host = new AppStart.Host(null, false);

    @Test
    public void sharedGameArrivesWholeOnTheReceiver() throws Exception {
        File apk = installGame();
        Hotspot wifi = new Hotspot(RuntimeEnvironment.getApplication());
        // The service is set on the application's base context, so the screens that ask for the
        // WiFi service get this Hotspot instead of a real manager.
        ShadowContextImpl system = Shadow.extract(((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
        system.setSystemService(Context.WIFI_SERVICE, wifi);

        // the sender: 特色功能 → 零流量分享 → 分享游戏 → pick the game → 分享
        ActivityController<? extends Activity> select = openGamePicker();
        RecyclerView games = (RecyclerView) select.get().findViewById(R.id.rl_function_contains);
        // Before the tap, the first cell shows no selection mark.
        assertEquals(View.GONE, games.getChildAt(0).findViewById(R.id.iv_select_app).getVisibility());
        tapRow(games, "竹林剑客");
        // the picked game's cell marks it over its icon, the cell a quarter of the width
        View cell = games.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_select_app).getVisibility());
        assertEquals(cell.findViewById(R.id.img_app_ico).getParent(), cell.findViewById(R.id.iv_select_app).getParent());
        // At most a quarter of the list's width, that is, four cells to a row.
        assertTrue(cell.getWidth() <= games.getWidth() / 4);
        // 0.2MB comes from the 204800-byte APK: 204800 / 1048576 ≈ 0.195, shown to one decimal.
        assertEquals("共有1个游戏分享，共0.2MB", ((TextView) select.get().findViewById(R.id.tv_share_desc)).getText().toString());
        assertTrue(select.get().findViewById(R.id.btn_share_files).performClick());
        ActivityController<? extends Activity> sender = host.follow(select, 2000);
        assertEquals(14, sender.get().getIntent().getIntExtra("type", 0));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // Tapping share must have turned the hotspot on with a config whose SSID is HackHome.
        assertTrue("hotspot on", wifi.apOn);
        assertEquals("HackHome", wifi.apConfig.SSID);

        // the receiver: 零流量分享 → 接收游戏 joins the hotspot; the network comes up
        Intent receive = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        receive.putExtra("type", 10);
        ActivityController<? extends Activity> receiveHome = Robolectric.buildActivity(TabWithViewPagerActivity.class, receive).setup();
        assertTrue(receiveHome.get().findViewById(R.id.btn_receive_game).performClick());
        ActivityController<? extends Activity> receiver = host.follow(receiveHome, 2000);
        // The receiver joins by the SSID in double quotes, the form WifiConfiguration.SSID uses
        // for a text name.
        assertEquals("\"HackHome\"", wifi.joined);
        broadcastJoinedHotspot();

        // The receiver stores each file under the download dir at "receive" followed by the
        // sender's absolute path, so a sender file /a/base.apk is expected at <download
        // dir>/receive/a/base.apk.
        File received = new File(App.mDownloadDir, "receive" + apk.getAbsolutePath());
        // Pumps the main looper in 100 ms steps for up to 15 seconds, so results the socket
        // threads post can run. It stops early once the all-received toast shows.
        for (int waited = 0; waited < 15000 && !"全部接收成功".equals(ShadowToast.getTextOfLatestToast()); waited += 100) {
            AppStart.Host.pump(100);
        }
        assertEquals("全部接收成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(received.toPath()));
        // The lock the transfer took must be released by the end.
        assertFalse("Wi-Fi may sleep once the transfer is done", wifi.lock.isHeld());
        RecyclerView files = (RecyclerView) receiver.get().findViewById(R.id.recycle_view_files);
        AppStart.Host.pump(200);
        // findViewHolderForAdapterPosition needs a layout pass, hence the pump just before it.
        View row = files.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppStart.Host.shownTexts(row).contains("竹林剑客 0.2MB"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_install_app).getVisibility());
        assertEquals(row.findViewById(R.id.tv_file_name).getParent(), row.findViewById(R.id.btn_install_app).getParent());
        // the sender shows the receiver it found, whole, on its screen
        View receiverIcon = sender.get().findViewById(R.id.iv_share_receiver_ico);
        Rect seen = new Rect();
        assertTrue(receiverIcon.isShown() && receiverIcon.getGlobalVisibleRect(seen));
        // The visible height must equal the full height within 1 pixel, so the icon is not
        // clipped.
        assertEquals(receiverIcon.getHeight(), seen.height(), 1);

        // Gives the sender 2.5 seconds after the transfer to finish itself.
        AppStart.Host.pump(2500);
        assertTrue("the sender closes when sent", sender.get().isFinishing());
        host.close(sender);
        host.close(receiver);
        // closing the sender closes its server socket, which is no failure
        AppStart.Host.pump(500);
        assertFalse(ShadowToast.showedToast("热点创建失败，请稍后再试"));
    }

    @Test
    public void twoSharedGamesBothArriveWhole() throws Exception {
        // Two files that differ in size and content, 3000 zero bytes and a short UTF-8 text, so a
        // mixed-up or merged transfer fails the compare.
        File one = folder.newFile("one.apk"), two = folder.newFile("two.apk");
        Files.write(one.toPath(), new byte[3000]);
        Files.write(two.toPath(), "第二个游戏".getBytes("utf-8"));
        Hotspot wifi = new Hotspot(RuntimeEnvironment.getApplication());
        ShadowContextImpl system = Shadow.extract(((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext());
        system.setSystemService(Context.WIFI_SERVICE, wifi);
        // sharePath lists the games comma-separated, each as path#label#package. Type 14 opens the
        // sender straight away and type 12 the receiver, skipping the menus.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class).putExtra("type", 14)
                .putExtra("sharePath", one + "#一#com.example.one," + two + "#二#com.example.two");
        ActivityController<? extends Activity> sender = Robolectric.buildActivity(TabWithViewPagerActivity.class, share).setup();
        ActivityController<? extends Activity> receiver = Robolectric.buildActivity(TabWithViewPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class).putExtra("type", 12)).setup();
        // Lets both screens start their threads before the join broadcast arrives.
        AppStart.Host.pump(500);
        broadcastJoinedHotspot();
        // Stops on either the success or the failure toast; the byte compares below then show
        // which one happened.
        for (int waited = 0; waited < 15000 && !ShadowToast.showedToast("全部接收成功") && !ShadowToast.showedToast("接收失败"); waited += 100) {
            AppStart.Host.pump(100);
        }
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(App.mDownloadDir, "receive" + one).toPath()));
        assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(App.mDownloadDir, "receive" + two).toPath()));
        AppStart.Host.pump(2500);
        host.close(sender);
        host.close(receiver);
    }

    @Test
    public void usageTimeListsInstalledGames() throws Exception {
        installGame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 9);
        Activity usage = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        AppStart.Host.pump(1000);
        List<String> texts = AppStart.Host.shownTexts(usage.findViewById(R.id.history_view_pager));
        // The label, the version name and the package come from installGame's PackageInfo; the
        // version is expected as "1.0.2 用户".
        assertTrue("shown: " + texts, texts.contains("竹林剑客") && texts.contains("1.0.2 用户")
                && texts.contains("com.example.zhulin"));
    }

    @Test
    public void aGameIsPickedOnAPhoneWithDecimalCommas() throws Exception {
        installGame();
        Locale phone = Locale.getDefault();
        // Germany writes decimals with a comma, so a default-locale number format would give
        // 0,2MB; the expected text keeps the dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityController<? extends Activity> select = openGamePicker();
            tapRow((RecyclerView) select.get().findViewById(R.id.rl_function_contains), "竹林剑客");
            assertEquals("共有1个游戏分享，共0.2MB", ((TextView) select.get().findViewById(R.id.tv_share_desc)).getText().toString());
        } finally {
            // Restores the default locale so the other tests run under the phone's own.
            Locale.setDefault(phone);
        }
    }

    /** 特色功能 → 零流量分享 → 分享游戏: the screen where the user picks games to share. */
    private ActivityController<? extends Activity> openGamePicker() throws Exception {
        // Each step follows the activity the previous tap started, within 2 seconds; the final
        // pump lets the installed-games list load.
        ActivityController<? extends Activity> functions = Robolectric.buildActivity(MySpecialFunctionActivity.class).setup();
        tapRow((RecyclerView) functions.get().findViewById(R.id.rl_function_contain), "零流量分享");
        ActivityController<? extends Activity> share = host.follow(functions, 2000);
        assertTrue(share.get().findViewById(R.id.btn_share_game).performClick());
        ActivityController<? extends Activity> select = host.follow(share, 2000);
        AppStart.Host.pump(1000);
        return select;
    }

    /** A game the user installed, its APK on the phone. */
    private File installGame() throws Exception {
        File apk = folder.newFile("base.apk");
        byte[] bytes = new byte[200 * 1024];
        // i * 7 cut to a byte gives a repeating non-zero pattern, so a shifted or dropped byte
        // breaks the compare where all-zero data would not.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(apk.toPath(), bytes);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.zhulin";
        info.versionName = "1.0.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "竹林剑客";
        // sourceDir points the package at the temporary APK, which is the file the sharing reads
        // and sends.
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    /** What the system broadcasts once the phone has joined the sender's hotspot. */
    private static void broadcastJoinedHotspot() {
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the type name field directly to WIFI. The receiver then sees a connected WIFI
        // network whose extra info is the hotspot's quoted SSID.
        ReflectionHelpers.setField(connected, "mTypeName", "WIFI");
        shadowOf(connected).setExtraInfo("\"HackHome\"");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }

    private static void tapRow(RecyclerView list, String text) {
        // Pumps first so the list has laid out its rows; only rows currently laid out as children
        // are searched.
        AppStart.Host.pump(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppStart.Host.shownTexts(row).contains(text)) {
                assertTrue(row.performClick());
                // Runs any work the click posted to the main looper before returning, so the
                // caller sees its effect.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppStart.Host.shownTexts(list));
    }

    /**
     * The phones' WifiManager as a system with the hotspot call has it: the hotspot switch, the
     * joined network, and DHCP naming the hotspot (here this machine's loopback) as the gateway.
     */
    public static class Hotspot extends WifiManager {
        /**
         * The recorded state is package-visible so the tests can read it directly.
         */
        boolean apOn;
        WifiConfiguration apConfig;
        String joined;
        WifiLock lock;
        private boolean wifiOn = true;

        Hotspot(Context context) {
            super(context, service(), Looper.getMainLooper());
        }

        /** The system service behind the manager: every call it is not asked about answers nothing. */
        private static IWifiManager service() {
            // Answers every call with false, 0, 0L or null by return type; a plain null for a
            // primitive return would throw when unboxed.
            return (IWifiManager) Proxy.newProxyInstance(IWifiManager.class.getClassLoader(),
                    new Class<?>[]{IWifiManager.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) {
                                return false;
                            } else if (type == int.class) {
                                return 0;
                            } else if (type == long.class) {
                                return 0L;
                            }
                            return null;
                        }
                    });
        }

        /**
         * Keeps an earlier config when called with null, so turning the hotspot off still leaves
         * the SSID readable; it always reports success.
         */
        public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
            apOn = enabled;
            if (config != null) {
                apConfig = config;
            }
            return true;
        }

        @Override
        public WifiLock createWifiLock(String tag) {
            // Keeps the lock it hands out, so the test can check that the transfer released it.
            lock = super.createWifiLock(tag);
            return lock;
        }

        @Override
        public boolean isWifiApEnabled() {
            return apOn;
        }

        @Override
        public boolean isWifiEnabled() {
            return wifiOn;
        }

        @Override
        public boolean setWifiEnabled(boolean enabled) {
            wifiOn = enabled;
            return true;
        }

        @Override
        public List<WifiConfiguration> getConfiguredNetworks() {
            // A fresh empty list each call, so no network is known before addNetwork.
            return new java.util.ArrayList<>();
        }

        @Override
        public int addNetwork(WifiConfiguration config) {
            // Records the SSID the receiver asked to join and gives it network id 1.
            joined = config.SSID;
            return 1;
        }

        @Override
        public boolean enableNetwork(int netId, boolean attemptConnect) {
            return true;
        }

        @Override
        public boolean reconnect() {
            return true;
        }

        @Override
        public DhcpInfo getDhcpInfo() {
            DhcpInfo dhcp = new DhcpInfo();
            byte[] ip = InetAddress.getLoopbackAddress().getAddress();
            // Packs the four address bytes with the first in the lowest byte, the order DhcpInfo
            // uses; for example, bytes 127, 0, 0, 1 give 127 + (1 << 24) = 16777343.
            dhcp.gateway = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
            return dhcp;
        }
    }
}
