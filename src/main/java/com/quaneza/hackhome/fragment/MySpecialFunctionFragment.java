/*
 * Renders one of six screens chosen by the integer type given to newInstance: a list of installed
 * apps (0 and 4), a sharing hub (1), an app picker (2), a receiving side that joins the "HackHome"
 * hotspot (3), and a sending side that opens that hotspot (5). In the picker, each tapped app
 * becomes a "path#name#package" string. These strings are joined with commas and passed on as the
 * "sharePath" extra. On the sending side, such a string arrives as extraThing, is split into
 * mSelectedFiles, becomes FileInfo entries in getHeader, and goes to WifiServerThread. The wifi
 * threads and broadcast receivers report through mHandler, whose SkipHandler updates the list
 * adapters, shows toasts and finishes the activity. initData uses the views and the WifiTools that
 * initView assigns for the same type, so it has to run after initView.
 */
package com.quaneza.hackhome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.wodeActivities.TabWithViewPagerActivity;
import com.quaneza.hackhome.adapter.LocalAppUseTimeAdapter;
import com.quaneza.hackhome.adapter.SelectLocalAppAdapter;
import com.quaneza.hackhome.adapter.WiFiClientAdapter;
import com.quaneza.hackhome.adapter.WiFiServerAdapter;
import com.quaneza.hackhome.bean.ConnectedInfo;
import com.quaneza.hackhome.bean.FileInfo;
import com.quaneza.hackhome.bean.Header;
import com.quaneza.hackhome.bean.LocalAppInfo;
import com.quaneza.hackhome.customView.WaveView;
import com.quaneza.hackhome.ui.RoundImage;
import com.quaneza.hackhome.utils.AppUtils;
import com.quaneza.hackhome.utils.IClientConnectionListener;
import com.quaneza.hackhome.utils.IServerConnectionListener;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.WifiClientThread;
import com.quaneza.hackhome.utils.WifiServerThread;
import com.quaneza.hackhome.utils.WifiTools;
import com.quaneza.hackhome.utils.spUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xutils.common.util.DensityUtil;

/**
 * Each lifecycle method, onClick and the cleanup code branch on mType, so one instance serves
 * exactly one screen.
 */
public class MySpecialFunctionFragment extends BaseFragment implements View.OnClickListener {

    public static final String KEY_CHOOSEFILES = "choose_files";
    /**
     * Message.what codes read by SkipHandler. The worker threads are given mHandler, so codes they
     * post arrive there too; a code with no case, such as the 10 sent from startClientThread,
     * reaches the default branch and shows msg.obj as a toast.
     */
    private static final int GET_RECEIVER = 2025;
    public static final int CLIENT_RECEIVER_DATA = 2026;
    public static final int SERVER_TASK_FINISH_OR_ERROR = 2029;
    public static final int CLIENT_ERROR = 2030;
    public static final int CLIENT_TASK_FINISH = 2031;
    public static final int CLIENT_CONNECTION_ERROR = 2032;

    private static final int REFRESH_CONNECTED_LIST = 2023;
    private static final int REFRESH_SENT_PROGRESS = 2024;
    public static final int REFRESH_PROGRESS = 2020;
    public static final int SERVER_RECEIVER_DATA_UPDATE = 2027;
    public static final int INIT_ADAPTER = 2019;
    /**
     * Compared with NetworkInfo.getTypeName() before polling the gateway.
     */
    private static final String TYPE_WIFI = "WIFI";
    /**
     * Broadcasts whose extra info equals this literal are ignored, so polling starts only once a
     * named network is reported.
     */
    private static final String EXTRA_INFO_UNKNOW = "<unknown ssid>";

    private AlertDialog alertDialog;
    /**
     * Read from the arguments in onCreate; stays 0 when the fragment has no arguments.
     */
    private  int mType;
    /**
     * Used only by type 5: either one entry or several comma-separated entries, each expected as
     * "path#name#package".
     */
    private  String mExtraThing;
    private RecyclerView rl_special_function;
    private RoundImage iv_userIco;
    private TextView tv_userNick;
    private PackageManager mPackageManager;
    private Context mContext;
    /**
     * Shared by both app adapters, so a position that an adapter reports indexes this list
     * directly; MyAsyncTask appends to it.
     */
    private List<LocalAppInfo> mLocalAppDatas=new ArrayList<>();
    private SelectLocalAppAdapter mSelectLocalAppAdapter;
    private LocalAppUseTimeAdapter mLocalAppUseTimeAdapter;
    private TextView tv_share_desc;
    /**
     * Selected picker entries as "filePath#appName#packageName", with their summed size in MB and
     * their count beside them. onResume and initViewClickListener reset all three together.
     */
    private List<String> mShareAppPathDatas=new ArrayList<>();
    private float mShareAppTotalSize=0;
    private int mShareAppNum=0;
    /**
     * Static, so every instance shares one list. onResume clears it, type 5's initData fills it
     * from mExtraThing, and getHeader reads it.
     */
    public static List<String> mSelectedFiles=new ArrayList<>();
    private WifiTools mWifiTools;
    private WaveView mWaveView;
    /**
     * Built in openWifiAp and handed back to closeWifiAp in onDestroy; for type 3 it is never
     * assigned.
     */
    private WifiConfiguration mWifiConfiguration;
    private WifiStateReceiver mReceiverBroadcast;
    /**
     * The hotspot gateway as a dotted string; the client thread uses it as the sender's address.
     */
    private String mIpAddress;
    private ServerReceiver mServerBroadcast;
    private WifiServerThread mServerThread;
    private RoundImage iv_receiveIco;
    private TextView tv_receiveNick;
    private WifiClientThread mClientThread;
    /**
     * Filled by getHeader and shown by WiFiServerAdapter when a receiver connects.
     */
    private List<FileInfo> mServerFile=new ArrayList<>();
    private WiFiClientAdapter mWiFiClientAdapter;
    private WiFiServerAdapter mWiFiServerAdapter;
    private RecyclerView rv_file_info;
    /**
     * Set when the user confirms leaving, so the finish/error toast is skipped for a cancel that
     * the user asked for.
     */
    private boolean isCustomCancelShare =false;
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, and handleMessage runs
     * on that thread, which is where the views are touched.
     */
    private Handler mHandler = new SkipHandler(this);
    /**
     * Rechecks the receiver's gateway every 100 ms on the main thread until it is non-zero.
     */
    private final Runnable mClientGatewayCheck = new Runnable() {
        @Override
        public void run() {
            // A non-zero gateway means the DHCP lease is in place.
            DhcpInfo dhcpInfo = mWifiTools.getDhcpInfo();
            if(dhcpInfo.gateway!=0){
                // Unregistering first also removes any pending gateway check, so no further poll
                // follows a success.
                unregisterReceiverBroadcast();
                // 利用DhcpInfo获取Gate地址，即为服务器的IP地址
                mIpAddress = intToIp(dhcpInfo.gateway);
                MyToast.showToast(mContext, "连接成功"+mIpAddress, Toast.LENGTH_SHORT);
                startClientThread();
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Rechecks the sender's gateway every 100 ms on the main thread until it is non-zero.
     */
    private final Runnable mServerGatewayCheck = new Runnable() {
        @Override
        public void run() {
            DhcpInfo dhcpInfo = mWifiTools.getDhcpInfo();
            // startServerThread does nothing here if openWifiAp has already started the thread.
            if(dhcpInfo.gateway!=0){//成功获取到IP，即创建成功
                startServerThread();
                unregisterServerBroadcast();
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    private static class SkipHandler extends Handler {

        // WeakReference to the outer class's instance.
        private WeakReference<MySpecialFunctionFragment> weakReference;

        public SkipHandler(MySpecialFunctionFragment main) {
            weakReference = new WeakReference<>(main);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MySpecialFunctionFragment outer = weakReference.get();
            if (null == outer) {
                return;
            }
            switch (msg.what) {
                case INIT_ADAPTER:
                    // INIT_ADAPTER carries the sender's Header: its icon key and model fill the
                    // peer badge, and its file list feeds a WiFiClientAdapter (showTranslateList
                    // type 2).
                    Header header = (Header) msg.obj;
                    if (header != null) {
                        outer.showReceiverInfo(true, header.getUserIco(),header.getMobileModel());
                        outer.showTranslateList(2,header.getFileInfos());
                    }
                    break;
                case REFRESH_PROGRESS:
                    // arg1 is the row position and arg2 the new progress value for that row.
                    int refresh_position=msg.arg1;
                    int refresh_progress=msg.arg2;
                    if (outer.mWiFiClientAdapter!=null) {
                        outer.mWiFiClientAdapter.notifyProgressChange(refresh_position,refresh_progress);
                    }
                    break;
                case REFRESH_SENT_PROGRESS:
                    break;
                case GET_RECEIVER:
                    // Posted once per connected client from startServerThread; each one rebuilds a
                    // WiFiServerAdapter over mServerFile.
                    ConnectedInfo clientInfo = (ConnectedInfo) msg.obj;
                    if (clientInfo != null) {
                        outer.showReceiverInfo(true, clientInfo.getUserIco(),clientInfo.getMobileModel());
                        outer.showTranslateList(1,outer.mServerFile);
                    }
                    break;
                case SERVER_RECEIVER_DATA_UPDATE:
                    int refresh_adapter=msg.arg1;
                    int serverProgress=msg.arg2;
                    if (outer.mWiFiServerAdapter!=null) {
                        outer.mWiFiServerAdapter.notifyProgressChange(refresh_adapter,serverProgress);
                    }
                    break;
                case SERVER_TASK_FINISH_OR_ERROR:
                    // The activity closes 2000 ms later, which leaves the toast and the stopped
                    // wave visible first. The cast requires mContext to be an AppCompatActivity.
                    outer.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AppCompatActivity)outer.mContext).finish();
                        }
                    },2000);
                    // Skipped when the user confirmed the exit dialog, so the end-of-task text is
                    // not shown on a user cancel.
                    if (!outer.isCustomCancelShare) {
                        MyToast.showToast(outer.mContext,msg.obj+"",Toast.LENGTH_SHORT);
                    }
                    if (outer.mWaveView!=null) {
                        outer.mWaveView.stop();
                    }
                    break;
                case CLIENT_ERROR:
                    MyToast.showToast(outer.mContext, msg.obj+"", Toast.LENGTH_SHORT);
                    // Releases the wifi lock that startClientThread acquired.
                    outer.mWifiTools.releaseWifiLock();
                    break;
                case CLIENT_TASK_FINISH:
                    MyToast.showToast(outer.mContext, msg.obj+"", Toast.LENGTH_SHORT);
                    outer.mWifiTools.releaseWifiLock();
                    if (outer.mWaveView!=null) {
                        outer.mWaveView.stop();
                    }
                    if (outer.iv_receiveIco!=null) {
                        outer.iv_receiveIco.setVisibility(View.GONE);
                    }
                    if (outer.tv_receiveNick!=null) {
                        outer.tv_receiveNick.setVisibility(View.GONE);
                    }
                    break;
                case CLIENT_CONNECTION_ERROR:
                    ((AppCompatActivity)outer.mContext).finish();
                    break;
                default:
                    // Any unmatched code toasts its text, for example code 10 with the waiting
                    // text from startClientThread.
                    MyToast.showToast(outer.mContext, msg.obj+"", Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Type 1 shows the sender's view of the files and type 2 the receiver's view. Any other value
     * leaves the current adapter in place. rv_file_info is assigned only for mType 3 and 5.
     */
    private void showTranslateList(int type,List<FileInfo> dataList) {
        switch (type) {
            case 1:
                mWiFiServerAdapter = new WiFiServerAdapter(mContext,dataList);
                rv_file_info.setAdapter(mWiFiServerAdapter);
                break;
            case 2:
                mWiFiClientAdapter = new WiFiClientAdapter(mContext,dataList);
                rv_file_info.setAdapter(mWiFiClientAdapter);
                break;
        }
    }

    /**
     * Stores the type and extra string under "type" and "extraThing"; onCreate reads them back
     * with the same keys.
     */
    public static MySpecialFunctionFragment newInstance(int type,String extraThing) {
        Bundle args = new Bundle();
        args.putInt("type", type);//传递数据
        args.putString("extraThing", extraThing);
        MySpecialFunctionFragment fragment = new MySpecialFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // get() is called right away, so mContext ends up holding the attached context itself.
        WeakReference<Context> weakReference = new WeakReference<>(context);
        mContext = weakReference.get();
    }

    @Override
    public void onResume() {
        // Each resume resets the picker's selection list, total size, count, summary label and the
        // shared mSelectedFiles, then redraws the picker.
        if (mShareAppPathDatas!=null) {
            mShareAppPathDatas.clear();
            mShareAppTotalSize=0;
            mShareAppNum=0;
        }
        if (tv_share_desc!=null) {
            tv_share_desc.setText("选择文件");
        }
        if (mSelectedFiles!=null) {
            mSelectedFiles.clear();
        }
        if (mSelectLocalAppAdapter!=null) {
            mSelectLocalAppAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递的数据
        Bundle arguments = getArguments();
        if (arguments!=null) {
            mType = arguments.getInt("type");
            mExtraThing = arguments.getString("extraThing");
        }
    }

    @Override
    public View initView() {
        // Each case inflates exactly one ViewStub before it looks up views; a stub's children
        // exist in the hierarchy only after inflate().
        View view = View.inflate(mContext, R.layout.fragment_my_special_function, null);
        switch (mType) {
            case 0:
                ViewStub vs_use_time = (ViewStub) view.findViewById(R.id.vs_recycle_view);
                vs_use_time.inflate();
                rl_special_function = (RecyclerView) view.findViewById(R.id.rl_function_contains);
                // Types 0 and 4 show the apps in a vertical list, and type 2 shows them in a grid
                // of 4 columns.
                rl_special_function.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                break;
            case 1:
                ViewStub vs_no_internet_share = (ViewStub) view.findViewById(R.id.vs_no_internet_share);
                vs_no_internet_share.inflate();
                iv_userIco = (RoundImage) view.findViewById(R.id.iv_share_user_ico);//用户头像
                tv_userNick = (TextView) view.findViewById(R.id.tv_share_name);//用户昵称
                View top_color_accent_view = view.findViewById(R.id.top_color_accent_view);
                View fl_bg_color = view.findViewById(R.id.fl_bg_color);
                Button btn_share_game = (Button) view.findViewById(R.id.btn_share_game);//分享游戏
                Button btn_receive_game = (Button) view.findViewById(R.id.btn_receive_game);//接收游戏
                TextView tv_receive_history = (TextView) view.findViewById(R.id.tv_receive_history);//历史记录
                btn_share_game.setOnClickListener(this);
                btn_receive_game.setOnClickListener(this);
                tv_receive_history.setOnClickListener(this);
                // Night mode uses the night action bar colour for backgrounds and text; otherwise
                // the skin colour is used.
                boolean nightMode = SkinManager.isNightMode();
                if (nightMode) {
                    top_color_accent_view.setBackgroundColor(SkinManager.getNightActionBarColor());
                    fl_bg_color.setBackgroundColor(SkinManager.getNightActionBarColor() );
                    tv_userNick.setTextColor(SkinManager.getNightActionBarColor());
                    btn_share_game.setTextColor(SkinManager.getNightActionBarColor());
                    btn_receive_game.setTextColor(SkinManager.getNightActionBarColor());
                    tv_receive_history.setTextColor(SkinManager.getNightActionBarColor());
                } else {
                    top_color_accent_view.setBackgroundColor(SkinManager.getSkinColor());
                    fl_bg_color.setBackgroundColor(SkinManager.getSkinColor() );
                    tv_userNick.setTextColor(SkinManager.getSkinColor());
                    btn_share_game.setTextColor(SkinManager.getSkinColor());
                    btn_receive_game.setTextColor(SkinManager.getSkinColor());
                    tv_receive_history.setTextColor(SkinManager.getSkinColor());
                }
                break;
            case 2:
                ViewStub vs_recycle_view = (ViewStub) view.findViewById(R.id.vs_recycle_view);
                vs_recycle_view.inflate();
                rl_special_function = (RecyclerView) view.findViewById(R.id.rl_function_contains);
                rl_special_function.setLayoutManager(new GridLayoutManager(mContext, 4));
                View ll_share_function = view.findViewById(R.id.ll_share_function);
                ll_share_function.setVisibility(View.VISIBLE);
                View btn_share_files = view.findViewById(R.id.btn_share_files);
                btn_share_files.setOnClickListener(this);
                tv_share_desc = (TextView) view.findViewById(R.id.tv_share_desc);
                nightMode = SkinManager.isNightMode();
                if (nightMode) {
                    btn_share_files.setBackgroundColor(SkinManager.getNightActionBarColor());
                } else {
                    btn_share_files.setBackgroundColor(SkinManager.getSkinColor());
                }
                break;
            case 3:
                // The receiver starts joining the hotspot while the view is still being built;
                // connectWifi registers its broadcast receiver before it connects.
                mWifiTools = new WifiTools(mContext);
                connectWifi();
                ViewStub vs_find_machine = (ViewStub) view.findViewById(R.id.vs_find_machine);
                vs_find_machine.inflate();
                View rl_bg_view = view.findViewById(R.id.rl_bg_view);
                rl_bg_view.setBackgroundColor(getResources().getColor(R.color.blue_color));
                rv_file_info = (RecyclerView) view.findViewById(R.id.recycle_view_files);
                rv_file_info.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                iv_userIco = (RoundImage) view.findViewById(R.id.iv_share_user_ico);//用户头像
                iv_receiveIco = (RoundImage) view.findViewById(R.id.iv_share_receiver_ico);//接收分享头像
                tv_receiveNick = (TextView) view.findViewById(R.id.tv_share_receiver_nick);//接收用户昵称
                tv_userNick = (TextView) view.findViewById(R.id.tv_share_name);//用户昵称
                mWaveView = (WaveView) view.findViewById(R.id.wave_view_connection_success);//背景水波
                View btn_cancel_share = view.findViewById(R.id.btn_cancel_share);
                btn_cancel_share.setOnClickListener(this);
                iv_receiveIco.setOnClickListener(this);
                nightMode = SkinManager.isNightMode();
                if (nightMode) {
                    btn_cancel_share.setBackgroundColor(SkinManager.getNightActionBarColor());
                } else {
                    btn_cancel_share.setBackgroundColor(SkinManager.getSkinColor());
                }
                break;
            case 4:
                ViewStub vs_recycle_view2 = (ViewStub) view.findViewById(R.id.vs_recycle_view);
                vs_recycle_view2.inflate();
                rl_special_function = (RecyclerView) view.findViewById(R.id.rl_function_contains);
                rl_special_function.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                break;
            case 5:
                // The sending side only prepares WifiTools here; the hotspot is opened at the end
                // of initData, after the selected files are known.
                mWifiTools = new WifiTools(mContext);
                // vs_find_machine, rl_bg_view and btn_cancel_share were declared in case 3, which
                // shares this switch's scope, so they are only reassigned here.
                vs_find_machine = (ViewStub) view.findViewById(R.id.vs_find_machine);
                vs_find_machine.inflate();
                rl_bg_view = view.findViewById(R.id.rl_bg_view);
                rl_bg_view.setBackgroundColor(getResources().getColor(R.color.blue_color));
                rv_file_info = (RecyclerView) view.findViewById(R.id.recycle_view_files);
                rv_file_info.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                iv_userIco = (RoundImage) view.findViewById(R.id.iv_share_user_ico);//用户头像
                iv_receiveIco = (RoundImage) view.findViewById(R.id.iv_share_receiver_ico);//接收分享头像
                tv_receiveNick = (TextView) view.findViewById(R.id.tv_share_receiver_nick);//接收用户昵称
                tv_userNick = (TextView) view.findViewById(R.id.tv_share_name);//用户昵称
                mWaveView = (WaveView) view.findViewById(R.id.wave_view_connection_success);//背景水波
                btn_cancel_share = view.findViewById(R.id.btn_cancel_share);
                btn_cancel_share.setOnClickListener(this);
                nightMode = SkinManager.isNightMode();
                if (nightMode) {
                    btn_cancel_share.setBackgroundColor(SkinManager.getNightActionBarColor());
                } else {
                    btn_cancel_share.setBackgroundColor(SkinManager.getSkinColor());
                }
                break;
        }
        return view;
    }

    /**
     * Hiding uses INVISIBLE, so the badge keeps its layout space, and a view that is already
     * hidden is left alone.
     */
    private void showReceiverInfo(boolean isShow,String icoUrl,String nick) {
        if (!isShow) {
            if (iv_receiveIco.getVisibility()==View.VISIBLE) {
                iv_receiveIco.setVisibility(View.INVISIBLE);
            }
            if (tv_receiveNick.getVisibility()==View.VISIBLE) {
                tv_receiveNick.setVisibility(View.INVISIBLE);
            }
        } else {
            // The fixed seed gives the same angle on every call, so the receiver always appears at
            // one spot. The values go to Math.sin and Math.cos, which take radians, and each is
            // scaled by a 100 dp radius, so the icon lies on a circle of 100 dp.
            Random random = new Random(0);
            int angle = random.nextInt(360);
            double sin = Math.sin(angle);//y轴
            double cos = Math.cos(angle);//x轴
            // 100 dp converted to pixels for the current screen density.
            int radius = DensityUtil.dip2px(100);
            iv_receiveIco.setTranslationY((float) (radius*sin));
            iv_receiveIco.setTranslationX((float) (radius*cos));
            tv_receiveNick.setTranslationY((float) (radius*sin));
            tv_receiveNick.setTranslationX((float) (radius*cos));
            tv_receiveNick.setText(nick);
            // A switch on a String dereferences it, so icoUrl must not be null; values other than
            // "server" and "client" keep the current image.
            switch (icoUrl) {
                case "server":
                    iv_receiveIco.setImageResource(R.drawable.wifi_server_ico);
                    break;
                case "client":
                    iv_receiveIco.setImageResource(R.drawable.wifi_client_ico);
                    break;
            }

            iv_receiveIco.setVisibility(View.VISIBLE);
            tv_receiveNick.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        switch (mType) {
            case 0:
                // The adapter is set over the empty list first; MyAsyncTask fills the list later
                // and notifies the adapter.
                mLocalAppUseTimeAdapter = new LocalAppUseTimeAdapter(mContext, mLocalAppDatas);
                rl_special_function.setAdapter(mLocalAppUseTimeAdapter);
                mPackageManager = mContext.getPackageManager();
                new MyAsyncTask().execute();
                break;
            case 1:
                //初始化数据
                tv_userNick.setText(spUtil.getString(mContext, "theName",Build.MODEL));
                // When the login flag is set, the saved avatar URL is loaded; otherwise a bundled
                // default image is shown.
                boolean theDengLu = spUtil.getBoolean(mContext, "isthedenglu", false);
                if (theDengLu) {
                    //调用加载图片出来
                    ImageLoadUtils.load(mContext, spUtil.getString(mContext, "thetouxiang", null), iv_userIco);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_internet_user_ico);
                    iv_userIco.setImageBitmap(bitmap);
                }
                break;
            case 2:
                //准备数据
                mSelectLocalAppAdapter = new SelectLocalAppAdapter(mContext,mLocalAppDatas);
                //选择游戏条目选中与反选监听要在adapter配置给RecyclerView之前
                initViewClickListener();
                rl_special_function.setAdapter(mSelectLocalAppAdapter);
                mPackageManager = mContext.getPackageManager();
                MyAsyncTask myAsyncTask = new MyAsyncTask();
                //执行异步任务
                myAsyncTask.execute();
                break;
            case 3:
                tv_userNick.setText(AppUtils.getMobileModel());
                iv_userIco.setImageResource(R.drawable.wifi_client_ico);
                // The wave animation runs with a 5000 ms cycle until a finish or error message
                // stops it.
                mWaveView.setDuration(5000);
                mWaveView.setStyle(Paint.Style.FILL);
                mWaveView.setColor(getResources().getColor(R.color.bright_blue_color));
                mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
                mWaveView.start();
                break;
            case 5:
                tv_userNick.setText(AppUtils.getMobileModel());
                iv_userIco.setImageResource(R.drawable.wifi_server_ico);
                mWaveView.setDuration(5000);
                mWaveView.setStyle(Paint.Style.FILL);
                mWaveView.setColor(getResources().getColor(R.color.bright_blue_color));
                mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
                mWaveView.start();
                //初始化选定分享游戏信息
                if (!TextUtils.isEmpty(mExtraThing)) {
                    // Every path of a comma-separated list is queued.
                    if (mExtraThing.contains(",")) {
                        // For example, "a.apk#A#p.a,b.apk#B#p.b" gives two entries, and each one
                        // keeps its "#" fields for getHeader.
                        String[] splitPaths = mExtraThing.split(",");
                        for (String splitPath : splitPaths) {
                            mSelectedFiles.add(splitPath);
                        }
                    } else {
                        mSelectedFiles.add(mExtraThing);
                    }
                }
                // Runs after mSelectedFiles is filled, because a successful open builds the server
                // thread, whose getHeader reads that list.
                openWifiAp();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cases that set intent start an activity; the cancel button opens a confirmation
        // dialog instead.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_cancel_share:
                // Type 3 is the receiving side and uses client cleanup; any other type uses the
                // server cleanup.
                if (3==mType) {
                    sureExitShareState(CLIENT_DATA);
                } else {
                    sureExitShareState(SERVER_DATA);
                }
                break;
            case R.id.btn_share_files:
                // Nothing is selected, so the user is asked to pick files first.
                if (mShareAppPathDatas == null || (mShareAppPathDatas!=null&&mShareAppPathDatas.size()==0)) {
                    MyToast.showToast(mContext, "请选择分享的文件", Toast.LENGTH_SHORT);
                    return;
                }
                // Joins the entries with commas and then drops the trailing comma, e.g. ["a#A#p",
                // "b#B#q"] becomes "a#A#p,b#B#q". The list is non-empty here, so the substring is
                // never given a negative length.
                StringBuilder builder = new StringBuilder();
                for (String displayPath: mShareAppPathDatas) {
                    builder.append(displayPath+",");
                }
                String pathInfo = builder.toString();
                String subPathInfo = pathInfo.substring(0, pathInfo.length() - 1);
                intent = new Intent(mContext, TabWithViewPagerActivity.class);
                // Each button sends a different "type" extra to TabWithViewPagerActivity; only 14
                // also carries the joined entries as "sharePath".
                intent.putExtra("type",14);
                intent.putExtra("sharePath",subPathInfo);
                break;
            case R.id.btn_share_game:
                intent = new Intent(mContext, TabWithViewPagerActivity.class);
                intent.putExtra("type",11);
                break;
            case R.id.btn_receive_game:
                intent = new Intent(mContext, TabWithViewPagerActivity.class);
                intent.putExtra("type",12);
                break;
            case R.id.tv_receive_history:
                intent = new Intent(mContext, TabWithViewPagerActivity.class);
                intent.putExtra("type",13);
                break;
        }
        if (intent!=null) {
            startActivity(intent);
        }
    }
    /**
     * Scans installed apps off the main thread; onPostExecute runs on the main thread, so it can
     * touch the list and adapters.
     */
    class MyAsyncTask extends AsyncTask<String,Integer,List<LocalAppInfo>> {

        @Override
        protected List<LocalAppInfo> doInBackground(String... params) {
            return findLocalApp();
        }

        @Override
        protected void onPostExecute(List<LocalAppInfo> localAppInfos) {
            super.onPostExecute(localAppInfos);
            // An empty result leaves the list as it is. Results are appended, not replaced, so a
            // second run adds the same apps again.
            if (localAppInfos!=null&&localAppInfos.size()>0) {
                //添加集合到mLocalAppDatas中
                	mLocalAppDatas.addAll(localAppInfos);
                //将数据设置给适配器
                if (mSelectLocalAppAdapter!=null) {
                    mSelectLocalAppAdapter.notifyDataSetChanged();
                }
                if (mLocalAppUseTimeAdapter!=null) {
                    mLocalAppUseTimeAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    private List<LocalAppInfo> findLocalApp() {
        List<LocalAppInfo> localAppList=new ArrayList<>();
        // Flag 0 asks for the basic ApplicationInfo of every installed package.
        List<ApplicationInfo> installedApplications = mPackageManager.getInstalledApplications(0);
        for (ApplicationInfo info : installedApplications) {
            //过滤系统应用
            if (!filterApp(info)) {
                continue;
            }
            // This app's own package is left out of the list.
            if (TextUtils.equals("com.quaneza.hackhome", info.packageName)) {
                continue;
            }
            LocalAppInfo localAppInfo = new LocalAppInfo();
            Drawable icon = info.loadIcon(mPackageManager);
            localAppInfo.setAppIcon(icon);
            String app_name = info.loadLabel(mPackageManager).toString();
            localAppInfo.setAppName(app_name);
            String filePath = info.sourceDir;
            localAppInfo.setFilePath(filePath);
            // If the package cannot be found, the version stays unset but the entry is still
            // added.
            String packagename="";
            try {
                packagename = info.packageName;
                localAppInfo.setPackagename(packagename);
                PackageInfo packageInfo = mPackageManager.getPackageInfo(packagename, 0);
                String app_version = packageInfo.versionName;
                localAppInfo.setAppVersion(app_version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //是用户app
            localAppInfo.setUserApp(true);

            localAppList.add(localAppInfo);
        }
        return localAppList;
    }
    /**
     * Returns true for non-system apps and for system apps that have been updated; preinstalled
     * system apps that were never updated return false.
     */
    public boolean filterApp(ApplicationInfo info) {
        //有些系统应用是可以更新的,如果用户自己下载了一个系统的应用来更新了原来的,也算是用户apk
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 开启AP功能
     */
    public void openWifiAp() {
        // The receiver's connectWifi joins the same SSID "HackHome" with the same empty password,
        // so the two must stay in step.
        mWifiConfiguration = mWifiTools.getWifiApConfig("HackHome", "", 0);
        if(mWifiTools.openWifiAp(mWifiConfiguration)) {
            MyToast.showToast(mContext,"创建成功",Toast.LENGTH_SHORT);
            // The receiver is registered before the thread starts; its later gateway check calls
            // startServerThread again and then unregisters itself.
            registerServerBroadcast();
            startServerThread();
        } else {
            MyToast.showToast(mContext,"创建失败",Toast.LENGTH_SHORT);
        }
    }

    /**
     * 开启服务端传输任务线程
     */
    private void  startServerThread() {
        // Creates and starts the thread only once, so the header and the file list are built a
        // single time and a second call (the hotspot's network broadcast) does not start it again.
        if (mServerThread ==null) {
            mServerThread =new  WifiServerThread(mContext, getHeader(),mHandler, new IServerConnectionListener() {
                @Override
                public void onSuccess(List<ConnectedInfo> datas) {
                    // Each connected client is posted as a GET_RECEIVER message, and then send()
                    // starts the transfer.
                    if (datas!=null&&datas.size()>0) {
                        for (ConnectedInfo item : datas) {
                            if (item!=null) {
                                ConnectedInfo clientInfo = item;
                                Message message = mHandler.obtainMessage();;
                                message.obj=clientInfo;
                                message.what=GET_RECEIVER;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                    if ( mServerThread !=null) {
                        mServerThread.send();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Leads to SERVER_TASK_FINISH_OR_ERROR, which shows the text and closes the
                    // activity after 2 s.
                    sendMessage(mHandler, SERVER_TASK_FINISH_OR_ERROR, " 热点开启失败，请稍后重试");
                }
            });
            mServerThread.start();
        }
    }

    /**
     * 注册服务端广播
     */
    private void registerServerBroadcast() {
        // One receiver instance is created and reused for each registration.
        if(mServerBroadcast==null){
            mServerBroadcast=new ServerReceiver();
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mServerBroadcast,filter);
    }
    /**
     * 注销服务端广播
     */
    private void unregisterServerBroadcast() {
        // The null check plus the reset to null mean a second call, for example from onDestroy
        // after the exit dialog, does nothing. It also cancels any pending gateway poll.
        if(mServerBroadcast!=null){
            mContext.unregisterReceiver(mServerBroadcast);
            mHandler.removeCallbacks(mServerGatewayCheck);
            mServerBroadcast=null;
        }
    }

    /**
     * 客户端连接热点
     */
    public void connectWifi() {
        // The receiver is registered before connecting, so a connected broadcast sent right after
        // connectWifi is not missed.
        registerReceiverBroadcast();
        mWifiTools.connectWifi("HackHome", "");
    }

    /**
     * 注册接收方广播
     */
    private void registerReceiverBroadcast() {
        if(mReceiverBroadcast==null){
            mReceiverBroadcast=new WifiStateReceiver();
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiverBroadcast,filter);
    }

    /**
     * 注销接收方广播
     */
    private void unregisterReceiverBroadcast() {
        if(mReceiverBroadcast!=null){
            mContext.unregisterReceiver(mReceiverBroadcast);
            mHandler.removeCallbacks(mClientGatewayCheck);
            mReceiverBroadcast=null;
        }
    }

    /**
     * 开启接收端传输任务线程
     */
    private void startClientThread() {
        // The wifi lock is held while receiving; CLIENT_ERROR, CLIENT_TASK_FINISH and onDestroy
        // release it.
        mWifiTools.acquireWifiLock();
        mClientThread=new WifiClientThread(mContext,mHandler,mIpAddress, new IClientConnectionListener() {
            @Override
            public void onSuccess(Socket socket) {
                if (mClientThread !=null) {
                    mClientThread.receive();
                    // Code 10 has no case in SkipHandler, so it shows the waiting text through the
                    // default toast.
                    sendMessage(mHandler, 10, "等待接收...");
                }
            }

            @Override
            public void onFailure(Exception e) {
                sendMessage(mHandler, CLIENT_CONNECTION_ERROR, " 热点连接失败，请重试");
            }
        });
        if (mClientThread!=null) {
            mClientThread.start();
        }
    }

    /**
     * Each tap on a picker row toggles that app in mShareAppPathDatas and updates the count, the
     * size and the summary label.
     */
    private void initViewClickListener() {
        if (mSelectLocalAppAdapter==null) {
            return;
        } else {
            if (mShareAppPathDatas!=null) {
                mShareAppPathDatas.clear();
            }
            mShareAppTotalSize =0;
            mShareAppNum=0;
            mSelectLocalAppAdapter.initInterface(new SelectLocalAppAdapter.setOnClickListener() {
                @Override
                public void OnClickListener(final int position) {

                    // position indexes mLocalAppDatas because the adapter was built over this same
                    // list.
                    LocalAppInfo appInfo = mLocalAppDatas.get(position);
                    DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                    // US symbols make the decimal separator '.', which parseFloat accepts in any
                    // locale; for example, 5,242,880 bytes / 1,048,576 gives "5.00", which parses
                    // to 5.0.
                    float sizeMB = Float.parseFloat(df.format((float) (new File(appInfo.getFilePath()).length()) / (1024 * 1024)));
                    String filePackagename = appInfo.getPackagename();
                    String appName = appInfo.getAppName();
                    String filePath = appInfo.getFilePath();
                    // The same app always produces the same key, so a second tap finds it and
                    // removes it.
                    String pathInfo = filePath+"#"+appName+"#"+filePackagename;
                    // Compares the key with each stored entry. A match removes that entry and
                    // subtracts the size. Reaching the last index without a match appends the key.
                    // For example, with [A], tapping B adds it at i == 0 and tapping A removes it.
                    if (mShareAppPathDatas.size()!=0) {
                        int pathSize = mShareAppPathDatas.size();
                        for (int i = 0; i < pathSize ; i++) {
                            String item = mShareAppPathDatas.get(i);
                            if (TextUtils.equals(item,pathInfo)) {
                                mShareAppPathDatas.remove(i);
                                mShareAppTotalSize = mShareAppTotalSize- sizeMB;
                                mShareAppNum -= 1;
                                setShareInfo(mShareAppNum, mShareAppTotalSize);
                                return;
                            } else {
                                if (i== pathSize -1) {
                                    mShareAppPathDatas.add(pathInfo);
                                    mShareAppTotalSize = mShareAppTotalSize +sizeMB;
                                    mShareAppNum += 1;
                                    setShareInfo(mShareAppNum, mShareAppTotalSize);
                                    return;
                                }
                            }
                        }
                    } else {
                        // When the list is empty the loop would not run, so the first selection is
                        // added here.
                        mShareAppPathDatas.add(pathInfo);
                        mShareAppTotalSize = mShareAppTotalSize +sizeMB;
                        mShareAppNum += 1;
                        setShareInfo(mShareAppNum, mShareAppTotalSize);
                    }
                }
            });
        }
    }

    /**
     * 整形转IP
     *
     * @param i
     * @return
     */
    private String intToIp(int i) {
        // The lowest byte becomes the first octet. For example, 0x012BA8C0 gives 192.168.43.1.
        // Each & 0xFF also removes the sign bits that >> copies in from a negative int.
        StringBuilder ip = new StringBuilder();
        ip.append(i & 0xFF).append('.').append((i >> 8) & 0xFF)
                .append('.').append((i >> 16) & 0xFF).append('.')
                .append((i >> 24) & 0xFF);
        return ip.toString();
    }

    /**
     * 分享者（服务者）信息
     * @return
     */
    private Header getHeader() {
        // Builds what the sender announces: its model, the icon key "server", and one FileInfo for
        // each selected entry.
        Header header=new Header();
        List<FileInfo> fileInfos=new ArrayList<>();
        String mobileModel = AppUtils.getMobileModel();

        header.setMobileModel(mobileModel);
        header.setUserIco("server");
        int size = mSelectedFiles.size();
        // The total counts every entry of mSelectedFiles, including entries without '#' that the
        // loop below skips.
        header.setFileTotalCount(size);

        for (String displayName :mSelectedFiles) {
            if (displayName.contains("#")) {
                // Parts: [0] the path, [1] the display name, [2] the package. They are passed with
                // the file length cast to int and 0.
                String[] InfoList=displayName.split("#");
                fileInfos.add(new FileInfo(InfoList[1],
                        InfoList[0], InfoList[2], (int) (new File(InfoList[0]).length()), 0));
            }
        }
        header.setFileInfos(fileInfos);
        // The entries are appended to mServerFile, which the receiver badge's adapter later shows.
        mServerFile.addAll(fileInfos);
        return header;
    }

    private void setShareInfo(int shareAppNum, float shareAppTotalSize) {
        if (shareAppNum>0) {
            // Rounds to two decimals, e.g. 12.345 → Math.round(1234.5) = 1235 → 12.35.
            String string = "共有" + shareAppNum + "个游戏分享，" + "共" + (float) (Math.round(shareAppTotalSize * 100)) / 100 + "MB";
            tv_share_desc.setText(String.valueOf(string));
        } else {
            tv_share_desc.setText("您还未选择分享的游戏");
        }
    }

    private static final int SERVER_DATA = 1;
    private static final int CLIENT_DATA = 2;
    /**
     * Only unregisters the broadcast receiver for that side; onDestroy closes the sockets and the
     * hotspot.
     */
    private void stopTransferTask(int dataType) {
        switch (dataType) {
            case SERVER_DATA:
                unregisterServerBroadcast();
                break;
            case CLIENT_DATA:
                unregisterReceiverBroadcast();
                break;
        }
    }

    /**
     * 发送Message
     *
     * @param handler
     * @param id
     * @param data
     */
    protected void sendMessage(Handler handler, int id, String data) {
        // The text becomes msg.obj, and the handler shows it with msg.obj + "".
        Message msg = new Message();
        msg.what=id;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * "Stay" only dismisses. "Leave" marks the cancel as the user's own, stops that side's
     * receiver and returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. alertDialog is assigned
     * by builder.show() before any button can be tapped.
     */
    private void sureExitShareState(final int dataType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("我在想想");
        tv_delete_sure.setText("去意已决");
        tv_tishi_infos.setText("退出分享将中断分享任务,是否退出分享?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCustomCancelShare =true;
                alertDialog.dismiss();
                stopTransferTask(dataType);
                Intent intent = new Intent(mContext, HomeActivity.class);
                //给FLAG_ACTIVITY_CLEAR_TOP 这个flag 如果这个flag的启动模式的是standard，会把包括当前activity的所有都杀掉
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setView(theview);
        alertDialog = builder.show();
    }

    private AlertDialog dialog;

    @Override
    public void onDestroy() {
        // Unregisters the receiver for the current side, closes the hotspot and the wifi lock when
        // WifiTools exists, and closes whichever socket thread was started.
        super.onDestroy();
        if (3==mType) {
            unregisterReceiverBroadcast();
        } else {
            if (5==mType) {
                unregisterServerBroadcast();
            }
        }
        if (mWifiTools != null) {
            mWifiTools.closeWifiAp(mWifiConfiguration);
            mWifiTools.releaseWifiLock();
        }
        if ( mServerThread !=null) {
             mServerThread.closeServerSocket();
        }
        if (mClientThread != null) {
            mClientThread.closeSocket();
        }
    }


    /**
     * 接收方广播接收者
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. The gateway check is repeated every 100 ms through mHandler
            // until a non-zero gateway is seen.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(info!=null&&info.isConnected()){
                if (info.isConnectedOrConnecting()) {//如果连接中或已连接
                    if (info.getTypeName().equals(TYPE_WIFI)) {//连接的类型为wifi
                        // The extra info is compared with the placeholder literal, and only a
                        // named network starts the poll.
                        if(!info.getExtraInfo().equals(EXTRA_INFO_UNKNOW)){
                            // Removing before posting turns repeated broadcasts into a single
                            // polling chain.
                            mHandler.removeCallbacks(mClientGatewayCheck);
                            mHandler.postDelayed(mClientGatewayCheck, 100);
                        }
                    }
                }
            }
        }
    }
    /**
     * 服务者广播接收者
     */
    private class ServerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same checks as WifiStateReceiver, but on a connected named wifi network it starts
            // the server-side gateway poll.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(info!=null){
                if (info.isConnected()) {
                    if (info.isConnectedOrConnecting()) {
                        if (info.getTypeName().equals(TYPE_WIFI)) {
                            // Drops any pending check and starts a new one, so bursts of
                            // broadcasts never create two parallel polls.
                            if(!info.getExtraInfo().equals(EXTRA_INFO_UNKNOW)){
                                mHandler.removeCallbacks(mServerGatewayCheck);
                                mHandler.postDelayed(mServerGatewayCheck, 100);
                            }
                        }
                    }
                }
            }
        }
    }
}
