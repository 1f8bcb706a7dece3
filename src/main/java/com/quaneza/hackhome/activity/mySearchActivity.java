/*
 * Holds a search screen. It binds a search bar, two lists, a results layout and a tab and pager
 * pair, but initData fills none of them. Only two listeners are wired: a click on
 * tv_mysearchtexts, which goes to onClick, and the keyboard search action, which shows a toast.
 * onClick has no body, so that click has no visible effect.
 */
package com.quaneza.hackhome.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.MyToast;

/**
 * Description: 新的搜索界面
 */
public class mySearchActivity extends BasicActivity implements View.OnClickListener {

    private EditText gift_guide_search_edts;
    private ImageView gift_search_remove_btn;
    private TextView tv_mysearchtexts;
    private ListView ll_search_remen;
    private ListView lv_dongtaisearch_list;
    private LinearLayout ll_search_show;
    private XTabLayout id_search_xtablayout;
    private ViewPager id_search_viewpager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_search;
    }

    @Override
    protected void initView() {
        //搜索栏
        gift_guide_search_edts = (EditText) findViewById(R.id.gift_guide_search_edts);
        gift_search_remove_btn = (ImageView) findViewById(R.id.gift_search_remove_btns);
        tv_mysearchtexts = (TextView) findViewById(R.id.tv_mysearchtexts);

        //搜索栏的listview
        ll_search_remen = (ListView) findViewById(R.id.ll_search_remen);
        lv_dongtaisearch_list = (ListView) findViewById(R.id.lv_dongtaisearch_list);

        //显示的搜索结果的布局
        ll_search_show = (LinearLayout) findViewById(R.id.ll_search_show);

        //显示搜索结果的全部
        id_search_xtablayout = (XTabLayout) findViewById(R.id.id_search_xtablayout);
        id_search_viewpager = (ViewPager) findViewById(R.id.id_search_viewpager);
    }

    @Override
    protected void initListener() {
        // Clicks go to onClick, which has no body.
        tv_mysearchtexts.setOnClickListener(this);

        //键盘上面的搜索点击了
        gift_guide_search_edts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH comes from the soft keyboard's search key, and IME_NULL comes
                // with a non-null event from a hardware Enter key. Returning true consumes the
                // action. For example, IME_NULL with a null event falls through to false and the
                // default handling.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        MyToast.showToast(App.context, "点击了软键盘搜索", 0);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
    }
}
