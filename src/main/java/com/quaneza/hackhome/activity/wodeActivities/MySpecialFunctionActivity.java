/*
 * Shows a titled screen whose content depends on the "type" extra. For type 0, which is also the
 * value used when there is no intent or no extra, it fills a three-column grid with six icons
 * passed together with the special_function string array. Any other type leaves the grid empty.
 * getLayoutId stores the type and title extras in fields that initData reads, so getLayoutId must
 * have run before initData.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.SpecialFunctionAdapter;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySpecialFunctionActivity extends BasicActivity{
    /**
     * Screen mode from the "type" extra; only 0 builds the icon grid in initData.
     */
    private int mType;
    private RecyclerView rl_special_function;
    /**
     * Title from the "title" extra; when it is null the header keeps the text set in the layout.
     */
    private String mTitle;
    private TextView txt_title;

    @Override
    protected void initView() {
        StatusBarUtil.setColor(this, CommonUtil.getColor(R.color.hometitlecolor));
        rl_special_function = (RecyclerView) findViewById(R.id.rl_function_contain);
        txt_title = (TextView) findViewById(R.id.head_title_txt);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySpecialFunctionActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        if (mTitle != null)txt_title.setText(mTitle);
        //如果是特色功能就直接显示数据
        if (mType == 0){
            // The six icons are handed to the adapter together with the special_function strings,
            // so this order is kept in step with that array's order and length.
            List<Integer> drawableId = new ArrayList<>();
            drawableId.add(R.drawable.no_net_share_ico);
            drawableId.add(R.drawable.net_state_check_ico);
            drawableId.add(R.drawable.google_app_install_ico);
            drawableId.add(R.drawable.local_app_backup_ico);
            drawableId.add(R.drawable.single_game_backup_ico);
            drawableId.add(R.drawable.game_user_time_ico);
            // Three columns, so the six icons fill two rows.
            rl_special_function.setLayoutManager(new GridLayoutManager(this,3));
            rl_special_function.setAdapter(new SpecialFunctionAdapter(this,
                    Arrays.asList(getResources().getStringArray(R.array.special_function)),drawableId));
        }
    }

    @Override
    protected int getLayoutId() {
        // With no intent, mType stays 0 and mTitle stays null, so initData still builds the
        // default grid.
        Intent intent = getIntent();
        if (intent != null){
            mType = intent.getIntExtra("type", 0);
            mTitle = intent.getStringExtra("title");
        }
        return R.layout.activity_my_special_function;
    }
}
