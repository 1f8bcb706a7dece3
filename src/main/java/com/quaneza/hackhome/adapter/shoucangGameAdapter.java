/*
 * Binds a list of AppInfo items to rows in one of two layouts, chosen by the mode fixed at
 * construction: modes 1, 3 and 4 draw a compact card with size, time text and two coloured labels,
 * and mode 2 draws an expandable row with new-content badges, a version check and a launch, update
 * or download button. Row state is kept in maps keyed by app ID (labelsIds, iszhankai,
 * shengjiApps), so colours, panel open state and update marks survive view recycling and
 * notifyDataSetChanged. Stored counts and ignored versions are read from LitePal tables, downloads
 * go through the DownloadManager singleton, and user actions leave through the three listener
 * interfaces. setVersionMap and the listeners must be set before mode 2 rows are drawn or tapped.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.db.bendigameBean;
import com.quaneza.hackhome.db.gameUpdateHulueBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.litepal.crud.DataSupport;

public class shoucangGameAdapter extends BaseAdapter {


    /**
     * Mode 1 uses the compact card layout and is the only mode that shows the delete button; modes
     * 3 and 4 share the same layout without it.
     */
    private final int SHOUCANG=1;
    /**
     * Set only in the constructor. A value other than 1 to 4 matches no branch in getView, so
     * nothing is inflated and convertView is returned as passed.
     */
    private int mode=0;
    private final int BENDI=2;
    /**
     * Listeners are called from click handlers without null checks, so each must be set before its
     * button can be tapped: shoucangListnner for delete in mode 1, clicker for icon and section
     * taps in mode 2.
     */
    shoucangListenner shoucangListnner;
    ClickListenner clicker;
    numberListenner numberlistenner;
    /**
     * Used by the mode 2 button to check whether the package is installed and to start it.
     */
    private final apkInstalUtils apkutils;
    /**
     * Performs the actual version comparison inside chetheVersion.
     */
    private final CommonUtil mconUtils;
    /**
     * Chooses the first label colour index the first time an app ID is drawn; the choice is then
     * kept in labelsIds.
     */
    private Random random= new Random();
    /**
     * Parallel to text_label_colors: the same index gives a matching background and text colour.
     * Both arrays hold five entries, so valid indices are 0 to 4, which is exactly the range of
     * random.nextInt(5).
     */
    private int[] text_labels={   R.drawable.textbackground_game_labels,
            R.drawable.textbackground_game_labels2 ,
            R.drawable.textbackground_game_labels3,
            R.drawable.textbackground_game_labels4,
            R.drawable.textbackground_game_labels5,
    };
    private int[] text_label_colors={   R.color.label_color1,
            R.color.label_color2 ,
            R.color.label_color3,
            R.color.label_color4,
            R.color.label_color5
    };
    /**
     * Pixel size read from the dp_60 resource, used as both width and height for every icon load.
     */
    private final int witthDimens;
   /**
    * App ID to colour index, so a card keeps the same label colours when it scrolls away and is
    * redrawn. Entries are added but never removed here.
    */
   private HashMap<Integer,Integer> labelsIds=new HashMap<Integer,Integer>();
    /**
     * Rebuilt for each mode 2 row before it is read; see the comment at the badge block.
     */
    private int glnum;
    /**
     * text1 and text2 are the colour indices of the card currently being drawn.
     */
    private int text2;
    private int text1;
    private Context mContext;
    /**
     * Read directly by getCount and getView on every call, so the caller can change the list and
     * then call notifyDataSetChanged.
     */
    public List<AppInfo> appList;
    public LayoutInflater mInflater;
    /**
     * Scratch values overwritten in every getView call; appInfo here is the adapter's field,
     * separate from the one each bendiGameHolder keeps.
     */
    private String thesize;
    private AppInfo appInfo;
    /**
     * App ID to whether the section panel of a mode 2 row is open. The first value comes from
     * getView, later values from the row's click handler.
     */
    HashMap<Integer,Boolean> iszhankai=new HashMap<Integer,Boolean>();
    /**
     * Package name to the locally installed version string, the local side of every version
     * comparison. chetheVersion and the mode 2 binding call get on it, so it must be non-null
     * before any mode 2 row is drawn.
     */
    HashMap<String,String> versionMap;
    public void setVersionMap(HashMap<String, String> versionMap) {

        this.versionMap = versionMap;
    }

    /**
     * A null context falls back to App.context for both the inflater and the image loads, so the
     * adapter can be built without an Activity.
     */
    public shoucangGameAdapter(Context mContext, List<AppInfo> appList,int mode) {
        this.mode=mode;
        this.appList = appList;
           if(mContext==null){
               mInflater = LayoutInflater.from(App.context);
               this.mContext = App.context;
           }else{
               mInflater = LayoutInflater.from(mContext);
               this.mContext = mContext;
           }
        mconUtils= new CommonUtil();
        witthDimens=CommonUtil.getDimens(R.dimen.dp_60);
        apkutils= new apkInstalUtils();
    }

    @Override
    public int getCount() {
        // appList must be non-null; its size is the row count.
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so callers must read
        // items from appList, not through AdapterView lookups.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setShoucangListnner(shoucangListenner shoucangListnner){
           this.shoucangListnner=shoucangListnner;
    }
    public void setNumberListnner(numberListenner numberlistenner){
        this.numberlistenner=numberlistenner;
    }
    public void setClickListenner(ClickListenner clicker){
        this.clicker=clicker;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup  parent) {
        if(mode==SHOUCANG||mode==3||mode==4){
        // View-holder pattern: inflate only when no recycled view is offered and keep the holder
        // in the tag. Because mode never changes, a recycled view always carries the holder type
        // this branch expects.
        if(convertView ==null){
            convertView =mInflater.inflate(R.layout.appinfo_shoucang, parent,false);
            // holder is a shared field holding whichever card holder was bound last.
            holder= new appViewHolder(convertView);
            convertView .setTag(holder);
        }else{
            holder =(appViewHolder) convertView.getTag();
        }
        appInfo = appList.get(position);
        // An empty size hides the size text entirely instead of showing a placeholder.
        if(TextUtils.isEmpty(appInfo.softsize)){
            thesize="未知";
            holder.tv_app_size.setVisibility(View.GONE);

        }else {
            // softsize is parsed as an int and divided by 1024 with integer division: "5120" gives
            // "5M | " and "1000" gives "0M | ". A non-numeric value throws NumberFormatException.
            thesize=Integer.parseInt(appInfo.softsize)/1024+"M | ";
            holder.tv_app_size.setText(thesize);
            holder.tv_app_size.setVisibility(View.VISIBLE);
        }
        CommonUtil.setthePicasoImage(mContext,holder.iv_app_pic,appInfo.image,12,witthDimens,witthDimens);
        holder.tv_app_name.setText(appInfo.appname);
        holder.tv_app_desc.setText(appInfo.remark);
        // The delete button is shown only in mode 1 and hidden otherwise, so recycled views never
        // keep it by mistake.
        if(mode==SHOUCANG){
            holder.tv_delet_shanchu.setVisibility(View.VISIBLE);
        holder.tv_delet_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time by the captured position; the appInfo field cannot
                // be used because by then it holds the last row drawn.
                shoucangListnner.delete(appList.get(position));
            }
        });
        }else{
            holder.tv_delet_shanchu.setVisibility(View.GONE);
        }
            // Mode 4 passes a different label word to the time formatter than modes 1 and 3.
            if(mode==4){
              Mytime.showtheUploadTime(holder.tv_add_gonglue,appInfo.addtime,"下载");
            }else{
              Mytime.showtheUploadTime(holder.tv_add_gonglue,appInfo.addtime,"收藏");
            }
            // labels must hold at least two comma-separated entries: with only one, index 1 throws
            // ArrayIndexOutOfBoundsException. Entries after the second are ignored.
            holder.tv_sc_labels1.setText(appInfo.labels.split(",")[0]);
            holder.tv_sc_labels2.setText(appInfo.labels.split(",")[1]);
            // The colour index is fixed per app ID the first time it is drawn, so colours do not
            // change on every scroll.
            if(labelsIds.containsKey(appInfo.ID)){
                text1=labelsIds.get(appInfo.ID);
            }else{
                text1=random.nextInt(5);
                labelsIds.put(appInfo.ID,text1);
            }
            // The second label uses the neighbouring index so the two labels always differ: 0 to 3
            // take the next index, 4 takes 3. For example text1 2 gives text2 3, and text1 4 gives
            // text2 3.
            if(text1<4){
                text2=text1+1;
            }else{
                text2=text1-1;
            }


            // The same index selects both text colour and background, keeping each label's pair
            // consistent.
            holder.tv_sc_labels1.setTextColor(CommonUtil.getColor(text_label_colors[text1]));
            holder.tv_sc_labels1.setBackground(CommonUtil.getDrawable(text_labels[text1]));


            holder.tv_sc_labels2.setTextColor(CommonUtil.getColor(text_label_colors[text2]));
            holder.tv_sc_labels2.setBackground(CommonUtil.getDrawable(text_labels[text2]));


        }else if(mode==BENDI){
            // Same holder pattern with the mode 2 layout and holder type.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.appinfo_bendigame, parent, false);
                bendiholder= new bendiGameHolder(convertView);
                convertView .setTag(bendiholder);
            } else {
                bendiholder = (bendiGameHolder) convertView.getTag();
            }
            appInfo=    appList.get(position);
            // Rebinding the holder is what retargets its click handlers and download observer to
            // this row's app when a view is recycled.
            bendiholder.setAppInfo( appList.get(position));
            // GameType "0" hides the activity and gift sections and their separator and makes them
            // non-clickable. INVISIBLE keeps their space, so the other sections do not shift.
            if (TextUtils.equals(appInfo.GameType, "0")) {
                bendiholder.ll_game_huodong.setVisibility(View.INVISIBLE);
                bendiholder.ll_game_lb.setVisibility(View.INVISIBLE);
                bendiholder.ll_game_lb.setClickable(false);
                bendiholder.ll_game_huodong.setClickable(false);
                bendiholder.view_hd_lbfenge.setVisibility(View.GONE);
            } else {
                bendiholder.ll_game_huodong.setVisibility(View.VISIBLE);
                bendiholder.ll_game_lb.setVisibility(View.VISIBLE);
                bendiholder.ll_game_lb.setClickable(true);
                bendiholder.ll_game_huodong.setClickable(true);
                bendiholder.view_hd_lbfenge.setVisibility(View.VISIBLE);
            }
            CommonUtil.setthePicasoImage(mContext, bendiholder.iv_bd_pic, appInfo.image, 12, witthDimens, witthDimens );
            // Stored per-game counts, looked up by game id; only the first matching row is used.
            List<bendigameBean> bendigamelitepal = DataSupport.where("gameid = ?", String.valueOf( appInfo.ID)).find(bendigameBean.class);
            // glnum sums only the positive differences between server counts and the counts stored
            // locally for this game. E.g. NewsCount 7 against a stored 5 shows a badge of 2 and
            // adds 2. With no stored row it stays 0 and the badges are hidden.
            glnum=0;
            if ( bendigamelitepal.size() > 0) {
                bendigameBean gamebean =  bendigamelitepal.get(0);
                if (appInfo.NewsCount > gamebean.getNewsCount()) {
                    bendiholder.bad_gl.setBadgeCount(appInfo.NewsCount - gamebean.getNewsCount());
                    glnum += appInfo.NewsCount - gamebean.getNewsCount();
                } else {
                    bendiholder.bad_gl.setVisibility(View.GONE);
                }
                if (appInfo.PingCount > gamebean.getPingCount()) {
                    bendiholder.bad_pl.setBadgeCount(appInfo.PingCount - gamebean.getPingCount());
                    glnum += appInfo.PingCount - gamebean.getPingCount();
                } else {
                    bendiholder.bad_pl.setVisibility(View.GONE);
                }
                if (appInfo.FaxianCount > gamebean.getFaxianCount()) {
                    bendiholder.bad_fx.setBadgeCount(appInfo.FaxianCount - gamebean.getFaxianCount());
                    glnum += appInfo.FaxianCount - gamebean.getFaxianCount();
                } else {
                    bendiholder.bad_fx.setVisibility(View.GONE);

                }
                if (appInfo.HdCount > gamebean.getHdCount()) {
                    bendiholder.bad_hd.setBadgeCount(appInfo.HdCount - gamebean.getHdCount());
                    glnum += appInfo.HdCount - gamebean.getHdCount();
                } else {
                    bendiholder.bad_hd.setVisibility(View.GONE);
                }
                if (appInfo.LibaoCount > gamebean.getLibaoCount()) {
                    bendiholder.bad_lb.setBadgeCount(appInfo.LibaoCount - gamebean.getLibaoCount());
                    glnum += appInfo.LibaoCount - gamebean.getLibaoCount();
                } else {
                    bendiholder.bad_lb.setVisibility(View.GONE);
                }
            } else {
                bendiholder.bad_gl.setVisibility(View.GONE);
                bendiholder.bad_pl.setVisibility(View.GONE);
                bendiholder.bad_fx.setVisibility(View.GONE);
                bendiholder.bad_hd.setVisibility(View.GONE);
                bendiholder.bad_lb.setVisibility(View.GONE);
            }
            // The first time an ID is drawn, the panel opens only if glnum is above 0, that is if
            // there is anything new. After that the stored value wins, so the user's own toggle
            // persists across redraws.
            if(!iszhankai.containsKey(appInfo.ID)){
                if(glnum==0) {
                    iszhankai.put(appInfo.ID, false);
                    bendiholder.ll_bendi_chose.setVisibility(View.GONE);
                    bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantoudown);
                }else{
                    iszhankai.put(appInfo.ID, true);
                    bendiholder.ll_bendi_chose.setVisibility(View.VISIBLE);
                    bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantouup);
                }
            }else{
                if(iszhankai.get(appInfo.ID)){
                    bendiholder.ll_bendi_chose.setVisibility(View.VISIBLE);
                    bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantouup);
                }else{
                    bendiholder.ll_bendi_chose.setVisibility(View.GONE);
                    bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantoudown);
                }
            }
            bendiholder.tv_bd_name.setText(appInfo.appname);
           bendiholder.tv_bd_desc.setText(appInfo.remark);

            //获取对应的新版本是否之前已经被忽略了
            List<gameUpdateHulueBean> hulueUpBean = DataSupport.where("gameName= ?", appInfo.appname)
                    .find(gameUpdateHulueBean.class);
            // If the version the user ignored equals the current server version, softVer is
            // replaced by the installed version, so chetheVersion sees no upgrade. This changes
            // the AppInfo object held in appList, so the replacement persists for later binds.
            if(!hulueUpBean.isEmpty()){
                if(TextUtils.equals(hulueUpBean.get(0).getServerVersion(),appInfo.getSoftVer())){
                    appInfo.setSoftVer(versionMap.get(appInfo.packageName));
                }
            }
            // Update branch: the version text shows installed --> server version, and the button
            // takes the update text and colour.
            if(chetheVersion(appInfo)){
               //需要更新
                bendiholder.tv_bd_version.setTextColor(Color.parseColor("#f47265"));
                bendiholder.tv_bd_version.setText("升级: "+versionMap.get(appInfo.packageName)+" --> "+appInfo.getSoftVer());
                bendiholder.tv_qidong_game.setText("更新");
                bendiholder.tv_qidong_game.setTextColor(Color.parseColor("#f47265"));
                bendiholder.tv_qidong_game.setBackgroundResource(R.drawable.text_background2);
                // The upgrade log panel is shown only when the log text is non-empty.
                if (appInfo.appuplog!= null&&!TextUtils.isEmpty(appInfo.appuplog)) {
                    bendiholder.ll_game_uplog.setVisibility(View.VISIBLE);
                    bendiholder.tv_game_uplog.setText(appInfo.appuplog);
                }else{
                    bendiholder.ll_game_uplog.setVisibility(View.GONE);
                }
                // If a download record already exists for this ID, the button is refreshed from
                // its state, so a recycled row shows the current download status instead of the
                // plain update text.
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoById(appInfo.getID());
                if (downloadInfo != null && downloadInfo.getId() == appInfo.getID()) {
                    //不为空表示之前下载过，刷新状态
                    DownloadManager.getInstance().refreshDownloadState(appInfo, downloadInfo, bendiholder.tv_qidong_game);
                }

                // shengjiApps marks IDs drawn with a pending update. Only on the first such draw
                // is the panel forced open; later draws keep whatever the user last chose.
                if(shengjiApps.containsKey(appInfo.ID)){
                //已经添加过了
                }else{
                //添加对应的啊。
                    shengjiApps.put(appInfo.ID,true);
                    //再设置对应的展开状态。
                if(iszhankai.containsKey(appInfo.ID)){
                    // Replaces any earlier closed value with true, so an update opens the panel
                    // even when no new content counts did.
                    iszhankai.remove(appInfo.ID);
                    iszhankai.put(appInfo.ID, true);
                }else{
                    iszhankai.put(appInfo.ID, true);
                }
                }
                // The ID is always present after the block above; this picks the red arrow
                // variants that mark rows with an update.
                if(iszhankai.containsKey(appInfo.ID)) {
                    if (iszhankai.get(appInfo.ID)) {
                        bendiholder.ll_bendi_chose.setVisibility(View.VISIBLE);
                        bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantouup_red);
                    } else {
                        bendiholder.ll_bendi_chose.setVisibility(View.GONE);
                        bendiholder.iv_gljiantou.setImageResource(R.drawable.bendi_jiantoudown_red);
                    }
                }
            }else{
                //显示已经安装
                bendiholder.ll_game_uplog.setVisibility(View.GONE);
                // Shows the installed version in grey with a green start button; the upgrade log
                // is hidden above so recycled views do not keep it.
                bendiholder.tv_bd_version.setText("版本: "+versionMap.get(appInfo.packageName));
                bendiholder.tv_bd_version.setTextColor(Color.parseColor("#555555"));
                bendiholder.tv_qidong_game.setText("启动");
                bendiholder.tv_qidong_game.setTextColor(Color.parseColor("#0db25e"));
                bendiholder.tv_qidong_game.setBackgroundResource(R.drawable.text_background);
            }
        }
        return convertView;
    }
    //判断一个版本号是否是新版本
    public boolean chetheVersion(AppInfo appInfo){
        // Returns true only when both the server and the installed version strings are non-empty.
        // It drops the first character of each string, stores the results in bendiversion and
        // serVersion, and returns CommonUtil.chetheVersion(installed, server); getView and the
        // button handler both call it with the holder's bound app.
        boolean chetheVersion = false;
        if(!TextUtils.isEmpty(appInfo.getSoftVer())&&!TextUtils.isEmpty(versionMap.get(appInfo.packageName))) {
            bendiversion = versionMap.get(appInfo.packageName).substring(1);
            serVersion = appInfo.getSoftVer().substring(1);
             chetheVersion = mconUtils.chetheVersion(bendiversion,serVersion);
        }
        return chetheVersion;
    }
    /**
     * IDs with a pending update that has been drawn. The ignore handler removes an ID, which
     * switches that row's arrows back to the normal colour.
     */
    HashMap<Integer, Boolean>  shengjiApps=new HashMap<Integer, Boolean>();
    /**
     * Last compared version strings, written by chetheVersion on each call.
     */
    String  bendiversion;
    String   serVersion;
    String [] bendiversionArray;
    String [] serviceversionArray;
    /**
     * Holds the views of a mode 2 row. All handlers are attached once in the constructor and read
     * the appInfo field at click time, so setAppInfo in getView is enough to retarget them. It
     * also receives download callbacks through DownloadManager.
     */
    class bendiGameHolder implements DownloadManager.DownloadObserver {
        private final ImageView iv_bd_pic;
        private final TextView tv_bd_name;
        private final TextView tv_bd_version;
        private final TextView tv_bd_desc;
        private final TextView tv_qidong_game;
        private final LinearLayout ll_bendi_chose;
        private final  ImageView iv_gljiantou;
        private final  LinearLayout ll_game_comments;
        private final LinearLayout ll_game_faxian;
        private final LinearLayout ll_game_glue;
        private final LinearLayout ll_game_huodong;
        private final LinearLayout ll_game_lb;
        private final TextView tv_bendi_pl;
        private final TextView tv_bendi_faxian;
        private final TextView tv_bendi_gl;
        private final TextView tv_bendi_hd;
        private final TextView tv_bendi_lb;
        private final BadgeView bad_pl;
        private final BadgeView bad_fx;
        private final BadgeView bad_gl;
        private final BadgeView bad_hd;
        private final BadgeView bad_lb;
        private final View view_hd_lbfenge;
        /**
         * Set by setAppInfo on every bind; null only until the first bind.
         */
        AppInfo appInfo;
        private final LinearLayout ll_game_uplog;
        private final TextView tv_game_uplog;
        private final TextView tv_uplog_hulue;
        private final TextView tv_today_gonglue;

        public void setAppInfo(AppInfo appInfo) {
          this.appInfo = appInfo;
        }
        /**
         * Looks up every view once, attaches the five badges, registers the download observer and
         * attaches all click handlers.
         */
        public bendiGameHolder(View view) {
            iv_bd_pic = (ImageView) view.findViewById(R.id.iv_bd_pic);
            tv_bd_name = (TextView) view.findViewById(R.id.tv_bd_name);
            tv_bd_version = (TextView) view.findViewById(R.id.tv_bd_version);
            tv_bd_desc = (TextView) view.findViewById(R.id.tv_bd_desc);
            tv_qidong_game = (TextView) view.findViewById(R.id.tv_qidong_game);
            ll_bendi_chose = (LinearLayout) view.findViewById(R.id.ll_bendi_chose);
            iv_gljiantou = (ImageView) view.findViewById(R.id.iv_gljiantou);

            ll_game_comments = (LinearLayout) view.findViewById(R.id.ll_game_comments);
            ll_game_faxian = (LinearLayout) view.findViewById(R.id.ll_game_faxian);
            ll_game_glue = (LinearLayout) view.findViewById(R.id.ll_game_glue);
            ll_game_huodong = (LinearLayout) view.findViewById(R.id.ll_game_huodong);
            ll_game_lb = (LinearLayout) view.findViewById(R.id.ll_game_lb);
            tv_bendi_pl = (TextView) view.findViewById(R.id.tv_bendi_pl);
            tv_bendi_faxian = (TextView) view.findViewById(R.id.tv_bendi_faxian);
            tv_bendi_gl = (TextView) view.findViewById(R.id.tv_bendi_gl);
            tv_bendi_hd = (TextView) view.findViewById(R.id.tv_bendi_hd);
            tv_bendi_lb = (TextView) view.findViewById(R.id.tv_bendi_lb);
            bad_pl = (BadgeView) view.findViewById(R.id.bad_pl);
            bad_fx = (BadgeView) view.findViewById(R.id.bad_fx);
            bad_gl = (BadgeView) view.findViewById(R.id.bad_gl);
            bad_hd = (BadgeView) view.findViewById(R.id.bad_hd);
            bad_lb = (BadgeView) view.findViewById(R.id.bad_lb);
            view_hd_lbfenge=view.findViewById(R.id.view_hd_lbfenge);

            ll_game_uplog = (LinearLayout) view.findViewById(R.id.ll_game_uplog);
            tv_game_uplog = (TextView) view.findViewById(R.id.tv_game_uplog);
            tv_uplog_hulue = (TextView) view.findViewById(R.id.tv_uplog_hulue);
            tv_today_gonglue = (TextView) view.findViewById(R.id.tv_today_gonglue);
            // Each badge is attached to its section's label view, placed at the top end corner
            // with 9sp text.
            bad_pl.setTargetView(tv_bendi_pl);
            bad_pl.setBadgeGravity(Gravity.END|Gravity.TOP);
            bad_pl.setTextSize(9f);

            bad_fx.setTargetView(tv_bendi_faxian);
            bad_fx.setBadgeGravity(Gravity.END|Gravity.TOP);
            bad_fx.setTextSize(9f);

            bad_gl.setTargetView(tv_bendi_gl);
            bad_gl.setBadgeGravity(Gravity.END|Gravity.TOP);
            bad_gl.setTextSize(9f);

            bad_hd.setTargetView(tv_bendi_hd);
            bad_hd.setBadgeGravity(Gravity.END|Gravity.TOP);
            bad_hd.setTextSize(9f);

            bad_lb.setTargetView(tv_bendi_lb);
            bad_lb.setBadgeGravity(Gravity.END|Gravity.TOP);
            bad_lb.setTextSize(9f);
            // Ignoring an update records the current server version under the game's name,
            // inserting a row the first time and updating it later. It removes the ID from
            // shengjiApps and redraws, so getView then swaps softVer and shows the start state.
            tv_uplog_hulue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<gameUpdateHulueBean> hulueUpBean = DataSupport.where("gameName= ?", appInfo.appname)
                            .find(gameUpdateHulueBean.class);
                    if(hulueUpBean.isEmpty()){
                        gameUpdateHulueBean hulueapp= new gameUpdateHulueBean(appInfo.appname,appInfo.getSoftVer());
                                          hulueapp.save();
                    }else{
                        // A fresh bean with only serverVersion set is used with updateAll, so
                        // every row matching the name gets the new version and nothing else
                        // changes.
                        gameUpdateHulueBean hulueapp=new gameUpdateHulueBean();
                        hulueapp.setServerVersion(appInfo.getSoftVer());
                        hulueapp.updateAll("gameName = ?",appInfo.appname);
                    }
                    if(shengjiApps.containsKey(appInfo.ID)){
                        shengjiApps.remove(appInfo.ID);
                    }
                    notifyDataSetChanged();
                }
            });
                // Tapping the row toggles its panel, but only once iszhankai has an entry for the
                // ID, which getView creates on the first bind. The red arrow variant is kept while
                // the ID is still in shengjiApps.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(iszhankai.containsKey(appInfo.ID)) {
                            if (iszhankai.get(appInfo.ID)) {
                                iszhankai.put(appInfo.ID, false);
                                ll_bendi_chose.setVisibility(View.GONE);
                                if(shengjiApps.containsKey(appInfo.ID)){
                                    iv_gljiantou.setImageResource(R.drawable.bendi_jiantoudown_red);
                                }else{
                                    iv_gljiantou.setImageResource(R.drawable.bendi_jiantoudown);
                                }
                            } else {
                                iszhankai.put(appInfo.ID, true);
                                ll_bendi_chose.setVisibility(View.VISIBLE);
                                if(shengjiApps.containsKey(appInfo.ID)){
                                    iv_gljiantou.setImageResource(R.drawable.bendi_jiantouup_red);
                                }else{
                                    iv_gljiantou.setImageResource(R.drawable.bendi_jiantouup);
                                }
                            }

                        }
                    }
                });
         // Icon and section taps are forwarded to clicker with the app bound to this holder.
         iv_bd_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktoxiangqing(appInfo);
            }
        });
        ll_game_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktopl(appInfo);
            }
        });
        ll_game_glue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktogl(appInfo);
            }
        });
        ll_game_faxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktofaxian(appInfo);
            }
        });
        ll_game_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktohd(appInfo);
                }
        });
        ll_game_lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicker.clicktolb(appInfo);
            }
        });

             // Registers this holder for download callbacks under its row view; progress updates
             // are matched by app ID in onDownloadProgressChange.
             DownloadManager.getInstance().registerDownloadObserver(view, this);
              // With no update pending, the app is started only if it is installed; otherwise the
              // tap does nothing. With an update, an empty download URL shows a toast; otherwise
              // the button starts, pauses, installs or resumes according to the download state.
              tv_qidong_game.setOnClickListener(new View.OnClickListener() {
            private DownloadInfo downloadInfo;

            @Override
            public void onClick(View v) {
                  if(!chetheVersion(appInfo)){
                      if(apkutils.isAppInstalled(App.context,appInfo.packageName)){
                          apkutils.doStartApplicationWithPackageName(mContext,appInfo.packageName);
                      }
                  }else{
                      if(TextUtils.isEmpty(appInfo.downurl)) {
                          MyToast.safeShow(mContext,"暂无资源!",Toast.LENGTH_SHORT);
                      }else {
                          downloadInfo
                                  = DownloadManager.getInstance().getDownloadInfo(appInfo.getID());
                          // 点击进度条一下开始下载任务
                          if (downloadInfo == null) {
                              DownloadManager.getInstance().download(appInfo);
                              numberlistenner.shownumber();
                          } else {
                              // Downloading means pause, finished means install, and any other
                              // state restarts through download(appInfo).
                              if (downloadInfo.getState() == DownloadManager.STATE_DOWNLOADING) {
                                  //   点击进度条控制暂停和下载
                                  DownloadManager.getInstance().pause(appInfo.getID());
                              } else if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                                  DownloadManager.getInstance().installApk(appInfo.getID());
                              } else {
                                  DownloadManager.getInstance().download(appInfo);
                              }
                          }
                      }
                  }
            }
        });

    }


        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            // Hands the bound app, the new state and the button to DownloadManager to redraw the
            // button.
            DownloadManager.getInstance().refreshDownloadState(appInfo,downloadInfo,tv_qidong_game);
        }
        @Override
        public void onDownloadProgressChange(DownloadInfo downloadInfo) {
            // Only progress for this row's app is drawn. The percentage is currentLength * 100 /
            // size as a float and then truncated, so 3,000,000 of 12,000,000 bytes shows "25%". A
            // finished download shows the install text instead.
            if (appInfo != null && appInfo.getID() == downloadInfo.getId()) {
                float percent = downloadInfo.getCurrentLength() * 100f / downloadInfo.getSize();
                if(downloadInfo.getState() == DownloadManager.STATE_FINISH){
                    tv_qidong_game.setText("安装");
                }else{
                tv_qidong_game.setText(( int) (percent) + "%");
                }
            }
        }
    }
    /**
     * Six callbacks for the mode 2 icon and section taps, each given the row's bound app.
     */
    public interface ClickListenner{
        public void clicktoxiangqing(AppInfo appInfo);
        public void clicktopl(AppInfo appInfo);
        public void clicktogl(AppInfo appInfo);
        public void clicktohd(AppInfo appInfo);
        public void clicktofaxian(AppInfo appInfo);
        public void clicktolb(AppInfo appInfo);
    }
    /**
     * The holders of the row last bound; they are overwritten on every getView call.
     */
    appViewHolder holder;
    bendiGameHolder bendiholder;
    /**
     * View references for the card used in modes 1, 3 and 4.
     */
    class appViewHolder{
        private final ImageView iv_app_pic;
        private final TextView tv_app_name;
        private final TextView tv_app_size;
        private final TextView tv_add_gonglue;
        private final TextView tv_app_desc;
        private final TextView tv_delet_shanchu;
        private final TextView tv_sc_labels1;
        private final TextView tv_sc_labels2;

        public appViewHolder(View view) {
            iv_app_pic = (ImageView) view.findViewById(R.id.iv_sc_pic);
            tv_app_name = (TextView) view.findViewById(R.id.tv_sc_name);
            tv_app_size = (TextView) view.findViewById(R.id.tv_sc_size);
            tv_add_gonglue = (TextView) view.findViewById(R.id.tv_add_gonglue);
            tv_app_desc = (TextView) view.findViewById(R.id.tv_sc_desc);
            tv_delet_shanchu = (TextView) view.findViewById(R.id.tv_delet_shanchu);
            tv_sc_labels1 = (TextView) view.findViewById(R.id.tv_sc_labels1);
            tv_sc_labels2 = (TextView) view.findViewById(R.id.tv_sc_labels2);
        }
    }
    /**
     * Called only from the mode 1 delete button with the item at the tapped position.
     */
    public interface shoucangListenner{
        public  void delete(AppInfo appInfo);
    }
    /**
     * Called only when a mode 2 tap starts a download that had no existing record.
     */
    public interface numberListenner{
        public  void shownumber();
    }
}
