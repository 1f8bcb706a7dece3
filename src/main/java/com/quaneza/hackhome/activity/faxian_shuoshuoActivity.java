/*
 * Lets a user compose and send a short text post, optionally with up to four images, @-mentioned
 * users and an attached game or game collection. initView restores a draft and its mention pairs
 * from shared preferences, and onBackPressed saves them back. onResume picks up game-share and
 * mention choices from preference keys, applies them, then clears those keys. The send button
 * compresses each non-GIF image with Luban and posts a multipart POST once every file is ready, or
 * sends a GET with everything in the query string when there is nothing to upload. Both requests
 * use the same response handling: success clears the draft, sets a refresh flag and closes the
 * screen.
 */
package com.quaneza.hackhome.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.library.BaseRecyclerAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.wodeActivities.loginAcitivty;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.EscapeUtils;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.StatusBarUtil;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tb.emoji.Emoji;
import com.tb.emoji.EmojiUtil;
import com.tb.emoji.FaceFragment;
import com.umeng.analytics.MobclickAgent;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.PicassoEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发表说说页面
 */
public class faxian_shuoshuoActivity extends BasicActivity implements View.OnClickListener, FaceFragment.OnEmojiClickListener {
    private EditText input;
    private ImageView emoji;
    private FrameLayout container;
    private ImageView localImage;
    private ImageView pinglun_add_app;
    private InputMethodManager imm;
    private ImageView pinglun_ss_at;
    private ImageView send;
    /**
     * Number of '@' characters in the current text, recounted after every edit.
     */
    private int ates;
    /**
     * '@' count from the previous edit. When ates rises above it, the mention picker opens. For
     * example, "hi" changing to "hi @" gives 1 > 0, so the picker opens and ateCount becomes 1.
     */
    private int ateCount = 0;
    private LinearLayout ll_fabuss_games;
    private ImageView iv_fbss_gameicons;
    private FrameLayout fl_youxi_share_fb;
    private ImageView iv_fbss_deletgame;
    private TextView tv_fbss_gamenames;
    private RelativeLayout rl_ssfx_yxjs;
    private ImageView iv_ssfx_ones;
    private ImageView iv_ssfx_twos;
    private ImageView iv_ssfx_threes;
    private int fenxiang_gameID=0;//分享的游戏id(0表示无)
    private int fenxiang_type=0;//类型(0:无分享;1:单款游戏;2:游戏集)
    private String game_sharetitel ="";//游戏分享进来的标题文字
    /**
     * For type 1 this holds one icon URL. For type 2 it holds up to three comma-separated URLs.
     * For a local unlisted game, faxianPostToServer reads it as a file path and uploads it as
     * "unappicon".
     */
    private String iconsUrl;
    /**
     * Pieces of iconsUrl for a game collection, filled in onResume.
     */
    private String[] split;
    /**
     * Game name shown on the share card and sent as "unappname" for unlisted games.
     */
    private String fenx_appName;
    private boolean isbendi_noshoulu=false;//是否是本地未收录游戏

    /**
     * Progress overlay shown while a post is in flight. Every response path hides it again.
     */
    private FrameLayout fl_fabiao_ss_huanc;
    private ImageView iv_shuoshuo_back;
    private ProgressWheel pg_wheel;
    private LinearLayout ll_action_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faxian_shuoshuo;
    }

    @Override
    protected void initView() {
        // Null when the extra is absent; initData checks with TextUtils.isEmpty, which accepts
        // null.
        game_sharetitel = getIntent().getStringExtra("game_sharetitel");
        ll_action_bar = (LinearLayout) findViewById(R.id.ll_shusohuo_tt);
        input = (EditText) findViewById(R.id.input);
        input.requestFocus();
        emoji = (ImageView)findViewById(R.id.show_emoji);
        localImage = (ImageView) findViewById(R.id.pinglun_image);
        pinglun_add_app = (ImageView) findViewById(R.id.pinglun_add_app);
        pinglun_ss_at = (ImageView) findViewById(R.id.pinglun_ss_at);
        ll_fabuss_games = (LinearLayout) findViewById(R.id.ll_fabuss_games);
        iv_fbss_gameicons = (ImageView)findViewById(R.id.iv_fbss_gameicons);
        fl_youxi_share_fb = (FrameLayout) findViewById(R.id.fl_youxi_share_fb);
        iv_fbss_deletgame = (ImageView) findViewById(R.id.iv_fbss_deletgame);
        tv_fbss_gamenames = (TextView) findViewById(R.id.tv_fbss_gamenames);
        rl_ssfx_yxjs = (RelativeLayout) findViewById(R.id.rl_ssfx_yxjs);
        iv_ssfx_ones = (ImageView) findViewById(R.id.iv_ssfx_ones);
        iv_ssfx_twos = (ImageView) findViewById(R.id.iv_ssfx_twos);
        iv_ssfx_threes = (ImageView) findViewById(R.id.iv_ssfx_threes);
        send = (ImageView) findViewById(R.id.send);
        fl_fabiao_ss_huanc = (FrameLayout) findViewById(R.id.fl_fabiao_ss_huanc);
        pg_wheel = (ProgressWheel) findViewById(R.id.pg_wheel);
        iv_shuoshuo_back = (ImageView) findViewById(R.id.iv_shuoshuo_backs);
        // Kept so initData, onResume and the emoji toggle can reopen the soft keyboard.
        imm = (InputMethodManager) input.getContext().getSystemService(INPUT_METHOD_SERVICE);
        // Used by the image adapter in onActivityResult to load thumbnails.
        comutils =new CommonUtil();
        // A saved draft exists. It is rendered through displayTextView so emoji codes show as
        // images, and the '@' counter is seeded from it so later edits are compared against the
        // restored mentions rather than zero.
        if(!TextUtils.isEmpty(spUtil.getString(App.context,"ss_fabiao_cg",""))){
            String ss_fabiao_cg = spUtil.getString(App.context, "ss_fabiao_cg", "");
            String ss_fabiao_cg_ateNames = spUtil.getString(App.context, "ss_fabiao_cg_ateNames", "");
            String ss_fabiao_cg_ateIDs = spUtil.getString(App.context, "ss_fabiao_cg_ateIDs", "");
            displayTextView(ss_fabiao_cg);
            ates = CommonUtil.countStr(ss_fabiao_cg, "@");
            ateCount = ates;
            // Names and IDs are saved as parallel comma-separated lists in the same order, so
            // index i of one pairs with index i of the other. For example, "Ann,Bob" with "11,22"
            // maps Ann→11 and Bob→22. A repeated name is skipped, so each name keeps its first ID.
            if(!TextUtils.isEmpty(ss_fabiao_cg_ateNames) && !TextUtils.isEmpty(ss_fabiao_cg_ateIDs)){
                String[] split_ateNames = ss_fabiao_cg_ateNames.split(",");
                String[] split_ateIds = ss_fabiao_cg_ateIDs.split(",");
                for(int i =0;i<split_ateNames.length;i++){
                    if(!atenames.contains(split_ateNames[i])){
                        atenames.add(split_ateNames[i]);
                        ateuserids.put(split_ateNames[i],split_ateIds[i]);
                    }
                }
            }
        }
        // Appends '@' at the end of the text, not at the caret. The higher '@' count makes the
        // TextWatcher open the mention picker, and the caret is moved to the end.
        pinglun_ss_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                input.setText(input.getText().toString() + "@");
                input.setSelection(input.length());
            }
        });
        //发送新的评论到服务器
        send.setOnClickListener(new View.OnClickListener() {
            // Filesystem path of the image currently handled by the send loop; overwritten on each
            // iteration.
            private String picpath;
            @Override
            public void onClick(View view) {
                //友盟点击统计
                MobclickAgent.onEvent(faxian_shuoshuoActivity.this,"032");
                // Sending needs both a cookie store and the logged-in flag. Otherwise the else
                // branch logs the user out.
                if(App.cookieStore!=null && spUtil.getBoolean(App.context, "isthedenglu", false)){
                    // The overlay goes up and the button is disabled so a second tap cannot send
                    // twice. The response callbacks enable it again.
                    fl_fabiao_ss_huanc.setVisibility(View.VISIBLE);
                    send.setClickable(false);
                    if(mSelected.size()>0){//上传了图片
                        // Emptied so a retry after a failure does not reuse files from the earlier
                        // attempt. The upload fires only when this list is as long as mSelected.
                        picfils.clear();
                        for(int i = 0;i<mSelected.size();i++){
                            picpath = getRealPathFromUri(App.context, Uri.parse("content://media"+mSelected.get(i).getPath()));
                            picfile = new File(picpath);
                            // Any path containing "gif" anywhere is sent as is, without
                            // compression.
                            if(picpath.contains("gif")){//处理gif图片不进行压缩
                                isgif = true;//表示是gif
                                picfils.add(picfile);
                                // Compressed files arrive in asynchronous callbacks, so whichever
                                // branch adds the last file starts the upload. For example, with
                                // three images where the second is a GIF, the GIF is added during
                                // the loop (size 1), and the later of the two compression
                                // callbacks brings the size to 3 and posts.
                                if(picfils.size()==mSelected.size()){//全部处理完了才上传
                                    faxianPostToServer(input.getText().toString(),Build.MODEL,picfils);
                                }
                            }else {//处理静态图
                                isgif = false;
                                // A final copy is needed because the picfile field is reassigned
                                // by later loop iterations before the callbacks run. The callbacks
                                // fall back to this original file.
                                final File srcfile = picfile;
                                Luban.with(App.context).load(picfile).setCompressListener(new OnCompressListener() {
                                    private File yasuofile;

                                    @Override
                                    public void onStart() {
                                    }
                                    @Override
                                    public void onSuccess(File file) {
                                        //复制文件
                                        copyFile(file.getPath(),file.getPath()+".jpg");
                                        yasuofile = new File(file.getPath() + ".jpg");
                                        if(!yasuofile.exists()){
                                            yasuofile = srcfile;
                                        }
                                        picfils.add(yasuofile);
                                        if(picfils.size()==mSelected.size()){//全部处理完了才上传
                                            faxianPostToServer(input.getText().toString(),Build.MODEL,picfils);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a compression error the original file is uploaded, so
                                        // the list still reaches mSelected.size() and the post
                                        // still goes out.
                                        picfils.add(srcfile);
                                        if(picfils.size()==mSelected.size()){//全部处理完了才上传
                                            faxianPostToServer(input.getText().toString(),Build.MODEL,picfils);
                                        }
                                    }
                                }).launch();
                            }
                        }
                    }else {//没上传图片
                        // An unlisted game's icon is a local file, which a GET request cannot
                        // carry. The POST path uploads it even when no images were picked.
                        if(isbendi_noshoulu){//本地未收录的游戏分享,图标是本地图标,得用post
                            faxianPostToServer(input.getText().toString(),Build.MODEL,picfils);
                        }else {//没有本地文件要上传,用get就行了
                            faxianGetToServer(input.getText().toString(),Build.MODEL,mSelected);
                        }
                    }
                }else {//提示没登录上传失败
                    // Clears the login flag and stored cookies, then swaps this screen for the
                    // login screen. The draft is not saved on this path, since onBackPressed does
                    // not run.
                    spUtil.putBoolean(App.context, "isthedenglu", false);
                    spUtil.putString(App.context, "user_login_cookies", "");
                    MyToast.safeShow(App.context, "发表失败,请尝试重新登录", Toast.LENGTH_SHORT);
                    Intent myintent = new Intent(faxian_shuoshuoActivity.this, loginAcitivty.class);
                    finish();
                    startActivity(myintent);
                }
            }
        });
            // Horizontal strip that shows the thumbnails of picked images.
            recyclerview_image = (RecyclerView) findViewById(R.id.recyclerview_image);
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerview_image.setLayoutManager(mLayoutManager);
        container = (FrameLayout) findViewById(R.id.Container);
        // The emoji panel lives in Container. This activity implements its click interface, so
        // picks arrive in onEmojiClick and onEmojiDelete.
        FaceFragment faceFragment = FaceFragment.Instance();
        getSupportFragmentManager().beginTransaction().add(R.id.Container, faceFragment).commit();

        initSkin();
    }

    /**
     * Colours the progress wheel, status bar and action bar. Night mode is checked first, then a
     * custom skin. The default case differs from the custom skin only in the wheel colour.
     */
    private void initSkin() {
        if (SkinManager.isNightMode()) {
            pg_wheel.setBarColor(SkinManager.getNightActionBarColor());
            StatusBarUtil.setColor(this, SkinManager.getNightActionBarColor());
            ll_action_bar.setBackgroundColor(SkinManager.getNightActionBarColor());
        } else if (SkinManager.isChangeSkin()) {
            pg_wheel.setBarColor(SkinManager.getSkinColor());
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        } else {
            pg_wheel.setBarColor(CommonUtil.getColor(R.color.pg_wheel_color));
            StatusBarUtil.setColor(this, SkinManager.getSkinColor());
            ll_action_bar.setBackgroundColor(SkinManager.getSkinColor());
        }
    }

    /**
     * Applies choices left in shared preferences by other screens, such as a game selection or a
     * picked mention. Each key is cleared after use, so each choice is applied only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //设置游戏的显示参数
        if(!TextUtils.isEmpty(spUtil.getString(App.context, "ss_fenx_bendiappname", ""))){
            ll_fabuss_games.setVisibility(View.VISIBLE);
            fenx_appName = spUtil.getString(App.context, "ss_fenx_bendiappname", "");
            tv_fbss_gamenames.setText(fenx_appName);
            fenxiang_type = spUtil.getInt(App.context, "ss_fenx_type", 0);
            iconsUrl = spUtil.getString(App.context, "ss_fenx_bendiappicon", "");
            fenxiang_gameID = spUtil.getInt(App.context,"ss_fenx_bendiappid",0);
            isbendi_noshoulu = spUtil.getBoolean(App.context, "ss_fenx_noShoulugame", false);
            // A single game shows one icon card and hides the three-icon collection layout.
            if(fenxiang_type==1){//单集游戏
                fl_youxi_share_fb.setVisibility(View.VISIBLE);
                rl_ssfx_yxjs.setVisibility(View.GONE);
                if(comutils ==null){
                    comutils=new CommonUtil();
                }
                CommonUtil.setthePicasoImage(App.context, iv_fbss_gameicons, iconsUrl, 5, 0, 0);
            }else if(fenxiang_type==2){//游戏集
                fl_youxi_share_fb.setVisibility(View.GONE);
                rl_ssfx_yxjs.setVisibility(View.VISIBLE);
                // A game collection shows up to three icons: the first URL goes to iv_ssfx_threes,
                // the second to twos and the third to ones. A missing or empty entry gets the
                // placeholder. For example, "a,,c" gives a, placeholder, c.
                if(!TextUtils.isEmpty(iconsUrl)){
                    split = iconsUrl.split(",");
                    if(split.length>=1 && !TextUtils.isEmpty(split[0])){
                        ImageLoadUtils.loadBitmapIntoImg(this,split[0],iv_ssfx_threes);
                    }else {
                        ImageLoadUtils.loadBitmapIntoImg(this, R.drawable.app_emptiicon, iv_ssfx_threes);
                    }
                    if(split!=null && split.length>=2 && !TextUtils.isEmpty(split[1])){
                        ImageLoadUtils.loadBitmapIntoImg(this,split[1],iv_ssfx_twos);
                    }else {
                        ImageLoadUtils.loadBitmapIntoImg(this, R.drawable.app_emptiicon, iv_ssfx_twos);
                    }
                    if(split!=null && split.length>=3 && !TextUtils.isEmpty(split[2])){
                        ImageLoadUtils.loadBitmapIntoImg(this,split[2],iv_ssfx_ones);
                    }else {
                        ImageLoadUtils.loadBitmapIntoImg(this, R.drawable.app_emptiicon, iv_ssfx_ones);
                    }
                }
            }
            // Only the preference keys are cleared here. The fields keep the share until the
            // delete button is tapped or the post succeeds.
            spUtil.putString(App.context, "ss_fenx_bendiappname", "");
            spUtil.putString(App.context, "ss_fenx_bendiappicon", "");
            spUtil.putInt(App.context, "ss_fenx_bendiappid", 0);
            spUtil.putInt(App.context, "ss_fenx_type", 0);
            spUtil.putBoolean(App.context, "ss_fenx_noShoulugame", false);
        }
        //待填充发表@人数据
        if(!TextUtils.isEmpty(spUtil.getString(App.context, "ate_nickname", ""))){
            if(input!=null){
                String atetext = input.getText().toString()+spUtil.getString(App.context, "ate_nickname", "")+" ";
                input.setText(atetext);
                input.setSelection(input.getText().toString().length());
                // If a name is picked again, it keeps the ID recorded the first time.
                if(!atenames.contains(spUtil.getString(App.context,"ate_nickname",""))){
                    atenames.add(spUtil.getString(App.context,"ate_nickname",""));
                    ateuserids.put(spUtil.getString(App.context,"ate_nickname",""),spUtil.getString(App.context,"ate_ateuserID",""));
                }
                input.requestFocus();
                // Shows the keyboard again after returning from the picker.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Cleared so the same mention is not appended again on the next resume.
            spUtil.putString(this, "ate_nickname", "");
            spUtil.putString(this, "ate_ateuserID","");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        hideSoftKeyBoard();
    }

    /**
     * Copies a file byte for byte through a 1444-byte buffer. It does nothing if the source is
     * missing. On any exception it deletes the destination, so callers can test File.exists() to
     * see whether the copy worked.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // Both streams are closed in finally, whether or not the copy loop throws.
                    inStream.close();
                    if (fs != null) {
                        fs.close();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            new File(newPath).delete();
        }
    }
    //发表信息到服务器(post)
    public HttpUtils utils;
    /**
     * Shows previews of the picked images; its adapter is set in onActivityResult.
     */
    private RecyclerView recyclerview_image;
    /**
     * The image file being handled by the send loop; reassigned on each iteration.
     */
    private File picfile;
    private boolean isgif;
    /**
     * gson and utils are created lazily, the first time either send path runs, and are shared by
     * both paths.
     */
    public Gson gson;
    private BaseRecyclerAdapter itemAdapter;
    private RequestParams params;
    /**
     * Builds a multipart POST carrying the text, device model, mentions, an optional game,
     * numbered image parts and, for unlisted games, the icon file. It then handles the JSON reply.
     */
    private void faxianPostToServer(String text, String phonetype, List<File> picfiles){
        // Connect and socket timeouts are 5 seconds. A cache expiry of 0 stops an earlier response
        // from being reused.
        if(utils==null || gson == null){
            gson = new Gson();
            utils = new HttpUtils();
        utils.configTimeout(5000);
        utils.configSoTimeout(5000);
        utils.configCurrentHttpCacheExpiry(0);
        }
        //上传的人员名字和id集合
        atnameStrs = "";atidStrs="";
        //组合at的人转成字符串
        if(atenames.size()>0){
            for(String atename:atenames){
                if(text.contains("@"+atename)){
                    atnameStrs += EscapeUtils.myescape(atename)+",";
                    atidStrs += ateuserids.get(atename)+",";
                }
            }
        }
        params = new RequestParams();
        params.addBodyParameter("text", EscapeUtils.myescape(text));
        params.addBodyParameter("phone", EscapeUtils.myescape(phonetype));
        // The trailing comma left by the loop is removed before sending.
        if(!TextUtils.isEmpty(atnameStrs)){
            params.addBodyParameter("atname", atnameStrs.substring(0,atnameStrs.length()-1));
        }
        if(!TextUtils.isEmpty(atidStrs)){
            params.addBodyParameter("atid", atidStrs.substring(0,atidStrs.length()-1));
        }
        // Game fields are sent only when a game ID is set. The type says whether it is a single
        // game or a collection.
        if(fenxiang_gameID!=0){//表示分享了游戏
            params.addBodyParameter("objtype", String.valueOf(fenxiang_type));
            params.addBodyParameter("ObjID", String.valueOf(fenxiang_gameID));
        }
        // Image parts are numbered from 1: picfile1, picfile2 and so on.
        for(int i = 0;i<picfiles.size();i++){
            params.addBodyParameter("picfile"+(i+1), picfiles.get(i));
        }
        if(isbendi_noshoulu){//上传未收录游戏名称和图标
            params.addBodyParameter("unappname", EscapeUtils.myescape(fenx_appName));
            params.addBodyParameter("unappicon",new File(iconsUrl));
            System.out.println("上传未收录游戏:名称:"+fenx_appName+"图标地址:"+iconsUrl);
        }
        // Attaches the login cookies so the server sees the logged-in session.
        utils.configCookieStore(App.cookieStore);
        String fabuUrl = "http://api.portal.example/user/ajax/?s=addss";
        utils.send(HttpRequest.HttpMethod.POST, fabuUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 从服务器拿的值
                        String theResult = responseInfo.result;
                        // JSON that fails to parse leaves theinfo null, which is reported as a
                        // failed request.
                        yanzhengmaBean theinfo = null;
                        try {
                            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                            if (theinfo == null) {
                                MyToast.safeShow(App.context, "请求失败,请稍后再试~!", Toast.LENGTH_SHORT);
                                fl_fabiao_ss_huanc.setVisibility(View.GONE);
                                send.setClickable(true);
                            } else if (Integer.parseInt(theinfo.status) == 200) {
                                String addExpAndPoints = "";
                                String exp = theinfo.Exp;
                                if (!TextUtils.isEmpty(exp) && !TextUtils.equals("0",exp)) {
                                    addExpAndPoints = "+" + exp + "经验" + "  ";
                                }
                                String fen = theinfo.Fen;
                                if (!TextUtils.isEmpty(fen) && !TextUtils.equals("0",fen)) {
                                    addExpAndPoints += "+" + fen + "积分";
                                }
                                if(!TextUtils.isEmpty(addExpAndPoints)){
                                    MyToast.safeShow(App.context, addExpAndPoints, Toast.LENGTH_SHORT);
                                }else {
                                    MyToast.safeShow(App.context, "发表成功~!", Toast.LENGTH_SHORT);
                                }
                                fl_fabiao_ss_huanc.setVisibility(View.GONE);
                                // On success the saved draft and mention lists are cleared,
                                // fabiaoSuccess is set for the next screen, and the unlisted-game
                                // flag is reset before closing.
                                spUtil.putString(App.context, "ss_fabiao_cg", "");
                                spUtil.putString(App.context, "ss_fabiao_cg_ateNames", "");
                                spUtil.putString(App.context, "ss_fabiao_cg_ateIDs", "");
                                spUtil.putBoolean(App.context, "fabiaoSuccess", true);//表示发表成功,刷新下一个页面
                                spUtil.putBoolean(App.context, "ss_fenx_noShoulugame",false);
                                finish();
                                overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                            } else {
                                // Shows the server's message and enables sending again so the user
                                // can retry.
                                MyToast.safeShow(App.context, theinfo.info, Toast.LENGTH_LONG);
                                fl_fabiao_ss_huanc.setVisibility(View.GONE);
                                send.setClickable(true);
                            }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                        MyToast.safeShow(App.context, "发表失败,请稍后再试~!", Toast.LENGTH_SHORT);
                        fl_fabiao_ss_huanc.setVisibility(View.GONE);
                        send.setClickable(true);
                    }
                });
    }
    //上传信息到服务器(get)
    private void faxianGetToServer(String text, String phonetype, List<Uri> mSelected){
        if(utils==null || gson == null){
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5000);
            utils.configSoTimeout(5000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        //上传的人员名字和id集合
        atnameStrs = "";atidStrs="";
        //组合at的人转成字符串
        if(atenames.size()>0){
            for(String atename:atenames){
                if(text.contains("@"+atename)){
                    atnameStrs += EscapeUtils.myescape(atename)+",";
                    atidStrs += ateuserids.get(atename)+",";
                }
            }
        }
        // Trims the trailing comma; an empty list stays empty and is sent as an empty parameter.
        if(!TextUtils.isEmpty(atnameStrs)){
            atnameStrs = atnameStrs.substring(0,atnameStrs.length()-1);
        }
        if(!TextUtils.isEmpty(atidStrs)){
            atidStrs = atidStrs.substring(0,atidStrs.length()-1);
        }
        utils.configCookieStore(App.cookieStore);
        String fabuUrl = "http://api.portal.example/user/ajax/?s=addss&unpic=1&text=" + EscapeUtils.myescape(text) + "&ObjID="+fenxiang_gameID+"&objtype="
                + fenxiang_type + "&phone=" + EscapeUtils.myescape(phonetype)+"&atname="+atnameStrs+"&atid="+atidStrs;
        // Reply handling is the same as in the POST path.
        utils.send(HttpRequest.HttpMethod.GET, fabuUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 从服务器拿的值
                String theResult = responseInfo.result;
                yanzhengmaBean theinfo = null;
                try {
                    theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (theinfo == null) {
                    MyToast.safeShow(App.context, "请求失败,请稍后再试~!", Toast.LENGTH_SHORT);
                    fl_fabiao_ss_huanc.setVisibility(View.GONE);
                    send.setClickable(true);
                } else if (Integer.parseInt(theinfo.status) == 200) {
                    String addExpAndPoints = "";
                    String exp = theinfo.Exp;
                    if (!TextUtils.isEmpty(exp) && !TextUtils.equals("0",exp)) {
                        addExpAndPoints = "+" + exp + "经验" + "  ";
                    }
                    String fen = theinfo.Fen;
                    if (!TextUtils.isEmpty(fen) && !TextUtils.equals("0",fen)) {
                        addExpAndPoints += "+" + fen + "积分";
                    }
                    if(!TextUtils.isEmpty(addExpAndPoints)){
                        MyToast.safeShow(App.context, addExpAndPoints, Toast.LENGTH_SHORT);
                    }else {
                        MyToast.safeShow(App.context, "发表成功~!", Toast.LENGTH_SHORT);
                    }
                    fl_fabiao_ss_huanc.setVisibility(View.GONE);
                    spUtil.putString(App.context, "ss_fabiao_cg", "");
                    spUtil.putString(App.context, "ss_fabiao_cg_ateNames", "");
                    spUtil.putString(App.context, "ss_fabiao_cg_ateIDs", "");
                    spUtil.putBoolean(App.context, "fabiaoSuccess", true);
                    spUtil.putBoolean(App.context, "ss_fenx_noShoulugame",false);
                    finish();
                    overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
                } else {
                    MyToast.safeShow(App.context, theinfo.info, Toast.LENGTH_LONG);
                    fl_fabiao_ss_huanc.setVisibility(View.GONE);
                    send.setClickable(true);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                MyToast.safeShow(App.context, "发表失败,请稍后再试~!", Toast.LENGTH_SHORT);
                fl_fabiao_ss_huanc.setVisibility(View.GONE);
                send.setClickable(true);
            }
        });
    }

    /**
     * Looks up the DATA column for the URI. Callers get an empty string, not null, when no row
     * matches, and the cursor is closed in every case.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor!=null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            }
            return "";
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
    //输入框评论事件处理
    @Override
    public void onEmojiClick(Emoji emoji) {
        if (emoji != null) {
            displayTextView(emoji.getContent());
        }
    }

    @Override
    public void onEmojiDelete() {
        // Does nothing when the input is empty. Otherwise it sends a DEL key press so the
        // EditText's own delete handling removes the character or emoji span before the caret.
        String text = input.getText().toString();
        if (!text.isEmpty()) {
            //解决表情删除问题
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            input.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        }
    }

    /**
     * Any IOException from EmojiUtil is printed and otherwise ignored.
     */
    private void displayTextView(String content) {
        try {
            EmojiUtil.handlerEmojiText(input, content, this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
//显示at的人数集合
    List<String> atenames =new ArrayList<String>();
    /**
     * Maps each picked name to its user ID.
     */
    HashMap<String,String> ateuserids = new HashMap<String, String>();
    /**
     * Scratch strings rebuilt by both send paths and by onBackPressed before each use.
     */
    String atnameStrs = "";
    String atidStrs = "";
    /**
     * Enables send only when the input has text, and connects the click, focus and text-change
     * listeners.
     */
    @Override
    protected void initListener() {
        if (input.getText().toString().length() > 0) {
            send.setEnabled(true);
        } else {
            send.setEnabled(false);
        }
        input.setOnClickListener(this);
        emoji.setOnClickListener(this);
        localImage.setOnClickListener(this);
        iv_shuoshuo_back.setOnClickListener(this);
        pinglun_add_app.setOnClickListener(this);
        iv_fbss_deletgame.setOnClickListener(this);

        // Focusing the input hides the emoji panel so it does not cover the keyboard.
        input.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }//隐藏表情盘
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            int newAddCount = 0;
            int mStart = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStart = start;
                newAddCount = count;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input disables send and shows the hint again.
                if (s.toString().length() != 0) {
                    send.setEnabled(true);
                } else {
                    send.setEnabled(false);
                    input.setHint(CommonUtil.getString(R.string.shuoshuotips));
                }
                // Only a rise in the '@' count opens the picker. Deleting an '@' just lowers
                // ateCount. For example, "a@b" has a count of 1; typing another '@' makes it 2 > 1
                // and the picker opens, while pasting text with two '@' opens it once.
                ates = CommonUtil.countStr(s.toString(), "@");
                if(ates>ateCount){
                    Intent intent = new Intent(faxian_shuoshuoActivity.this, ateSelectActivty.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                }
                ateCount = ates;
            }
        });
    }

    @Override
    protected void initData() {
        //游戏分享功能,自动填充入发表内容
        if(!TextUtils.isEmpty(game_sharetitel)){
            // A title passed in when sharing a game replaces the input text.
            input.setText(game_sharetitel);
        }
        input.requestFocus();
        // Shows the keyboard and moves the caret to the end of any prefilled text.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        input.setSelection(input.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shuoshuo_backs://退出,不清除草稿
                onBackPressed();
                break;
            case R.id.input:
                container.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.smile_face);
                break;
            // Removes the attached game. The card is hidden, the share keys are cleared, and the
            // ID and unlisted flag are reset, so the POST path sends no game fields.
            case R.id.iv_fbss_deletgame:
                ll_fabuss_games.setVisibility(View.GONE);
                spUtil.putString(App.context, "ss_fenx_bendiappname", "");
                spUtil.putString(App.context, "ss_fenx_bendiappicon", "");
                spUtil.putInt(App.context, "ss_fenx_bendiappid", 0);
                spUtil.putInt(App.context, "ss_fenx_type", 0);
                fenxiang_gameID = 0;//清理id
                isbendi_noshoulu = false;
                spUtil.putBoolean(App.context, "ss_fenx_noShoulugame", false);
                break;
            case R.id.show_emoji:
                // Switches between the emoji panel and the keyboard. The keyboard is hidden before
                // the panel is shown, and the icon shows which one is active.
                if(container.getVisibility() == View.GONE){
                    hideSoftKeyBoard();
                    container.setVisibility(View.VISIBLE);
                    emoji.setImageResource(R.mipmap.ss_dianjiface);
                } else {
                    container.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.smile_face);
                    //点完表情重新弹出键盘
                    input.requestFocus();//强制获取焦点
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.pinglun_image:
                // Opens the image picker with a limit of four images and the camera allowed. The
                // result comes back in onActivityResult under REQUEST_CODE_CHOOSE.
                Picker.from(this)
                        .count(4)//选取的数目
                        .enableCamera(true)//允许相机
                        .setEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
                break;
            // Opens the game selection screen. When this activity resumes, onResume reads the
            // ss_fenx_* preference keys.
            case R.id.pinglun_add_app://查看收录游戏
                Intent intent = new Intent(faxian_shuoshuoActivity.this,yxYxjSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enteranim_right_to_left, R.anim.exitanim_right_to_left);
                break;
        }
    }
    private int code;
    //退出页面保存草稿信息
    @Override
    public void onBackPressed() {
        spUtil.putString(App.context, "ss_fabiao_cg_ateNames", "");
        spUtil.putString(App.context, "ss_fabiao_cg_ateIDs", "");
        if(input!=null){
            String cg_content = input.getText().toString();
            //保存文本草稿
            spUtil.putString(App.context, "ss_fabiao_cg", cg_content);
            //上传的人员名字和id集合
            atnameStrs = "";atidStrs="";
            //组合at的人转成字符串
            if(atenames.size()>0){
                for(String atename:atenames){
                    if(cg_content.contains("@"+atename)){
                        atnameStrs += atename+",";
                        atidStrs += ateuserids.get(atename)+",";
                    }
                }
            }
            if(!TextUtils.isEmpty(atnameStrs)){
                atnameStrs = atnameStrs.substring(0,atnameStrs.length()-1);
                spUtil.putString(App.context, "ss_fabiao_cg_ateNames", atnameStrs);
            }
            if(!TextUtils.isEmpty(atidStrs)){
                atidStrs = atidStrs.substring(0,atidStrs.length()-1);
                spUtil.putString(App.context, "ss_fabiao_cg_ateIDs", atidStrs);
            }

        }
        finish();
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }
    //设置上传图片
    public static final int REQUEST_CODE_CHOOSE = 10;
    /**
     * Replaced by each picker result rather than added to. It is also the adapter's data, and the
     * send button reads it.
     */
    private List<Uri> mSelected =new ArrayList<Uri>();
    /**
     * Files ready for upload, filled by the send loop and its compression callbacks.
     */
    private List<File> picfils =new ArrayList<File>();
    private CommonUtil comutils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Each image is checked by size. After a removal, i is stepped back so the element
            // that shifts into slot i is checked next. For example, [small, big] removes index 0,
            // i returns to -1, and the loop then checks big at index 0.
            mSelected = PicturePickerUtils.obtainResult(data);
            //尺寸判断,宽高都小于130的图片不行
            for(int i = 0;i<mSelected.size();i++){
                if(!getpickuangao(getRealPathFromUri(App.context, Uri.parse("content://media" + mSelected.get(i).getPath())))){
                    mSelected.remove(i);
                    i--;
                    MyToast.safeShow(App.context, "尺寸太小的图片不能上传,已移除!", Toast.LENGTH_LONG);
                }
            }
            if(mSelected.size() !=0){
                // A new adapter is built for each picker result. Each item resolves its file path
                // and loads a GIF or a still image to match.
                itemAdapter = new BaseRecyclerAdapter<Uri>(App.context, mSelected, R.layout.yugao_image_item) {
                    private Uri thedatabean;
                    private String thepath;
                    private ImageView iv_delete_ss;
                    private ImageView theimage;
                    @Override
                    protected void convert(BaseViewHolder helper, Uri itemdata) {
                        theimage = (ImageView) helper.getView(R.id.iv_yugao_imageitem);
                        iv_delete_ss = (ImageView) helper.getView(R.id.iv_delete_ss);
                        // The item is read from the adapter's data at the holder's position.
                        thedatabean = (Uri) itemAdapter.getData().get(helper.getPosition());
                        thepath = getRealPathFromUri(App.context, Uri.parse("content://media" + thedatabean.getPath()));
                        if (thepath.contains("gif")) {
                            comutils.loadGIF(App.context, thepath, theimage);
                        } else {
                            comutils.loadBitmap(App.context, thepath, theimage);
                        }
                        iv_delete_ss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes the URI at the holder's current position from mSelected,
                                // then refreshes the whole list. Because send reads mSelected, a
                                // removed image is not uploaded.
                                if(mSelected.contains(mSelected.get(helper.getPosition()))){
                                    mSelected.remove(mSelected.get(helper.getPosition()));
                                }
                                itemAdapter.setData(mSelected);
                                itemAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                };

                itemAdapter.openLoadAnimation(false);
                recyclerview_image.setAdapter(itemAdapter);
                recyclerview_image.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decodes only the image bounds, without pixels. An image passes if its width or its height is
     * at least 130. For example, 120×200 passes and 100×100 fails. A file that cannot be decoded
     * reports -1 for both sizes and fails.
     */
    private boolean getpickuangao(String thepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thepath, options);
        return options.outWidth>=130 || options.outHeight>=130;
    }

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Hides the keyboard using the window token of the focused view. It does nothing when no view
     * has focus.
     */
    private void hideSoftKeyBoard() {
        // 得到InputMethodManager的实例
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
