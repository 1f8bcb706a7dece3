/*
 * Lets the user pick a theme color from a fixed palette and previews it on a mock phone layout;
 * the only behaviour is for type code 0, and the fragment shows nothing else for other codes.
 * newInstance stores the type code and a Serializable callback in the arguments, and onCreate
 * reads them back. initView inflates the preview stub and paints it in the saved skin color.
 * initData fills a horizontal color list. Each pick repaints the preview, passes the color string
 * to the callback and logs an analytics event for that color.
 */
package com.quaneza.hackhome.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.ColorPickAdapter;
import com.quaneza.hackhome.utils.ColorPalette;
import com.quaneza.hackhome.utils.SkinManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ColorPickFragment extends BaseFragment
{
    private Context mContext;
    private int mTypeCode;
    private RecyclerView rl_color_select;
    private View top_action_color;
    /**
     * Preview strips painted by changeItemColor; they are looked up only when mTypeCode is 0.
     */
    private View game_down_one_color,game_down_two_color,game_down_three_color;

    /**
     * Receives the chosen color string. It travels through the arguments Bundle, which is why the
     * interface extends Serializable.
     */
    private ICallbackSelectColor mICallbackSelectColor;


    public interface ICallbackSelectColor extends Serializable
    {
        void successGetAddressId(String addressId);
    }

    public static ColorPickFragment newInstance(int typeCode,ICallbackSelectColor iCallbackSelectColor)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("type",typeCode);
        bundle.putSerializable("interface",iCallbackSelectColor);
        ColorPickFragment colorPickFragment = new ColorPickFragment();
        colorPickFragment.setArguments(bundle);
        return colorPickFragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        mContext = weakReference.get();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The arguments are read before super.onCreate; the fields do not depend on that order.
        Bundle mBundle = getArguments();
        if (mBundle !=null)
        {
            mTypeCode = mBundle.getInt("type");
            mICallbackSelectColor = (ICallbackSelectColor) mBundle.getSerializable("interface");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View initView()
    {
        View view = View.inflate(mContext, R.layout.fragment_color_pick,null);
        rl_color_select = (RecyclerView) view.findViewById(R.id.rl_color_select);

        switch (mTypeCode)
        {
            case 0:
                // 手机颜色的适配
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.vb_color_pick_head);
                viewStub.inflate();
                ImageView iv_color_pick_phone = (ImageView) view.findViewById(R.id.iv_color_pick_phone);
                iv_color_pick_phone.setImageResource(R.drawable.color_picker_background);
                top_action_color = view.findViewById(R.id.view_actionbar_color);
                game_down_one_color = view.findViewById(R.id.view_game_down_one_color);
                game_down_two_color = view.findViewById(R.id.view_game_down_two_color);
                game_down_three_color = view.findViewById(R.id.view_game_down_three_color);

                // Before any pick, the preview shows the saved skin color.
                String packColor = SkinManager.getSkinColorStr();
                changeItemColor(packColor);
                break;
        }
        return view;
    }

    @Override
    public void initData()
    {
        switch (mTypeCode)
        {
            case 0:  // 手机颜色的适配
                // 颜色选择
                rl_color_select.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
                // The adapter gets the palette colors together with the pick_color_name string
                // array.
                ColorPickAdapter colorPickAdapter = new ColorPickAdapter(mContext, ColorPalette.OFFICAL_COLORS, getResources().getStringArray(R.array.pick_color_name));
                rl_color_select.setAdapter(colorPickAdapter);
                colorPickAdapter.initInterface(new ColorPickAdapter.ICallbackSelectColor()
                {
                    @Override
                    public void successGetSelectRGB(String addressId)
                    {
                        // Empty strings are ignored. Otherwise the preview is repainted, the
                        // caller is told, and the analytics event is logged, in that order.
                        if (!TextUtils.isEmpty(addressId))
                        {
                            changeItemColor(addressId);
                            // 将选中的颜色返回给前一个页面
                            mICallbackSelectColor.successGetAddressId(addressId);
                            stasticColorSelect(addressId);
                        }
                    }
                });

                break;
        }
    }

    /**
     * 统计所选择的颜色
     */
    private void stasticColorSelect(String addressId)
    {
        // Each of the fifteen palette strings maps to one analytics event id. The match is exact
        // and case-sensitive, so "#0CB25E" or a string with an alpha part logs nothing.
        switch (addressId)
        {
            case "#0cb25e":
                MobclickAgent.onEvent(mContext,"049");
                break;
            case "#313638":
                MobclickAgent.onEvent(mContext,"050");
                break;
            case "#113285":
                MobclickAgent.onEvent(mContext,"051");
                break;
            case "#5f51b5":
                MobclickAgent.onEvent(mContext,"052");
                break;
            case "#00bcd4":
                MobclickAgent.onEvent(mContext,"053");
                break;
            case "#673ab7":
                MobclickAgent.onEvent(mContext,"054");
                break;
            case "#7b0051":
                MobclickAgent.onEvent(mContext,"055");
                break;
            case "#c177cd":
                MobclickAgent.onEvent(mContext,"056");
                break;
            case "#7b90d2":
                MobclickAgent.onEvent(mContext,"057");
                break;
            case "#20604f":
                MobclickAgent.onEvent(mContext,"058");
                break;
            case "#007a87":
                MobclickAgent.onEvent(mContext,"059");
                break;
            case "#c2185b":
                MobclickAgent.onEvent(mContext,"060");
                break;
            case "#e91e63":
                MobclickAgent.onEvent(mContext,"061");
                break;
            case "#ffaa01":
                MobclickAgent.onEvent(mContext,"062");
                break;
            case "#282929":
                MobclickAgent.onEvent(mContext,"063");
                break;
            default:
                break;
        }

    }

    /**
     * 修改当前Item的颜色
     * @param rgb  颜色代码
     */
    private void changeItemColor(String rgb)
    {
        // 将当前的颜色进行转换
        int mAndroidColor = Color.parseColor(rgb);

        // 标题栏使用D8透明度的颜色
        String rgbAlphaStr = rgb;
        int alphaRgbColor;
        // Seven characters means "#RRGGBB". "#0cb25e" becomes "#D80cb25e", alpha 0xD8 = 216 of 255
        // (about 85% opaque), for the title bar, while the three download strips use the opaque
        // color.
        if (7 == rgb.length())
        {
            if (rgb.contains("#"))
            {
                rgbAlphaStr = rgb.replace("#", "#D8");
            }

            alphaRgbColor = Color.parseColor(rgbAlphaStr);

            top_action_color.setBackgroundColor(alphaRgbColor);
            game_down_one_color.setBackgroundColor(mAndroidColor);
            game_down_two_color.setBackgroundColor(mAndroidColor);
            game_down_three_color.setBackgroundColor(mAndroidColor);
        } else
        {
            // Any other length is treated as "#AARRGGBB". substring(3) drops the '#' and the two
            // alpha digits, so "#800cb25e" becomes "#D80cb25e", and the strips keep the original
            // alpha.
            if (rgb.contains("#"))
            {
                rgbAlphaStr = "#D8" + rgb.substring(3,rgb.length());
            }
            alphaRgbColor =  Color.parseColor(rgbAlphaStr);
            top_action_color.setBackgroundColor(alphaRgbColor);
            game_down_one_color.setBackgroundColor(mAndroidColor);
            game_down_two_color.setBackgroundColor(mAndroidColor);
            game_down_three_color.setBackgroundColor(mAndroidColor);
        }
    }
}
