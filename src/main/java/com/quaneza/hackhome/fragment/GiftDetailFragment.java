/*
 * Shows one gift package's details and lets a logged-in user claim its code and copy it. initView
 * reads the gift's fields from the arguments built by newInstance and finds the views. initData
 * fills the texts, styles the claim button from the local LitePal table of saved codes and the
 * remaining count, then attaches the click listener. A click copies a code already stored for this
 * gift; otherwise getGiftCDK fetches a code, addToNetBase registers it with the server, and
 * formatNetInfo saves it through addToSQL, copies it and restyles the button. mContext, gson and
 * mHttpUtils are shared by these steps and nulled in onDestroyView.
 */
package com.quaneza.hackhome.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.libaoActivity.GiftDetailActivity;
import com.quaneza.hackhome.bean.CDKBean;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class GiftDetailFragment extends BaseFragment {

    private GiftDetailActivity mContext;
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    private HttpUtils mHttpUtils;
    private Gson gson;
    private Button mGiftGetBtn;
    private TextView mDesc;
    private TextView mMethod;
    private TextView mRangeTxt;
    private TextView mRemarkTxt;
    /**
     * Gift fields are copied from the arguments in initView, and addToSQL writes them together
     * with the code into the local record.
     */
    private int gId;
    private String gName;
    private String sTime;
    private String eTime;
    private String gIcon;
    private String gDesc;
    private String useMethod;
    private String type;
    private TextView mAppTitle;
    private TextView mAppDescTxt;
    private String mAppDesc;
    private int gLeft;
    private TextView mGiftDataTxt;
    private View view_indicator_goods_detail;
    private View view_indicator_goods_desc;
    /**
     * This is a five-slot HTML template: slots 1, 3 and 5 are plain text and slots 2 and 4 are
     * shown in red. initData fills it by splitting the remark text around the two values to
     * highlight.
     */
    private String formateTxt = "<font>%1$s</font>  <font color = '#ff0000' > %2$s</font> <font>%3$s</font>  <font color = '#ff0000' > %4$s</font><font>%5$s</font> ";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to GiftDetailActivity, so any other host throws here. mContext serves
        // as the context for views, dialogs and toasts, and as the liveness check in the HTTP
        // callbacks.
        WeakReference<GiftDetailActivity> weakReference = new WeakReference<>((GiftDetailActivity) getActivity());
        mContext = weakReference.get();
    }

    /**
     * The keys written here must match those read in initView; the app description goes under desc
     * and the use method under useMethod.
     */
    public static GiftDetailFragment newInstance(int id, int leftNUm, String sTime, String eTime, String name, String icon,
                                                 String gDesc, String gUseMethod, String type, String appDesc) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("leftNum", leftNUm);
        args.putString("sTime", sTime);
        args.putString("eTime", eTime);
        args.putString("name", name);
        args.putString("icon", icon);
        args.putString("gDesc", gDesc);
        args.putString("useMethod", gUseMethod);
        args.putString("type", type);
        args.putString("desc", appDesc);
        GiftDetailFragment fragment = new GiftDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView() {
        // Inflation uses the mContext set in onAttach, so this must run after attachment.
        View view = View.inflate(mContext, R.layout.fragment_gift_detail, null);
        Bundle arguments = getArguments();
        // initData needs the views found in this branch, so the fragment must be created with
        // arguments.
        if (arguments != null) {
            // 42684 is used only when the arguments hold no id. leftNum defaults to 0, which
            // initData treats as none left.
            int id = arguments.getInt("id", 42684);
            int leftNum = arguments.getInt("leftNum", 0);
            this.gId = id;
            this.gLeft = leftNum;
            gName = arguments.getString("name");
            sTime = arguments.getString("sTime");
            eTime = arguments.getString("eTime");
            gIcon = arguments.getString("icon");
            gDesc = arguments.getString("gDesc");
            useMethod = arguments.getString("useMethod");
            type = arguments.getString("type");
            mAppDesc = arguments.getString("desc");

            mDesc = (TextView) view.findViewById(R.id.gift_detail_desc_txt);
            mMethod = (TextView) view.findViewById(R.id.gift_detail_method_txt);
            mRangeTxt = (TextView) view.findViewById(R.id.gift_detail_range_txt);
            mRemarkTxt = (TextView) view.findViewById(R.id.gift_detail_remark_txt);
            mGiftDataTxt = (TextView) view.findViewById(R.id.gift_detail_get_data);
            mAppTitle = (TextView) view.findViewById(R.id.gift_detail_app_title_txt);
            mAppDescTxt = (TextView) view.findViewById(R.id.gift_detail_app_desc_txt);
            mGiftGetBtn = (Button) view.findViewById(R.id.gift_detail_a_get_btn);
            // The click listener reads the gift id back from this tag rather than from gId.
            mGiftGetBtn.setTag(id);
        }
        view_indicator_goods_detail = view.findViewById(R.id.view_indicator_goods_detail);
        view_indicator_goods_desc = view.findViewById(R.id.view_indicator_goods_desc);

        return view;
    }

    @Override
    public void initData() {
        gson = new Gson();
        mHttpUtils = new HttpUtils();
        // Times are in milliseconds: 7 s to connect, 1 s to read, and cached responses are kept
        // for 10 s.
        mHttpUtils.configTimeout(7000);    //设置链接超时时间
        mHttpUtils.configSoTimeout(1000); //设置读取超时时间
        mHttpUtils.configCurrentHttpCacheExpiry(10000); //设置缓存时间

        // Concatenating with the tab turns the Spanned into a plain String, so the text of the
        // HTML is shown without its styling.
        mDesc.setText("\t" + Html.fromHtml(gDesc));
        mMethod.setText("\t" + Html.fromHtml(useMethod));
        mRangeTxt.setText("\t" + Html.fromHtml(type));
        mGiftDataTxt.setText(sTime + " ➵ " + eTime);
        String text = "\t此礼包只能使用本游戏才能激活；\n想要最快、最全、最方便获取手游礼包请关注示例手机站微信公众账号：demoid\n欢迎加入示例独家手游礼包群123456789，最新最全的手游礼包等你来领取哦！";
        // Each highlighted value is found by indexOf and cut by its literal length, 6 characters
        // for the first and 9 for the second. For example, substring(wxIndex, wxIndex + 6) covers
        // exactly the first value, and slot 3 runs from wxIndex + 6 up to wxNum.
        int wxIndex = text.indexOf("demoid");
        int wxNum = text.indexOf("123456789");
        String format = String.format(formateTxt, text.substring(0, wxIndex), text.substring(wxIndex, wxIndex + 6)
                , text.substring(wxIndex + 6, wxNum), text.substring(wxNum, wxNum + 9), text.substring(wxNum + 9, text.length()));
        mRemarkTxt.setText(Html.fromHtml(format));

        if (!TextUtils.isEmpty(mAppDesc)) {
        }

        // Codes are stored with gId as a string. A match means a code was already claimed, so the
        // button gets the grey copy label. If there is no match and the remaining count is 0, it
        // gets another grey label; otherwise the layout's own label stays.
        List<CDKbean> cdKbeen = DataSupport.where("gId = ?", String.valueOf(gId)).find(CDKbean.class);
        if (cdKbeen.size() != 0) {
            mGiftGetBtn.setText("复制");
            mGiftGetBtn.setBackgroundColor(Color.parseColor("#ABABAB"));
        } else if (gLeft == 0) {
            mGiftGetBtn.setText("淘\t\t号");
            mGiftGetBtn.setBackgroundColor(Color.parseColor("#ABABAB"));
        }
        setListener();
    }

    private void setListener() {
        mGiftGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state comes from a stored preference flag; without it only a login dialog
                // is shown.
                boolean isLogin = spUtil.getBoolean(mContext, "isthedenglu", false);
                if (!isLogin) {
                    NetStateAndFailDialog.login(mContext);
                } else {
                    // A null tag (no arguments at creation) or an id of 0 makes the click do
                    // nothing.
                    if (v.getTag() != null) {
                        int id = (int) v.getTag();
                        if (id != 0) {
                            // The table is queried again at click time, so a code saved by an
                            // earlier click on this screen is copied instead of being fetched
                            // again.
                            List<CDKbean> cdKbeen = DataSupport.where("gId = ?", String.valueOf(id)).find(CDKbean.class);
                            if (cdKbeen.size() == 0) {

                                getGiftCDK(id);
                            } else {
                                //直接复制
                                ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                                String cdkStr = cdKbeen.get(0).getgCDK();
                                ClipData clipData = ClipData.newPlainText("simple text", cdkStr);
                                clipManager.setPrimaryClip(clipData);
                                if (clipManager.hasPrimaryClip()) {
                                    MyToast.showToast(mContext, cdkStr + "已复制", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    private void getGiftCDK(final int id) {
        // Availability is checked before each request; when offline the failure dialog is shown
        // instead.
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {
            //进行网络请求,获取Code
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://gifts.example/getlibaocode.asp?id=" + id, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Callbacks can arrive after onDestroyView has nulled mContext and gson; this
                    // check drops such late results.
                    if (mContext == null || gson == null) {
                        return;
                    }
                    String result = responseInfo.result;
                    // If the body parses and success is ok, its code goes on to addToNetBase. Any
                    // other success value shows the missed-gift toast. An empty body or invalid
                    // JSON shows the busy-server toast.
                    if (result != null && !result.equals("")) {
                        CDKBean cdkBean = null;
                        try {
                            cdkBean = gson.fromJson(result, CDKBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (cdkBean != null) {
                            if ("ok".equals(cdkBean.getSuccess())) {
                                String code = cdkBean.getCode();
                                addToNetBase(code, id);
                            } else {
                                MyToast.showToast(mContext, "小主，礼包太疯狂，您没有抢到！", Toast.LENGTH_SHORT);
                            }
                        } else {
                            MyToast.showToast(mContext, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                        }
                    } else {
                        MyToast.showToast(mContext, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (mContext == null) {
                        return;
                    }
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });

        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    //将礼包Code添加到后台
    private void addToNetBase(final String code, int id) {
        if (NetStateAndFailDialog.isNetworkAvailable(mContext)) {

            // Sends the cookies held in App.cookieStore with this request, and they stay
            // configured on mHttpUtils for later requests.
            mHttpUtils.configCookieStore(App.cookieStore);
            // The code is URL-encoded so characters such as & or spaces cannot break the query;
            // the id is an int and needs no encoding.
            mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://gifts.example/user/ajax/?s=addlibao&id=" + id + "&code=" + encodeParam(code), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (mContext == null || gson == null) {
                        return;
                    }
                    String result = responseInfo.result;
                    // An empty response is ignored without any message.
                    if (!TextUtils.isEmpty(result)) {
                        formatNetInfo(result, code);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (mContext == null) {
                        return;
                    }
                    NetStateAndFailDialog.netErrorHint(mContext);
                }
            });
        } else {
            NetStateAndFailDialog.failDialog(mContext);
        }
    }

    private static String encodeParam(String value) {
        // A null code stays null, which string concatenation in the URL turns into the text null.
        if (value == null) {
            return null;
        }
        // Every Java platform must support UTF-8, so the catch only satisfies the checked
        // exception.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void formatNetInfo(String result, String code) {
        yanzhengmaBean bean = null;
        try {
            bean = gson.fromJson(result, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Only status 200 with the exact success info text counts as added. Status 300 sends the
        // user to log in, and any other status shows the network error hint. A body that cannot be
        // parsed, or an empty status, shows the busy-server toast.
        if (bean != null && !TextUtils.isEmpty(bean.status)) {
            if ("200".equals(bean.status) && "添加成功".equals(bean.info)) {
                //将Code添加到数据库
                addToSQL(code);
                //复制to剪贴板
                ClipboardManager clipManager = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("simple text", code);
                clipManager.setPrimaryClip(clipData);
                // The button is restyled only when the clipboard reports a clip; the record is
                // saved either way.
                if (clipManager.hasPrimaryClip()) {
                    MyToast.showToast(mContext, code + "已复制", Toast.LENGTH_SHORT);
                    mGiftGetBtn.setText("复制");
                    mGiftGetBtn.setBackgroundResource(R.drawable.gift_receive_shape);
                    mGiftGetBtn.setTextColor(Color.parseColor("#4AB24F"));
                }
            } else if ("300".equals(bean.status)) {
                NetStateAndFailDialog.toLogin(mContext);
            } else {
                NetStateAndFailDialog.netErrorHint(mContext);
            }
        } else {
            MyToast.showToast(mContext, "后台服务繁忙，请稍后再试！", Toast.LENGTH_SHORT);
        }
    }

    private void addToSQL(String code) {
        // Stamps the claim time in the device's local zone with a 24-hour pattern.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format1.format(new Date(System.currentTimeMillis()));

        // gId is stored as a string, the same form the gId = ? queries in initData and the click
        // listener compare against.
        CDKbean cdKbean = new CDKbean(String.valueOf(gId), code, gName, sTime, eTime, gLeft, gIcon, time, gDesc, useMethod, type);
        cdKbean.save();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling mContext and gson is what the request callbacks test for to discard late
        // results.
        mHttpUtils = null;
        gson = null;
        mContext = null;
        System.gc();
    }
}
