/*
 * Shows a list of point-based treasure draws fetched from the server, with a scrolling notice and
 * image above the list and, below it, a rules section and the user's exchange history. initView
 * creates the header, the footers and both adapters, which initListener and initData then use, so
 * it has to run first. Tapping an item opens a stake dialog through the list adapter's callback.
 * Confirming the dialog stores the stake in mConsumePointSum and sends a type-2 request through
 * loadData. When formateData sees a success status for that request, it subtracts the stake from
 * the "point" value in preferences. loadData's type (1 list, 2 draw, 3 history) picks both the
 * request path and how formateData parses the reply.
 */
package com.quaneza.hackhome.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.adapter.TreasureHistoryRecycleAdapter;
import com.quaneza.hackhome.adapter.TreasureListAdapter;
import com.quaneza.hackhome.bean.TreasureHistoryListBean;
import com.quaneza.hackhome.bean.TreasureListBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

public class SnatchTreasureActivity extends BasicActivity implements View.OnClickListener{

    /**
     * 夺宝任务历史地址接口
     */
    public static final String TREASURE_BOARD_URL = "user/ajax/?s=duobaoder";
    /**
     * 夺宝任务列表地址接口
     */
    public static final String TREASURE_INFO_URL = "user/load/?s=duobao";

    /**
     * 夺宝随机获得夺宝码地址接口
     */
    public static final String TREASURE_SANTCH_URL = "user/ajax/?s=duobaobuy&id=";

    private TextView txt_marquee_title;
    private ListView list_treasure_show;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_loading;
    /**
     * Backing list shared with mAdapter. Each list reply clears and refills this same object
     * rather than replacing it, so the adapter keeps a live reference.
     */
    private List<TreasureListBean.ItemsBean> mDatas = new ArrayList<>();
    private TreasureListAdapter mAdapter;
    private TreasureHistoryRecycleAdapter mHistoryAdapter;
    /**
     * Backing list shared with mHistoryAdapter. History replies append to it.
     */
    private List<TreasureHistoryListBean.ItemsBean> mHistoryData = new ArrayList<>();
    private FloatingActionButton btn_add_qq_group;
    private RecyclerView recycle_ticket_have;
    private TextView txt_not_get_ticket;
    private TextView txt_rule;
    /**
     * Stake from the last confirmed dialog. The confirm button sets it, and a type-2 success
     * subtracts it from the stored balance, so it must not change between sending the request and
     * handling the reply.
     */
    private int mConsumePointSum = 0;
    private LinearLayout ll_action_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_snatch_treasure;
    }

    @Override
    protected void initView() {

        ll_action_bar = (LinearLayout) findViewById(R.id.snatch_action_bar);
        list_treasure_show = (ListView) findViewById(R.id.treasure_show_list);
        ll_loading = (LinearLayout) findViewById(R.id.ll_the_loading);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        btn_add_qq_group = (FloatingActionButton) findViewById(R.id.game_detail_add_qq);

        // Header and footer views are added before setAdapter because older ListView versions
        // reject addHeaderView after an adapter is set.
        addHeadView();//ListView列表头部视图
        addFootView();//ListView列表底部视图
        mAdapter = new TreasureListAdapter(this,mDatas);
        list_treasure_show.setAdapter(mAdapter);
        initSkin();
    }

    /**
     * 初始化皮肤
     */
    private void initSkin(){
        // In night mode every tinted element uses the night colour. Otherwise the bars and the
        // button use the skin colour, and the wheel uses it only when a skin change is active,
        // falling back to the resource colour.
        if (SkinManager.isNightMode()){
            StatusBarUtil.setColor(this,SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
            btn_add_qq_group.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getNightActionBarColor()));
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
        }else {
            if (SkinManager.isChangeSkin()) {
                pg_wheel.setBarColor(SkinManager.getSkinColor());
            } else {
                pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            }
            StatusBarUtil.setColor(this,SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
            btn_add_qq_group.setBackgroundTintList(ColorStateList.valueOf(SkinManager.getSkinColor()));
        }
    }

    /**
     * ListView列表头部视图
     */
    private void addHeadView() {
        View head = LayoutInflater.from(this).inflate(R.layout.marquee_title,null);
        txt_marquee_title = (TextView) head.findViewById(R.id.marquee_title_txt);
        txt_marquee_title.setTextColor(getResources().getColor(R.color.white_color));

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.snatch_treasure_top_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Headers appear in the order added: the scrolling notice first, then the banner image.
        list_treasure_show.addHeaderView(head);
        list_treasure_show.addHeaderView(imageView);
    }

    /**
     * ListView列表底部视图
     */
    private void addFootView() {

        View foot = LayoutInflater.from(this).inflate(R.layout.snatch_treasure_foot,null);
        View titleFoot = LayoutInflater.from(this).inflate(R.layout.downloadlist_adpter_title,null);
        View titleRule = LayoutInflater.from(this).inflate(R.layout.downloadlist_adpter_title,null);
        View ruleFoot = LayoutInflater.from(this).inflate(R.layout.txt_snatch_treasure_rule,null);
        txt_rule = (TextView) ruleFoot.findViewById(R.id.txt_rule);
        TextView txtRuleTitle = (TextView) titleRule.findViewById(R.id.tv_downloadTitle);
        txtRuleTitle.setText("积分规则");
        txtRuleTitle.setTextColor(getResources().getColor(R.color.white_color));
        txtRuleTitle.setTextSize(15);
        TextView txtTitle = (TextView) titleFoot.findViewById(R.id.tv_downloadTitle);
        txtTitle.setText("兑换记录");
        txtTitle.setTextColor(getResources().getColor(R.color.white_color));
        txtTitle.setTextSize(15);

        // The history RecyclerView lives inside a ListView footer. txt_not_get_ticket in the same
        // footer is shown when no history arrives.
        recycle_ticket_have = (RecyclerView) foot.findViewById(R.id.snatch_code_get_recycle);
        txt_not_get_ticket = (TextView) foot.findViewById(R.id.snatch_empty_ticket_txt);

        recycle_ticket_have.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mHistoryAdapter = new TreasureHistoryRecycleAdapter(this,mHistoryData);
        recycle_ticket_have.setAdapter(mHistoryAdapter);
        // Footer order is rules title, rules text, history title, history list.
        list_treasure_show.addFooterView(titleRule);
        list_treasure_show.addFooterView(ruleFoot);
        list_treasure_show.addFooterView(titleFoot);
        list_treasure_show.addFooterView(foot);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.snatch_back_img).setOnClickListener(this);
        btn_add_qq_group.setOnClickListener(this);
        // The list adapter reports the item id, the minimum stake (needScore), the stake cap
        // (sumScore) and the item name. These become the dialog's limits.
        mAdapter.initInterface(new TreasureListAdapter.ICallBackTreasure() {
            @Override
            public void successGetTreasure(int id, int needScore, int sumScore, String name) {
               showSnatchTreasureDialog(id,needScore,sumScore,name);
            }
        });
        mHistoryAdapter.initInterface(new TreasureHistoryRecycleAdapter.ICallbackTagetTreasure() {
            @Override
            public void successGetTreasureInfo(String title) {
                showWinningDialog(title);
            }
        });
        list_treasure_show.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list is touched, the button shrinks away. A fling hides it at once
                // without animation, and it grows back when scrolling stops.
                switch (scrollState){
                    case SCROLL_STATE_IDLE://空闲状态
                        animateIn(btn_add_qq_group);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://手指触摸滚动
                        animateOut(btn_add_qq_group);
                        break;
                    case SCROLL_STATE_FLING://惯性滑动
                        btn_add_qq_group.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 展示动画
     * @param button 执行动画的按钮
     */
    private void animateIn(View button) {
        // Made visible at scale 0 first, so it grows from nothing to full size over 80 ms. X and Y
        // are animated by two separate animators.
        button.setVisibility(View.VISIBLE);
        ViewHelper.setScaleX(button,0);
        ViewHelper.setScaleY(button,0);
        ViewPropertyAnimator.animate(button).scaleX(1).setDuration(80).start();
        ViewPropertyAnimator.animate(button).scaleY(1).setDuration(80).start();
        button.setClickable(true);
    }

    /**
     * 隐藏动画
     * @param button 执行动画的按钮
     */
    private void animateOut(View button) {
        // The view stays VISIBLE and clickable; only its scale drops to 0 over 200 ms with an
        // overshoot.
        btn_add_qq_group.setVisibility(View.VISIBLE);
        button.setClickable(true);
        ViewHelper.setScaleX(button,1);
        ViewHelper.setScaleY(button,1);
        ViewPropertyAnimator.animate(button).scaleX(0).setDuration(200).
                setInterpolator(new OvershootInterpolator()).start();
        ViewPropertyAnimator.animate(button).scaleY(0).setDuration(200).
                setInterpolator(new OvershootInterpolator()).start();
    }

    /**
     * 中奖提示语句
     */
    private void showWinningDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_win_number,null);
        TextView desc = (TextView) view.findViewById(R.id.dialog_desc_txt);
        desc.setText("恭喜您\n于"+title+"中奖!\n我们将在五个工作日内发送给您，\n请注意电话接听。");
        builder.setCancelable(true);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window is fetched after show(). The transparent decor lets the inflated layout's own
        // background show.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 夺宝积分输入框 dialog
     */
    private void showSnatchTreasureDialog(final int id, final int needScore, final int sumScore,
                                          String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_point,null);
        TextView txt_hints_title = (TextView) view.findViewById(R.id.snatch_dialog_hints_title_txt);
        TextView txt_hint = (TextView) view.findViewById(R.id.snatch_dialog_hint_txt);
        final TextView txt_now_points = (TextView) view.findViewById(R.id.snatch_dialog_now_points);
        Button btn_point_reduce = (Button) view.findViewById(R.id.snatch_dialog_reduce_points_btn);
        Button btn_point_add = (Button) view.findViewById(R.id.snatch_dialog_add_points_btn);
        final TextView txt_input_point_show = (TextView) view.findViewById(R.id.snatch_dialog_input_points_show_btn);
        // The stake starts at needScore, the smallest allowed stake.
        txt_input_point_show.setText(String.valueOf(needScore));
        txt_hints_title.setText(name);

        Button btn_three_hundred = (Button) view.findViewById(R.id.snatch_dialog_three_hundred_btn);
        // Presets are 3, 5, 7 and 10 times needScore. For example, needScore 50 gives 150, 250,
        // 350 and 500.
        btn_three_hundred.setText(String.valueOf(needScore * 3));
        final Button btn_five_hundred = (Button) view.findViewById(R.id.snatch_dialog_five_hundred_btn);
        btn_five_hundred.setText(String.valueOf(needScore * 5));
        final Button btn_seven_hundred = (Button) view.findViewById(R.id.snatch_dialog_seven_hundred_btn);
        btn_seven_hundred.setText(String.valueOf(needScore * 7));
        final Button btn_one_thousand = (Button) view.findViewById(R.id.snatch_dialog_one_thousand_btn);
        btn_one_thousand.setText(String.valueOf(needScore * 10));
        Button btn_treasure_cancel = (Button) view.findViewById(R.id.snatch_dialog_cancel_btn);
        Button btn_treasure_confirm = (Button) view.findViewById(R.id.snatch_dialog_confirm_btn);

        builder.setView(view);
        // show() returns the dialog, which is kept final so the cancel and confirm buttons can
        // dismiss it.
        final AlertDialog dialog = builder.setCancelable(true).show();

        btn_point_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = txt_input_point_show.getText();
                // Steps down by needScore only while the result stays at least needScore. For
                // example, with needScore 50 the stake goes 150, 100, 50, then a toast. Empty text
                // resets to needScore.
                if (!TextUtils.isEmpty(text)) {
                    int inputPoints = Integer.parseInt(text.toString());
                    if (needScore < inputPoints) {
                        txt_input_point_show.setText(String.valueOf(inputPoints - needScore));
                    } else {
                        MyToast.showToast(SnatchTreasureActivity.this,
                                needScore+"积分是最少投入哟！", Toast.LENGTH_SHORT);
                    }
                }else  {
                    txt_input_point_show.setText(String.valueOf(needScore));
                }
            }
        });

        // Stored balance string read once when the dialog opens. The default "0" hides the
        // current-points label.
        final String userPointSum = spUtil.getString(this, "point", "0");
        if (Integer.parseInt(userPointSum) != 0) {
            txt_now_points.setText("当前积分："+userPointSum);
        }else {
            txt_now_points.setVisibility(View.GONE);
        }
        btn_point_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = txt_input_point_show.getText();
                int hasPoints = Integer.parseInt(text.toString());
                // A step up is allowed only if the balance left after the current stake covers
                // another needScore, and the new total stays within sumScore. For example, balance
                // 200, stake 150, needScore 50: the step passes and gives 200, but with sumScore
                // 180 the toast fires instead.
                if (needScore <= (Integer.parseInt(userPointSum) - hasPoints)) {

                    if ((needScore + hasPoints) > sumScore) {
                        MyToast.showToast(SnatchTreasureActivity.this,
                                "积分投入过多,请减少积分投入", Toast.LENGTH_SHORT);
                    } else {
                        txt_input_point_show.setText(String.valueOf(needScore + hasPoints));

                    }
                }else  {
                    MyToast.showToast(SnatchTreasureActivity.this, "您没有更多积分了！",
                            Toast.LENGTH_SHORT);
                }
            }
        });

        // Each preset gets its own listener holding its multiple, the balance string and the cap.
        btn_three_hundred.setOnClickListener(new fixedPonitsListener(txt_input_point_show,
                needScore * 3,userPointSum,sumScore));
        btn_five_hundred.setOnClickListener(new fixedPonitsListener(txt_input_point_show,
                needScore * 5,userPointSum,sumScore));
        btn_seven_hundred.setOnClickListener(new fixedPonitsListener(txt_input_point_show,
                needScore * 7,userPointSum,sumScore));
        btn_one_thousand.setOnClickListener(new fixedPonitsListener(txt_input_point_show,
                needScore * 10,userPointSum,sumScore));

        btn_treasure_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_treasure_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stakes only ever move in multiples of needScore, so the integer division gives
                // whole draws. For example, 250 / 50 = 5 draws. The dialog closes right away and
                // the reply is handled asynchronously.
                mConsumePointSum = Integer.parseInt(txt_input_point_show.getText().toString());
                int treasureTimes = mConsumePointSum / needScore;
                getTreasureCode(id,treasureTimes);
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void initData() {
        // A marquee TextView scrolls only while selected.
        txt_marquee_title.setSelected(true);
        // The item list and the history are requested independently. Their replies can arrive in
        // either order.
        loadData(1,0,0);
        loadData(3,0,0);
    }

    /**
     * Types 2 and 3 need a login cookie store. If one is present it is set on the shared
     * HttpUtils; if not, the login prompt is shown and no request is sent.
     */
    private void loadData(final int type, int id, int treasureTimes) {
        if (NetStateAndFailDialog.isNetworkAvailable(SnatchTreasureActivity.this)) {
            String path = null;
            switch (type) {
                case 1:
                    path = TREASURE_INFO_URL;
                    break;
                case 2://夺宝接口
                    if (App.cookieStore != null) {
                        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                        path = TREASURE_SANTCH_URL+id+"&buy="+treasureTimes;
                    }else {
                        NetStateAndFailDialog.login(SnatchTreasureActivity.this);
                        return;
                    }
                    break;
                case 3:
                    if (App.cookieStore != null) {
                        NetUtils.getHttpUtils().configCookieStore(App.cookieStore);
                        path = TREASURE_BOARD_URL;
                    }else {
                        NetStateAndFailDialog.login(SnatchTreasureActivity.this);
                        return;
                    }
                    break;
            }
            // path is appended to a fixed base host. The anonymous callback keeps type so the
            // reply is parsed the matching way.
            NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://server.example/" + path,
                    new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Any successful reply, of any type, hides the loading overlay and reveals the
                    // floating button.
                    if (ll_loading != null) {
                        ll_loading.setVisibility(View.GONE);
                        if (btn_add_qq_group != null) {
                            btn_add_qq_group.setVisibility(View.VISIBLE);
                        }
                    }
                    String result = responseInfo.result;
                    if (!TextUtils.isEmpty(result)) {
                        // An empty body is dropped here, so formateData only receives non-empty
                        // text.
                        formateData(result, type);
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    NetStateAndFailDialog.netErrorHint(SnatchTreasureActivity.this);
                }
            });
        }else {
            // With no network, a failure dialog is shown and nothing is requested.
            NetStateAndFailDialog.failDialog(SnatchTreasureActivity.this);
        }
    }

    /**
     * Dispatches on type. Type 1 replaces the list and fills the notice and rules. Type 2 toasts
     * the server message and adjusts the balance. Type 3 appends history or shows the empty label.
     */
    private void formateData(String result, int type) {
        if (!TextUtils.isEmpty(result)) {
            switch (type) {
                case 1:
                    TreasureListBean treasureListBean = JsonUtils.getGson().fromJson(result, TreasureListBean.class);
                    if (treasureListBean != null && treasureListBean.isSuccess()){
                        if (mDatas != null) {
                            mDatas.clear();
                        }
                        // A leading tab is added before the notice text.
                        txt_marquee_title.setText("\t"+treasureListBean.getDbtext());
                        txt_rule.setText(treasureListBean.getDbinfo());
                        mDatas.addAll(treasureListBean.getItems());
                        mAdapter.notifyDataSetChanged();

                    }
                    break;
                case 2:
                    yanzhengmaBean yanzhengma = JsonUtils.getGson().fromJson(result, yanzhengmaBean.class);
                    // info may carry HTML markup, so it is rendered through Html.fromHtml and
                    // converted to plain text for the toast.
                    MyToast.showToast(this, Html.fromHtml(yanzhengma.info).toString(),Toast.LENGTH_SHORT);
                    // Only status 200 deducts. For example, stored "500" and a stake of 150 become
                    // "350". If no balance is stored, nothing is written.
                    if (200 == Integer.parseInt(yanzhengma.status)) {
                        String userPointSum = spUtil.getString(this, "point", null);
                        if (!TextUtils.isEmpty(userPointSum)) {
                            spUtil.putString(this, "point",
                                    String.valueOf(Integer.parseInt(userPointSum)-mConsumePointSum));
                        }
                    }
                    break;
                case 3:
                    TreasureHistoryListBean treasureHistoryListBean = JsonUtils.getGson().fromJson(result, TreasureHistoryListBean.class);
                    if (treasureHistoryListBean != null && treasureHistoryListBean.isSuccess()){
                        // The early return skips the empty label. A null bean, an unsuccessful
                        // reply or an empty item list falls through and shows it.
                        if (treasureHistoryListBean.getItems() != null && treasureHistoryListBean.getItems().size() > 0) {
                            mHistoryData.addAll(treasureHistoryListBean.getItems());
                            mHistoryAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    txt_not_get_ticket.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 兑换夺宝码
     * @param id 任务id
     * @param times 夺宝次数
     */
    private void getTreasureCode(int id,int times) {
        // Type 2 builds TREASURE_SANTCH_URL with id and times.
        loadData(2, id, times);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the floating button and the back image register this
        // listener.
        switch (v.getId()){
            case R.id.game_detail_add_qq:
                addQQGroup();
                break;
            case R.id.snatch_back_img:
                finish();
                break;
        }
    }
    private void addQQGroup() {
        Intent intent = new Intent();
        // Opens a deep-link URI through whatever app handles its scheme.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        // If no app handles the URI, startActivity throws. The catch turns that into a toast
        // instead of a crash.
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            MyToast.showToast(this,"您未安装qq或者qq版本不支持", Toast.LENGTH_SHORT);
        }
    }
    /**
     * 3倍、5倍、7倍、10倍积分按钮：按所选倍数设置投入积分数
     */
    private class fixedPonitsListener implements View.OnClickListener{

        TextView pointShow;
        int fixedPoints;
        String userPoint;
        int sumScore;

        public fixedPonitsListener(TextView pointShow, int fixedPoints,String userPoint,int sumScore) {
            this.pointShow = pointShow;
            this.fixedPoints = fixedPoints;
            this.userPoint = userPoint;
            this.sumScore = sumScore;
        }

        @Override
        public void onClick(View v) {

            // userPoint is the balance string captured when the dialog opened, not re-read on each
            // click.
            if (fixedPoints <= Integer.parseInt(userPoint)) {
                if (fixedPoints > sumScore) {
                    MyToast.showToast(SnatchTreasureActivity.this,
                            "积分投入过多,请减少积分投入", Toast.LENGTH_SHORT);
                }else {
                    // A preset replaces the stake outright rather than adding to it.
                    pointShow.setText(String.valueOf(fixedPoints));
                }
            } else {
                MyToast.showToast(SnatchTreasureActivity.this, "您的积分不足！", Toast.LENGTH_SHORT);
            }
        }
    }

}
