/*
 * Lets the user pick up to five labels, grouped by category, and saves the choice to the server.
 * Labels chosen earlier arrive as a comma-separated intent extra and fill hasSelectedLabel, the
 * one selection list shared by the main grid, every category dialog and the save request. Category
 * data is shown first from a SharedPreferences cache and then refreshed from the network; both go
 * through pullAllLabes, which fills fenleiLables, lableMap and the per-category counts used by the
 * grid adapter. The adapter's showdialog callback opens showlabelDialog, whose dismissal recounts
 * that category's selections. The confirm button sends the escaped, comma-joined selection and
 * closes the screen on success.
 */
package com.quaneza.hackhome.activity.wodeActivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.userLabelSelectAdapter;
import com.quaneza.hackhome.bean.userLabelsBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.http.myRequestCallBack;
import com.quaneza.hackhome.http.myhttpClient;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class userLablesSelectActivity extends BasicActivity implements View.OnClickListener {

    private GridView gv_user_labels;
    public Button bt_user_selectLabel;
    /**
     * Overlay shown while the save request runs; it is hidden once label data is parsed or any
     * request finishes.
     */
    private FrameLayout fl_label_huanchong;
    private TextView tv_skip;

    private final int GET_ALLLABLES=1;
    private final int SAVE_LABLES =2;

    /**
     * Raw comma-separated extra; getStringExtra gives null when absent, which TextUtils.isEmpty in
     * initData treats as empty.
     */
    private   String hasSelectLabels="";
    /**
     * When true, the skip link is hidden and back also closes with the slide animation.
     */
    private boolean fromMyinfos;

    public List<String> fenleiLables =new ArrayList<String>();
    /**
     * Maps a category name to its comma-separated label string, as received.
     */
    public HashMap<String,String> lableMap =new HashMap<>();
    /**
     * Dialog toggling adds a label only after a contains check, so picks made there never create
     * duplicates.
     */
    public List<String> hasSelectedLabel=new ArrayList<>();
    /**
     * Category name to number of selected labels in it; a category with no selections has no
     * entry.
     */
    public HashMap<String,Integer> fenleiLabelNumber=new HashMap<>();

    public AlertDialog noticeDialog;
    private userLabelSelectAdapter madpater;
    /**
     * Labels of the category whose dialog is open; refilled for each dialog and read again when it
     * is dismissed.
     */
    List<String> labelStrings=new ArrayList<>();

    /**
     * Counter reset when a dialog opens and incremented in its dismiss listener.
     */
    int selectNumber=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_lables_select;
    }

    @Override
    protected void initView() {
        hasSelectLabels=getIntent().getStringExtra("hasSelectLabels");
        fromMyinfos=getIntent().getBooleanExtra("fromMyinfos",false);
        gv_user_labels= (GridView) findViewById(R.id.gv_user_labels);
        bt_user_selectLabel= (Button) findViewById(R.id.bt_user_selectLabel);
        fl_label_huanchong= (FrameLayout) findViewById(R.id.fl_label_huanchong);
        tv_skip= (TextView) findViewById(R.id.tv_skip);
        if(fromMyinfos){
            tv_skip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        bt_user_selectLabel.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The selection must be parsed before any label data, because addTheNumberMap counts
        // against hasSelectedLabel; for example "a,b" becomes ["a","b"].
        if(!TextUtils.isEmpty(hasSelectLabels)){
            hasSelectedLabel.clear();
            String[] hasSelectSplits=hasSelectLabels.split(",");
            for (String label : hasSelectSplits) {
                hasSelectedLabel.add(label);
            }
        }
        //先加载缓存
        String labelCache=spUtil.getString(App.context,"user_labels_cache","");
        // Showing cached data first fills the grid before the network answers; the fresh response
        // later replaces it through the same path.
        if(!TextUtils.isEmpty(labelCache)){
            pullAllLabes(labelCache);
        }
        String alllables="http://api.appsite.example/app_api.asp?t=labelssplit&type=1";
        gethttpdata(alllables,GET_ALLLABLES);
    }
    //通过链接获取数据
    private void gethttpdata(String url, final int mode) {
        // On failure only the overlay is hidden, so any grid built from the cache stays on screen.
        myhttpClient.get(url,new myRequestCallBack(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                if(mode==GET_ALLLABLES){
                    //将数据写如缓存
                    spUtil.putString(App.context,"user_labels_cache",jsons);
                    pullAllLabes(jsons);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                fl_label_huanchong.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both lists are cleared first so the network pass after the cache pass does not duplicate
     * categories. The overlay is hidden even when the bean is null, reports no success or has no
     * items; in those cases the adapter is not touched.
     */
    private void pullAllLabes(String jsons) {
        fenleiLables.clear();
        lableMap.clear();
        fl_label_huanchong.setVisibility(View.GONE);
        userLabelsBean alllabels = myhttpClient.pulljsonData(jsons,userLabelsBean.class);
        if(alllabels!=null){
            if(alllabels.success){
                if(alllabels.items!=null&&alllabels.items.size()!=0){
                    for (userLabelsBean.labelBean label : alllabels.items) {
                        fenleiLables.add(label.name);
                        lableMap.put(label.name,label.split);
                        addTheNumberMap(label.name,label.split);
                    }
                    // The adapter is built only once; a later call just hands it the new data and
                    // refreshes it.
                    if(madpater==null){
                        madpater=new userLabelSelectAdapter(userLablesSelectActivity.this);
                        madpater.setShowData(fenleiLables,lableMap,fenleiLabelNumber);
                        gv_user_labels.setAdapter(madpater);
                        madpater.setselectListnner(new userLabelSelectAdapter.selectListnner() {
                            @Override
                            public void showdialog(String fenleiLabel,String lables) {
                                showlabelDialog(fenleiLabel,lables);
                            }

                            @Override
                            public void selectLabel(TextView tv_label1, String selectlable) {
                            }
                        });
                    }else{
                        madpater.setShowData(fenleiLables,lableMap,fenleiLabelNumber);
                        madpater.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Counts how many labels of one category are selected; for split "a,b,c" with selection
     * ["b","c","x"] it stores 2. The local selectNumber shadows the field, so the dialog counter
     * is unaffected.
     */
    private void addTheNumberMap(String fenleiLabel, String split) {
        //获取当前分类里面被选中的个数,循环到下一个的时候先初始化为0
        int selectNumber=0;
        String[] ss=split.split(",");
        for (String label : ss) {
            if(hasSelectedLabel.contains(label)){
                selectNumber++;
            }
        }
        // A zero count writes no entry, so the category shows no number.
        if(selectNumber>0){
            fenleiLabelNumber.put(fenleiLabel,selectNumber);
        }
    }
    //根据点击获取相应的标签,适配器回调中会调用
    private void showlabelDialog(final String fenleiLabel, String lables) {
        // Resetting the shared list and counter matters because both fields carry over from the
        // previous dialog.
        labelStrings.clear();
        selectNumber=0;
        String[] splits = lables.split(",");
        for (int i = 0; i <splits.length ; i++) {
            labelStrings.add(splits[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(userLablesSelectActivity.this);
        View theview = View.inflate(userLablesSelectActivity.this, R.layout.user_label_selecet_dialog, null);
        GridView gv_label_dialog = (GridView) theview.findViewById(R.id.gv_label_dialog);
        userLabelSelectAdapter gvAdapter=new userLabelSelectAdapter(userLablesSelectActivity.this,labelStrings,1);
        // Passing the shared selection list lets the dialog highlight labels already chosen in
        // other categories.
        gvAdapter.setHasSelectLables(hasSelectedLabel);
        gv_label_dialog.setAdapter(gvAdapter);
        gvAdapter.setselectListnner(new userLabelSelectAdapter.selectListnner() {
            @Override
            public void showdialog(String fenleiLabel, String lables) {
            }

            @Override
            public void selectLabel(TextView tv_label1, String selectlable) {
                // Deselecting is always allowed and restores the unselected background and gray
                // text.
                if(hasSelectedLabel.contains(selectlable)){//反选
                    hasSelectedLabel.remove(selectlable);
                    tv_label1.setBackgroundResource(R.drawable.textbackground_game_labels8);
                    tv_label1.setTextColor(CommonUtil.getColor(R.color.gray_color_select));
                }else{
                    // The limit is global: once five labels are selected across all categories, a
                    // new pick only shows a toast and leaves the view unchanged.
                    if(hasSelectedLabel.size()==5){
                        MyToast.safeShow(App.context,"最多只能选择5个标签,重复点击可删除已选标签!", Toast.LENGTH_SHORT);
                        return;
                    }
                    hasSelectedLabel.add(selectlable);
                    tv_label1.setBackgroundResource(R.drawable.textbackground_game_labels9);
                    tv_label1.setTextColor(CommonUtil.getColor(R.color.white_color));
                }
            }
        });
        builder.setView(theview);
        noticeDialog = builder.show();
        // A background color of 0 is fully transparent, so only the inflated layout's own
        // background is visible.
        noticeDialog.getWindow().getDecorView().setBackgroundColor(0);
        //移除dialog后,将改变反应到主界面当中去
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //显示个数,改变后的器个数,先获取被选中的个数,然后替换
                for (String label : labelStrings) {
                    if(hasSelectedLabel.contains(label)){
                        selectNumber++;
                    }
                }
                if(fenleiLabelNumber.containsKey(fenleiLabel)){
                    fenleiLabelNumber.remove(fenleiLabel);
                }
                if(selectNumber>0){
                    fenleiLabelNumber.put(fenleiLabel,selectNumber);
                }
                madpater.setNumberMap(fenleiLabelNumber);
                madpater.notifyDataSetChanged();
            }
        });
    }

    /**
     * Calls super and, when opened from the profile screen, additionally finishes with the
     * slide-out animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(fromMyinfos){
            finish();
            overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
        }
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.tv_skip:
               finish();
               overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);
               break;
           case R.id.bt_user_selectLabel:
               // At least one label is required before anything is sent.
               if(hasSelectedLabel.size()==0){
                   MyToast.safeShow(App.context,"您至少要选择一个标签!", Toast.LENGTH_LONG);
               }else{
                   String lables="";
                   for (String lable : hasSelectedLabel) {
                       // Each label is escaped and followed by a comma; substring then drops the
                       // last comma, so ["a","b"] becomes "a,b". The list is non-empty here, so
                       // the length is at least one.
                       lables=lables+ EscapeUtils.myescape(lable)+",";
                   }
                   // The overlay stays visible until one of the callbacks below hides it.
                   fl_label_huanchong.setVisibility(View.VISIBLE);
                   String url="http://api.appsite.example/user/data/?s=adddata&labels="+lables.substring(0,lables.length()-1);
                   myhttpClient.getandcofigcookie(url,new myRequestCallBack(){

                       @Override
                       public void onSuccess(ResponseInfo<String> responseInfo, String jsons) {
                           fl_label_huanchong.setVisibility(View.GONE);
                           finish();
                           overridePendingTransition(R.anim.enteranim_left_to_right,R.anim.exitanim_left_to_right);

                       }

                       @Override
                       public void onFailure(HttpException exception, String message) {
                           fl_label_huanchong.setVisibility(View.GONE);
                           MyToast.safeShow(App.context,"请求服务器失败,请重试!", Toast.LENGTH_LONG);
                       }
                   });

               }
               break;
       }
    }
}
