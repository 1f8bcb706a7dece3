/*
 * Tests the user's own profile editing screen against a file-backed fake backend started and
 * stopped around each test. Each test first stores a logged-in session. person then writes answers
 * for the bindinfo, edit and uppic endpoints and waits until the loading overlay is gone. The
 * first test walks through the sex dialog, the city picker, the nickname dialog and the
 * album-crop-upload chain. After each step it reads the last matching request to check its form
 * and query fields. The second feeds bad nicknames and expects only toasts. The third presses exit
 * and checks that the session, cookie store and download table are cleared.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.db.AlreadyDownloadGames;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.spUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The user's profile screen (opened from the user's own page): sex, region, nickname and avatar
 * are posted; logging out forgets the session and the synced tables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class personActivityTest {

    /**
     * Cookie string for the session; its Qckbid part is expected back as a query parameter on the
     * edit and uppic requests, asserted as "1001".
     */
    static final String COOKIES = "Qckbid=1001&Qckbpass=abc123";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private File root;

    @Before
    public void startBackend() throws Exception {
        // Answers are files under this folder, so TestSupport.respond must write into root before
        // the screen sends the matching request.
        root = folder.newFolder("responses");
        backend = BackendServer.start(root);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** What loginAcitivty leaves after a successful login (the cookie came from api.example), plus the mine tab's saved info. */
    static void loggedIn() {
        // The cookie is stored along with its host. The name passed to savedUser is what the
        // nickname row later shows as 小鱼儿.
        TestSupport.loggedIn("hhuser", COOKIES, "api.example");
        TestSupport.savedUser("1001", "小鱼儿", "tester");
        spUtil.putString(App.context, "login_countCache", "tester");
        spUtil.putString(App.context, "inviteCode", "1001");
    }

    /**
     * Depth-first search that returns the first EditText under root in child order, or null if
     * there is none. The tests use it to reach a dialog's input without knowing its id.
     */
    static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // A view that is neither an EditText nor a ViewGroup ends its branch, and the search moves
        // on to the next sibling.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers are registered before the activity is built because the screen asks for bind info as
     * soon as it is set up. The method returns once fl_person_pro is GONE, waiting up to 6000 ms,
     * so callers see the loaded screen.
     */
    private Activity person(String bindinfo) throws Exception {
        TestSupport.respond(root, "api.appsite.example/user/safe/index@s=bindinfo", bindinfo);
        TestSupport.respond(root, "api.appsite.example/user/ajax/index@s=edit", "{\"status\":\"200\"}");
        // The upload endpoint answers plain "ok"; success is then judged by the toast, not by this
        // body.
        TestSupport.respond(root, "api.appsite.example/user/ajax/index@s=uppic", "ok");
        final Activity person = Robolectric.buildActivity(personActivity.class).setup().get();
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return person.findViewById(R.id.fl_person_pro).getVisibility() == View.GONE;
            }
        }, 6000);
        return person;
    }

    @Test
    public void editsSexRegionNicknameAndAvatar() throws Exception {
        loggedIn();
        // With istel 1 the answer carries a masked number, which must appear unchanged in
        // tv_shoujibang.
        final Activity person = person("{\"status\":\"200\",\"istel\":1,\"tel\":\"138****1111\"}");
        assertEquals("138****1111", ((TextView) person.findViewById(R.id.tv_shoujibang)).getText().toString());
        assertEquals("小鱼儿", ((TextView) person.findViewById(R.id.tv_person_nick)).getText().toString());
        // assertSame checks that the value view's direct parent is the clickable row itself.
        assertSame("the number sits in the row that binds it", person.findViewById(R.id.ll_shouji), person.findViewById(R.id.tv_shoujibang).getParent());
        assertSame("the nickname sits in the row that edits it", person.findViewById(R.id.ll_person_nick), person.findViewById(R.id.tv_person_nick).getParent());

        // sex
        person.findViewById(R.id.ll_person_xingbie).performClick();
        // getLatestDialog returns the dialog shown most recently, so it is read right after the
        // click that opened it.
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 1 is chosen. After the confirm press the screen must post sex=1 and show 女, so
        // the posted value matches the item index.
        shadowOf(sexDialog.getListView()).performItemClick(1);
        sexDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.Host.pump(1000);
        assertEquals("女", ((TextView) person.findViewById(R.id.tv_person_xingbie)).getText().toString());
        BackendServer.Request sex = TestSupport.lastRequest(backend, "edit");
        assertEquals("1", sex.form.get("sex"));
        // Qckbid comes from COOKIES, showing the stored session travels as query parameters on
        // edit requests.
        assertEquals("1001", sex.query.get("Qckbid"));

        // region, through the city picker (it opens on 浙江省 宁波市)
        person.findViewById(R.id.ll_person_suozaidi).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the picker's starting province and city.
        TestSupport.findText(picker.getWindow().getDecorView(), "确定").performClick();
        AppStart.Host.pump(1000);
        // The label joins province and city with a tab and drops the 省 and 市 suffixes. For
        // example, 浙江省 宁波市 becomes "浙江\t宁波".
        assertEquals("浙江\t宁波", ((TextView) person.findViewById(R.id.tv_person_suozaidi)).getText().toString());
        BackendServer.Request region = TestSupport.lastRequest(backend, "edit");
        // Region parts are posted escaped through EscapeUtils.escape, under the fields sing and
        // city.
        assertEquals(EscapeUtils.escape("浙江"), region.form.get("sing"));
        assertEquals(EscapeUtils.escape("宁波"), region.form.get("city"));

        // nickname
        person.findViewById(R.id.ll_person_nick).performClick();
        AlertDialog nickDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(nickDialog.getWindow().getDecorView()).setText("大鱼");
        nickDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView nick = (TextView) person.findViewById(R.id.tv_person_nick);
        // The nickname is saved asynchronously, so the test waits for the label to change rather
        // than pumping a fixed time.
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                return "大鱼".equals(nick.getText().toString());
            }
        }, 6000);
        assertEquals("大鱼", nick.getText().toString());
        // The new nickname is also written to the theName preference, the same key log-out later
        // empties.
        assertEquals("大鱼", spUtil.getString(App.context, "theName", ""));
        assertEquals(EscapeUtils.escape("大鱼"), TestSupport.lastRequest(backend, "edit").form.get("nike"));

        // avatar: pick from the album, crop, upload
        assertEquals("the picker waits for the avatar row", View.GONE, person.findViewById(R.id.ll_show_actor).getVisibility());
        // Clicking the avatar row is what reveals ll_show_actor, which offers the album choice.
        person.findViewById(R.id.ll_person_icon).performClick();
        assertEquals(View.VISIBLE, person.findViewById(R.id.ll_show_actor).getVisibility());
        person.findViewById(R.id.tv_xiangce).performClick();
        // getNextStartedActivityForResult takes the next pending request in order: first the album
        // pick, then the crop.
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content URI as the pick result makes the screen start a crop on it.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries its bitmap in the "data" extra. The screen uploads it, and the
        // assertions below expect it as head.jpg under picfile.
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        loginAcitivtyTest.pumpUntil(new loginAcitivtyTest.Condition() {
            @Override
            public boolean holds() {
                // Waits up to 8000 ms for the toast saying the avatar was uploaded and awaits
                // review.
                return "头像上传成功,审核通过后生效!".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 8000);
        assertEquals("头像上传成功,审核通过后生效!", ShadowToast.getTextOfLatestToast());
        BackendServer.Request upload = TestSupport.lastRequest(backend, "uppic");
        assertEquals("POST", upload.method);
        // files maps each form field name to the uploaded file's name.
        assertEquals("head.jpg", upload.files.get("picfile"));
        assertEquals("1001", upload.query.get("Qckbid"));
    }

    @Test
    public void aBadNicknameIsRefusedBeforeItIsSent() throws Exception {
        loggedIn();
        Activity person = person("{\"status\":\"200\",\"istel\":0}");
        // The count is taken after person has loaded, so the bindinfo request is excluded from the
        // final comparison.
        int before = backend.requests().size();
        // Each pair is an input and the toast it must produce: empty, a special character, one
        // character (too short) and nine characters (too long).
        String[][] cases = {{"", "昵称不能为空"}, {"a@b", "昵称不能含有特殊字符"}, {"鱼", "您设置的昵称过短~!"},
                {"一二三四五六七八九", "您设置的昵称过长~!"}};
        for (String[] c : cases) {
            person.findViewById(R.id.ll_person_nick).performClick();
            AlertDialog nickDialog = (AlertDialog) ShadowDialog.getLatestDialog();
            editText(nickDialog.getWindow().getDecorView()).setText(c[0]);
            nickDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A 50 ms pump lets each toast post. The 300 ms pump after the loop gives any stray
            // request time to reach the backend.
            AppStart.Host.pump(50);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        AppStart.Host.pump(300);
        assertEquals("nothing sent", before, backend.requests().size());
    }

    @Test
    public void logOutForgetsTheSessionAndTheSyncedTables() throws Exception {
        loggedIn();
        // Stores a download row so the test can show log-out deletes this synced table.
        new AlreadyDownloadGames(new AppInfo(), "2018-05-01", "星海远征").save();
        Activity person = person("{\"status\":\"200\",\"istel\":0}");
        assertEquals("未绑定", ((TextView) person.findViewById(R.id.tv_shoujibang)).getText().toString());

        // checkedPerformClick returns whether a click listener ran, so the assert also proves the
        // exit button has one.
        assertTrue(shadowOf((View) person.findViewById(R.id.bt_person_exit)).checkedPerformClick());
        // Reading with a default of true means a missing key would fail, so log-out must write
        // false explicitly.
        assertFalse(spUtil.getBoolean(App.context, "isthedenglu", true));
        // The null defaults likewise require these keys to be present and empty, not removed.
        assertEquals("", spUtil.getString(App.context, "user_login_cookies", null));
        assertEquals("", spUtil.getString(App.context, "theName", null));
        assertNull(App.cookieStore);
        assertTrue(DataSupport.findAll(AlreadyDownloadGames.class).isEmpty());
        // After log-out the screen starts HomeActivity and finishes itself.
        Intent home = shadowOf(person).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(person.isFinishing());
    }
}
