/*
 * Exercises faxian_shuoshuoActivity's publishing flow under native graphics, against a
 * SocialScreens backend whose answers start registers. start also installs a user app with an
 * adaptive icon on the shadow package manager and logs a user in. It writes a real JPEG that a
 * fake media provider hands out for any image URI. The main test types text ending in @ and
 * completes the ateSelectActivty pick. It attaches a game from the screen that pinglun_add_app
 * opens, delivers an ACTION_PICK result, and sends. It then inspects the one recorded POST. The
 * second test empties the server's game list and checks that the phone's game is still offered.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.SocialScreens;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.EscapeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Job 24: publishing a post from the discover feed's button: text, an @ user picked in
 * ateSelectActivty, a game attached, and a picture from the picker, compressed and uploaded
 * (under the start's native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class faxian_shuoshuoActivityTest {

    /** The phone's media store: every image id is the one picture the test took. */
    public static class MediaStoreWithOnePicture extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; start sets it before
         * setupContentProvider registers the class.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order and returns one row with only the
            // _data column, so an id such as .../media/5 resolves to the test picture.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert returns null, and delete and update touch no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SocialScreens screens;

    @Before
    public void start() throws Exception {
        // The backend gets its own subfolder, while the picture is written to the temporary
        // folder's root.
        screens = new SocialScreens(folder.newFolder("backend"));
        // Exp 5 and Fen 2 in this answer produce the toast "+5经验  +2积分" that the main test
        // expects.
        screens.answer("api.portal.example/user/ajax/index@s=addss", "{\"status\":\"200\",\"Exp\":\"5\",\"Fen\":\"2\"}");
        // The listed game has ID 101 and the same package as the installed app, which is how ObjID
        // 101 reaches the post.
        screens.answer("service.example/app_api.asp@t=packapp", "{\"NewsCount\":1,\"applist\":[{\"ID\":101,\"appname\":\"星海远征\","
                + "\"packageName\":\"com.example.xinghai\",\"image\":\"http://api.example/img/game.png\",\"SoftVer\":\"1.0\"}]}");
        AppStart.Host.installUserApp("com.example.xinghai", "星海远征", "1.0");
        // An adaptive icon is set so the game list has to draw that drawable type.
        shadowOf(App.context.getPackageManager()).setApplicationIcon("com.example.xinghai",
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        TestSupport.loggedIn("小明", "7");
        File picture = new File(folder.getRoot(), "shot.jpg");
        // A 320x240 blue bitmap saved as quality-90 JPEG; the size hint below makes BitmapFactory
        // report those dimensions for that path.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ShadowBitmapFactory.provideWidthAndHeightHints(picture.getPath(), 320, 240);
        MediaStoreWithOnePicture.path = picture.getPath();
        Robolectric.setupContentProvider(MediaStoreWithOnePicture.class, "media");
    }

    @After
    public void stop() {
        screens.stop();
    }

    @Test
    public void postsTextAtUserGameAndPictureAsOneMultipartPost() throws Exception {
        ActivityController<faxian_shuoshuoActivity> controller = screens.open(faxian_shuoshuoActivity.class, new Intent());
        faxian_shuoshuoActivity screen = controller.get();

        // typing "@" opens the user picker; the user picks 竹子 there
        ((EditText) screen.findViewById(R.id.input)).setText("一起玩@");
        // Typing the trailing @ makes the screen start the user picker right away.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals(ateSelectActivty.class.getName(), picker.getComponent().getClassName());
        ActivityController<ateSelectActivty> at = Robolectric.buildActivity(ateSelectActivty.class, picker).setup();
        // Calls the picker's callback directly with the name and id "9"; the id returns as atid in
        // the post.
        at.get().tiaozhuanback("竹子", "9");
        // attaching a game lists the phone's games (one with an adaptive icon) the server knows; 星海远征 is picked
        shadowOf(screen.findViewById(R.id.pinglun_add_app)).checkedPerformClick();
        ActivityController<? extends Activity> games = screens.host.follow(controller, 5000);
        screens.host.settle(5000);
        View row = TestSupport.findText(games.get(), "星海远征");
        // Walks up from the matched text view until an ancestor holds ll_bendigame_share, which is
        // that row's share control.
        while (row.findViewById(R.id.ll_bendigame_share) == null) {
            row = (View) row.getParent();
        }
        assertTrue(row.findViewById(R.id.ll_bendigame_share).performClick());
        assertTrue(games.get().isFinishing());
        screens.host.close(games);
        // Restarting and resuming brings the publish screen back in front, after which the input
        // shows the picked name followed by a space.
        controller.restart().resume();
        assertEquals("一起玩@竹子 ", ((EditText) screen.findViewById(R.id.input)).getText().toString());

        shadowOf(screen.findViewById(R.id.pinglun_image)).checkedPerformClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI points at image 5, which the fake provider maps to the test picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        // Two frames are drawn so the RecyclerView lays out its first cell before its width is
        // read.
        AppStart.Host.drawFrames(screen.getWindow().getDecorView(), 2);
        View cell = ((RecyclerView) screen.findViewById(R.id.recyclerview_image)).getChildAt(0);
        // A cell narrower than half the window shows the image grid is laid out as cells rather
        // than full-width rows.
        assertTrue("a picked picture is a small cell, not a full-width row", cell.getWidth() > 0 && cell.getWidth() < screen.getWindow().getDecorView().getWidth() / 2);

        shadowOf(screen.findViewById(R.id.send)).checkedPerformClick();
        screens.host.settle(8000);

        // Filters recorded requests by path fragment and query; exactly one must match, so a
        // repeated send would fail here.
        List<BackendServer.Request> posts = screens.requests("/user/ajax/", "s=addss");
        assertEquals(1, posts.size());
        BackendServer.Request post = posts.get(0);
        assertEquals("POST", post.method);
        // text and atname are compared in EscapeUtils.myescape form, while atid stays raw.
        assertEquals(EscapeUtils.myescape("一起玩@竹子 "), post.form.get("text"));
        assertEquals(EscapeUtils.myescape("竹子"), post.form.get("atname"));
        assertEquals("9", post.form.get("atid"));
        // objtype 1 with ObjID 101 ties the post to the attached game from the packapp answer.
        assertEquals("1", post.form.get("objtype"));
        assertEquals("101", post.form.get("ObjID"));
        // The message prints the uploaded file map so a failure shows which parts did arrive.
        assertTrue(post.files.toString(), post.files.containsKey("picfile1"));
        assertEquals("+5经验  +2积分", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneGameTheServerDoesNotKnowIsOfferedAsNotCollected() throws Exception {
        // With an empty applist, the game must come only from the phone's installed apps.
        screens.answer("service.example/app_api.asp@t=packapp", "{\"NewsCount\":0,\"applist\":[]}");
        ActivityController<faxian_shuoshuoActivity> controller = screens.open(faxian_shuoshuoActivity.class, new Intent());
        shadowOf(controller.get().findViewById(R.id.pinglun_add_app)).checkedPerformClick();
        ActivityController<? extends Activity> games = screens.host.follow(controller, 5000);
        screens.host.settle(5000);
        assertNotNull("星海远征 offered", TestSupport.findText(games.get(), "星海远征"));
        screens.host.close(games);
    }
}
