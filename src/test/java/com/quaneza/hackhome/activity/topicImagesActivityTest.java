/*
 * Checks the post image viewer against a local backend that serves three image files, which are
 * copied from the recorded responses into a temporary folder before each test. The backend is
 * stopped after each test. The test launches the viewer with a "|"-joined list of three image
 * addresses and a tapped index, then settles or pumps the host between steps. It checks the page
 * label, the last backend request after saving, the saved file named in the toast, and that a tap
 * finishes the activity. The helper at the end finds the page on screen by comparing each page's
 * left edge with the pager's scroll position.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.ui.ZoomImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 22: a post's images open at the tapped one, page with a "n/total" label, save the shown one,
 * and a tap on the image closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class topicImagesActivityTest {

    /**
     * The viewer takes all of its images as one string with "|" between addresses; three entries
     * give the adapter count of 3 asserted below.
     */
    private static final String IMAGES = "http://api.example/img/game.png|http://api.example/img/banner.png"
            + "|http://api.example/img/ad.png";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer backend;
    private AppStart.Host host;

    @Before
    public void startBackend() throws Exception {
        // The image files are laid out under a host and path folder inside the root that the
        // backend is started on.
        File img = new File(folder.getRoot(), "api.example/img");
        img.mkdirs();
        for (String name : new String[]{"game.png", "banner.png", "ad.png"}) {
            Files.copy(new File(AppStart.RESPONSES, "api.example/img/" + name).toPath(), new File(img, name).toPath());
        }
        backend = BackendServer.start(folder.getRoot());
        host = new AppStart.Host(backend, false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pagesThroughAPostsImagesSavesOneAndClosesOnATap() throws Exception {
        // clickIndex 2 opens the pager at item 1, so the index is read as one-based: the label
        // then reads 2/3, meaning position plus one over the count.
        ActivityController<topicImagesActivity> screen = Robolectric.buildActivity(topicImagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), topicImagesActivity.class)
                        .putExtra("image", IMAGES).putExtra("clickIndex", 2)).setup();
        // Lets the image loads started by setup() run before the first checks.
        host.settle(3000);
        topicImagesActivity viewer = screen.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_topicImages);
        TextView label = (TextView) viewer.findViewById(R.id.tv_topicimages);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("opens at the tapped image", 1, pager.getCurrentItem());
        assertEquals("2/3", label.getText().toString());

        // Item 2 is the third image, ad.png, so the label becomes 3/3.
        pager.setCurrentItem(2);
        host.pump(500);
        assertEquals("3/3", label.getText().toString());

        // Saving fetches the image currently shown, so the newest recorded request must be for the
        // third address, not the first or the tapped one.
        viewer.findViewById(R.id.fl_save_pics).performClick();
        host.settle(3000);
        assertTrue("the shown image is fetched", backend.requests().get(backend.requests().size() - 1).url
                .endsWith("/img/ad.png"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存:"));
        // The text after the toast prefix is the saved file's path; the file must be non-empty and
        // sit in a folder named savepics.
        File saved = new File(toast.substring("图片已保存:".length()));
        assertTrue("saved under savepics", saved.getParentFile().getName().equals("savepics") && saved.length() > 0);

        ZoomImageView image = shownImage(pager);
        // A down and an up at the same point 50 ms apart make a tap rather than a drag or pinch on
        // the ZoomImageView.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Time is pumped after the up event so that any delayed tap handling runs before finishing
        // is checked.
        host.pump(600);
        assertTrue("a tap on the image closes the viewer", viewer.isFinishing());
        host.close(screen);
    }

    /**
     * The pager keeps neighbouring pages attached as children, so visibility alone does not pick
     * the shown one. The page whose left edge equals scrollX does: if each page were 720 pixels
     * wide, item 2 would scroll to 1440, the third page's left edge.
     */
    private static ZoomImageView shownImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ZoomImageView image = (ZoomImageView) page.findViewById(R.id.iv_image_detales);
            if (image != null && image.isShown() && page.getLeft() == pager.getScrollX()) {
                return image;
            }
        }
        // Fails the test directly instead of returning null when no attached page lines up with
        // the scroll position.
        throw new AssertionError("no image page is shown");
    }
}
