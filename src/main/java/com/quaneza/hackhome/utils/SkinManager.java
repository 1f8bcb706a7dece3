/*
 * Keeps the app's skin color and night-mode flag in the spUtil store under the key constants
 * below, and caches the parsed skin color in static fields. setSkinColor writes the user's choice
 * and updates the change flags. The getters fall back to the stored CUSTOM_SELECT_COLOR, then to
 * OFFICIAL_COLOR, and parse lazily. The night-mode getters return fixed gray shades, and the view
 * helpers pick night or skin colors according to isNightMode.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.globle.App;

import org.xutils.common.util.DensityUtil;

/**
 * 针对App换肤，全局管理颜色相关
 */
public class SkinManager {

    public static final String CUSTOM_SELECT_COLOR = "custom_select_color";
    public static final String LAST_SKIN_COLOR = "last_skin_color";
    public static final String IS_CHANGE_SKIN = "is_change_skin";
    public static final String IS_REAL_CHANGE_SKIN = "is_real_change_skin";
    public static final String IS_NIGHT = "is_night";
    /**
     * This is the default skin; choosing it through setSkinColor clears IS_CHANGE_SKIN.
     */
    public static final String OFFICIAL_COLOR = "#0cb25e";

    private static SkinManager skinManager;
    /**
     * These string and parsed caches are shared by the getters and stay empty until setSkinColor
     * or a getter fills them; 0 in mSkinIntColor means the color has not been parsed yet.
     */
    private  static String mSkinColor;
    private static int mSkinIntColor;

    private SkinManager(){};

    public static SkinManager getInstance(){

        if(skinManager == null) {
            skinManager = new SkinManager();
        }
        return skinManager;
    }

    /**
     * 用户是否使用换肤功能 ，默认false，使用官方皮肤
     */
    public static boolean isChangeSkin() {
        return spUtil.getBoolean(App.context,IS_CHANGE_SKIN,false);
    }

    /**
     * 新旧皮肤不同，如果之前使用了皮肤，现在恢复成了官方皮肤，也需要刷新
     */
    public static boolean isRealChangeSkin() {
        return spUtil.getBoolean(App.context,IS_REAL_CHANGE_SKIN,false);
    }



    /**
     * Flags and the choice are stored before parsing, so a string that Color.parseColor rejects is
     * still saved and then throws. LAST_SKIN_COLOR is written only while it is empty, so later
     * calls compare against that first saved color: saving "#ff0000" first and then "#0cb25e" sets
     * IS_REAL_CHANGE_SKIN. Nothing in this class sets that flag back to false.
     */
    public static void setSkinColor(String color_string) {
        if(TextUtils.equals(color_string,OFFICIAL_COLOR)){
            spUtil.putBoolean(App.context,IS_CHANGE_SKIN,false);
        }else{
            spUtil.putBoolean(App.context,IS_CHANGE_SKIN,true);
        }
        String last_skin_color = spUtil.getString(App.context,LAST_SKIN_COLOR,null);
        if(TextUtils.isEmpty(last_skin_color)) { //初次为空
            spUtil.putString(App.context,LAST_SKIN_COLOR,color_string);
        }else if(!TextUtils.equals(last_skin_color,color_string)){//和上次不一样了
            spUtil.putBoolean(App.context,IS_REAL_CHANGE_SKIN,true);
        }
        spUtil.putString(App.context,CUSTOM_SELECT_COLOR,color_string);
        mSkinColor =color_string;
        mSkinIntColor = Color.parseColor(color_string);

    }

    public static int getSkinColor() {
        // Zero marks "not yet parsed", so a color that parses to 0 (fully transparent black) is
        // parsed again on every call.
        if(mSkinIntColor == 0) {
            if(TextUtils.isEmpty(mSkinColor)) {
                mSkinColor =  spUtil.getString(App.context,CUSTOM_SELECT_COLOR,OFFICIAL_COLOR);
            }
            mSkinIntColor = Color.parseColor(mSkinColor);
        }
        return mSkinIntColor;
    }

    public static int getAlphSkinColor(){
        // Without a custom skin the tint is plain white. Prefixing alpha 33 turns "#0cb25e" into
        // "#330cb25e", which is about 20% opaque. This relies on a #RRGGBB value; an 8-digit value
        // would yield 10 digits and fail to parse.
        if(!isChangeSkin()) return Color.parseColor("#ffffff");
        if(TextUtils.isEmpty(mSkinColor)) {
            mSkinColor =  spUtil.getString(App.context,CUSTOM_SELECT_COLOR,OFFICIAL_COLOR);
        }
        return Color.parseColor(mSkinColor.replace("#", "#33"));
    }

    /**
     * This works like the method above but takes a two-hex-digit alpha from the caller.
     * setProgressDrawable passes "AA", so a stored "#ff0000" becomes "#AAff0000".
     */
    public static int getAlphSkinColor(String strength){
        if(!isChangeSkin()) return Color.parseColor("#ffffff");
        if(TextUtils.isEmpty(mSkinColor)) {
            mSkinColor =  spUtil.getString(App.context,CUSTOM_SELECT_COLOR,OFFICIAL_COLOR);
        }
        return Color.parseColor(mSkinColor.replace("#", "#"+strength));
    }


    public static String getSkinColorStr() {
        if(TextUtils.isEmpty(mSkinColor)) {
            mSkinColor =  spUtil.getString(App.context,CUSTOM_SELECT_COLOR,OFFICIAL_COLOR);
        }
        return  mSkinColor;
    }


    /**
     * Width and height are in dp and are converted to pixels. The fill color is read from the
     * stored preference directly, not from the cached mSkinColor.
     */
    public static Bitmap getSkinBitmap(int width,int height) {
        Bitmap bmp = Bitmap.createBitmap(DensityUtil.dip2px(width),DensityUtil.dip2px(height),Bitmap.Config.RGB_565);
        bmp.eraseColor(Color.parseColor(spUtil.getString(App.context,CUSTOM_SELECT_COLOR,OFFICIAL_COLOR)));
        return bmp;
    }


    /***************夜间模式API***************/

    public static int NIGHT_DARK_COLOR; //夜间模式标题栏颜色
    public static int NIGHT_LIGHT_BLACK_COLOR; //夜间模式listview处颜色
    public static int NIGHT_DIM_GRAY_COLOR; //夜间搜索之类的功能埠颜色
    public static int NIGHT_OFFWHITE_COLOR; //夜间模式标题文字
    public static int NIGHT_ASHBLACK_COLOR; //夜间模式副标题
    public static int NIGHT_NULLBERRY_COLOR; //夜间模式其他文字

    /**
     * Returns false when the key was never written.
     */
    public static boolean isNightMode() {
        return spUtil.getBoolean(App.context,IS_NIGHT,false);
    }

    public static void setNightState(boolean isNight ) {
        spUtil.putBoolean(App.context,IS_NIGHT,isNight);
    }

    /**
     * 夜间模式标题栏颜色
     */
    public static int getNightActionBarColor() {
        // Each night-color getter parses its fixed hex value once, using 0 in the public field as
        // the "not yet set" marker.
        if(NIGHT_DARK_COLOR == 0) {
            NIGHT_DARK_COLOR = Color.parseColor("#222222");
        }
        return  NIGHT_DARK_COLOR;
    }

    /**
     * 夜间模式listview处颜色
     */
    public static int getNightListItemColor() {
        if(NIGHT_LIGHT_BLACK_COLOR == 0) {
            NIGHT_LIGHT_BLACK_COLOR = Color.parseColor("#272727");
        }
        return  NIGHT_LIGHT_BLACK_COLOR;
    }


    /**
     * 夜间搜索之类的功能颜色
     */
    public static int getNightSearchAndFunctionColor() {
        if(NIGHT_DIM_GRAY_COLOR == 0) {
            NIGHT_DIM_GRAY_COLOR = Color.parseColor("#676767");
        }
        return  NIGHT_DIM_GRAY_COLOR;
    }

    /**
     * 夜间模式标题文字
     */
    public static int getNightTitleColor() {
        if(NIGHT_OFFWHITE_COLOR == 0) {
            NIGHT_OFFWHITE_COLOR = Color.parseColor("#939393");
        }
        return  NIGHT_OFFWHITE_COLOR;
    }

    /**
     * 夜间模式副标题文字
     */
    public static int getNightSubtitleColor() {
        if(NIGHT_ASHBLACK_COLOR == 0) {
            NIGHT_ASHBLACK_COLOR = Color.parseColor("#616161");
        }
        return  NIGHT_ASHBLACK_COLOR;
    }

    /**
     * 夜间模式其他文字
     */
    public static int getNightOtherTxtColor() {
        if(NIGHT_NULLBERRY_COLOR == 0) {
            NIGHT_NULLBERRY_COLOR = Color.parseColor("#576b95");
        }
        return  NIGHT_NULLBERRY_COLOR;
    }


    public static void setProgressDrawable(Context context,ProgressBar bar) {
        if(bar != null) {
            // A null context falls back to App.context. The bar gets the skin color and its
            // AA-alpha tint.
            BitmapChangeUtil.setProgressBg(context == null ? App.context : context,bar,getSkinColor(),getAlphSkinColor("AA"));
        }
    }

    public static void setTextViewColor(TextView tv) {
        if (tv != null) {
            if (SkinManager.isNightMode()) {
                tv.setTextColor(SkinManager.getNightTitleColor());
            } else {
                tv.setTextColor(SkinManager.getSkinColor());
            }
        }
    }

    public static void setXTabLayoutColor(XTabLayout xTabLayout){
        if(xTabLayout !=null){
            if(SkinManager.isNightMode()) {
                // Unselected tabs are always #666666; only the indicator and the selected text
                // follow the night or skin colors.
                xTabLayout.setSelectedTabIndicatorColor(SkinManager.getNightListItemColor());
                xTabLayout.setTabTextColors(Color.parseColor("#666666"),SkinManager.getNightActionBarColor());
            }else{
                xTabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinColor());
                xTabLayout.setTabTextColors(Color.parseColor("#666666"),SkinManager.getSkinColor());
            }
        }
    }

    /**
     * Night mode uses the night title color; otherwise the skin color is used.
     */
    public static int getZrcListColor(){
        int color = 0;
        if (isNightMode()){
            color = SkinManager.getNightTitleColor();
        }else {
            color = SkinManager.getSkinColor();
        }
        return color;
    }


}
