/*
 * Opens the colour picker (type 15), taps the third swatch, and checks that the preview action bar
 * and download buttons take the colour inside the phone picture. Submitting finishes the picker,
 * and SkinManager then reports the skin as changed, with the chosen hex. A settings screen built
 * afterwards paints its action bar with that colour. The test then starts a backend for the home
 * screen and turns on night mode in the mine tab; the night bar colour then replaces the chosen
 * one on both home and a new settings screen. Because SkinManager keeps its colour in statics, the
 * After method puts the official colour back.
 */
package com.quaneza.hackhome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaneza.hackhome.AppStart;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.TestSupport;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.wodeActivities.SettingActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.backend.BackendServer;
import com.quaneza.hackhome.utils.SkinManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 40: the mine tab's "换肤" opens the colour picker (TabWithViewPagerActivity type 15); the
 * colour tapped is previewed, kept on submit, and the screens' bars take it; night mode, switched
 * on in the mine tab, wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorPickFragmentTest {

    @After
    public void officialSkinAgain() {
        // SkinManager caches the colour in static fields, which outlive the test's preferences
        SkinManager.setSkinColor(SkinManager.OFFICIAL_COLOR);
    }

    @Test
    public void chosenColourIsKeptAndTakenByTheBars() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabWithViewPagerActivity.class);
        intent.putExtra("type", 15);
        Activity skin = Robolectric.buildActivity(TabWithViewPagerActivity.class, intent).setup().get();
        AppStart.Host.pump(300);
        assertEquals("换肤", ((TextView) skin.findViewById(R.id.head_title_txt)).getText().toString());

        RecyclerView colours = (RecyclerView) skin.findViewById(R.id.rl_color_select);
        // Fifteen swatches are expected in the picker.
        assertEquals(15, colours.getAdapter().getItemCount());
        // Position 2 is the third swatch. performClick returns true only when a click listener
        // handled the tap.
        assertTrue(colours.findViewHolderForAdapterPosition(2).itemView.performClick());
        // The preview action bar uses the chosen RGB under a D8 alpha, while the download button
        // below uses it opaque.
        assertEquals(Color.parseColor("#D8113285"), background(skin, R.id.view_actionbar_color));
        assertEquals(Color.parseColor("#113285"), background(skin, R.id.view_game_down_one_color));
        // the previewed bar and download buttons are drawn inside the phone picture
        android.graphics.Rect phone = new android.graphics.Rect(), button = new android.graphics.Rect();
        skin.findViewById(R.id.iv_color_pick_phone).getGlobalVisibleRect(phone);
        skin.findViewById(R.id.view_game_down_three_color).getGlobalVisibleRect(button);
        // Both rectangles are in window coordinates; an empty button rectangle would mean it is
        // not visible at all.
        assertTrue(phone + " holds " + button, phone.contains(button) && !button.isEmpty());

        // Clicking tv_invite_friends acts as submit here: the picker finishes and the colour is
        // stored.
        assertTrue(skin.findViewById(R.id.tv_invite_friends).performClick());
        assertTrue(skin.isFinishing());
        assertTrue(SkinManager.isChangeSkin());
        assertEquals("#113285", SkinManager.getSkinColorStr());

        // Built after the submit, so its creation reads the stored colour.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Color.parseColor("#113285"), background(setting, R.id.ll_action_bar));

        // the mine tab's night mode switch
        BackendServer backend = BackendServer.start(AppStart.RESPONSES);
        try {
            HomeActivity home = TestSupport.home(new AppStart.Host(backend, false)).get();
            assertTrue(home.findViewById(R.id.ll_home_wode).performClick());
            AppStart.Host.pump(300);
            CheckBox nightSwitch = (CheckBox) home.findViewById(R.id.cb_wode_night);
            assertEquals("夜间模式", nightSwitch.getText().toString());
            nightSwitch.performClick();
            assertTrue(SkinManager.isNightMode());
            assertEquals(SkinManager.getNightActionBarColor(), background(home, R.id.ll_wode_head));
        } finally {
            // Stops the backend even when an assertion inside fails.
            backend.stop();
        }
        // A settings screen built now shows the night colour, not #113285.
        Activity night = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(SkinManager.getNightActionBarColor(), background(night, R.id.ll_action_bar));
    }

    private static int background(Activity activity, int id) {
        // Reads the background as a ColorDrawable; any other background type throws a
        // ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
