/*
 * Shows a game's star-rating breakdown and a paged list of comments, and lets a logged-in user
 * post a rated comment or reply to an existing one. One HttpUtils instance sends every GET
 * request: loadDatas fetches the rating summary and comment pages, and checkEvaluateWordsCount
 * submits text. formatDatas turns each response into a Gson bean, and SkipHandler applies it to
 * the views, keyed by the REQUEST_ codes. The request side and the handler share the paging state
 * (pageNo, pageCount, isCommitMessage). The bottom edit bar swaps with the comment button, and
 * commitCode records whether the send button posts a comment or a reply.
 */
package com.quaneza.hackhome.activity.gamedownActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.BasicActivity;
import com.quaneza.hackhome.adapter.Game_evaluate_list_adapter;
import com.quaneza.hackhome.bean.AppGameEvaluatePercent;
import com.quaneza.hackhome.bean.CommentBean;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * 查看游戏评论
 */
public class ShowGameEvaluateActivity extends BasicActivity implements View.OnClickListener, CustomNoTouchLinearLayout.OnResizeListener {

    /**
     * mRatingBar in the list header shows the game's overall score; mCommentRatingBar in the edit
     * bar picks the rank sent with a new comment.
     */
    private RatingBar mRatingBar, mCommentRatingBar;  // 星级标准评分
    private ProgressBar mFiveStarsProgress, mForeStarsProgress, mThreeStarsProgress, mTwoStarsProgress, mOneStarsProgress;  // 五个等级的展示条

    /**
     * 五个等级失望-->超爽
     */
    private TextView mPercentFiveTxt, mPercentForeTxt, mPercentThreeTxt, mPercentTwoTxt, mPercentOneTxt;

    private LinearLayout mEvaluateLinear, ll_empty_view;  // 评论按钮
    private CustomNoTouchLinearLayout mEvaluateMode;  // 底部编辑栏 --> 包含发送按钮及选择评分条
    private ZrcListView mEvaluateList;  // 评论列表
    private Game_evaluate_list_adapter mAdapter;
    private EditText mCommitConstant;  // 输入框
    private Button mCommitBtn;  // 提交内容按钮
    private TextView mLeftEvaluateNum, mCommentRatingTxt, tv_title;  // 评论得分 评分描述 标题
    private LinearLayout mEyeEvaluate; // 测试页

    /**
     * Backing list owned by the adapter; the handler appends each page here and clears it when a
     * fresh reload follows a successful post.
     */
    private List<CommentBean.ItemsBean> mEvaluateDatas = new ArrayList<>();  // 数据源

    private int mId;  // 游戏id
    private String mGname; // 游戏名字
    private String mPoints;  // 游戏评分
    private int mType;  // 游戏类型
    private HttpUtils mHttpUtils;
    private Gson mGson;
    /**
     * Parent comment id put in the pid parameter of a reply; set by showCommitUnit from the
     * adapter callback.
     */
    private int mAnswerId;  // 回复id
    private ImageView mBackImg;
    /**
     * Rank sent with a new comment when the user never touches the rating bar; the rating listener
     * overwrites it with the truncated star value.
     */
    private int mEvaluateGameRank = 3;  // 默认评分  3星值得一玩
    /**
     * Chosen by the comment button (1) or a reply action (2) and read when send is pressed; it
     * also becomes the formatDatas code, so it must stay equal to REQUEST_COMMENT or
     * REQUEST_REPLY.
     */
    private int commitCode = 1;  // 类型： 1评论 2回复
    /**
     * Next comment page to request: loadDatas puts it in the URL and then increments it, and a
     * failed list request decrements it again, so after page 1 succeeds it holds 2.
     */
    private int pageNo = 1;
    /**
     * Total page count from the last non-empty list response; until one arrives it is 0, so the
     * load-more listener stops at once.
     */
    private int pageCount = 0;
    /**
     * Set after a successful post so the next list response replaces the old entries instead of
     * appending to them.
     */
    private boolean isCommitMessage = false;  // 是否提交新评论
    /**
     * These codes serve three purposes: loadDatas and formatDatas codes, and Message.what values
     * in SkipHandler.
     */
    public static final int REQUEST_RATING = 0;
    public static final int REQUEST_COMMENT = 1;
    public static final int REQUEST_REPLY = 2;
    public static final int REQUEST_COMMENT_LIST = 3;
    public static final String TAG = "=------>>";

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity; runnables and messages posted here run on that thread.
     */
    private Handler mHandler = new SkipHandler(this);

    @Override
    protected int getLayoutId() {
        // Intent extras are read here, in the layout callback; a missing or zero id falls back to
        // a fixed id, while name and points stay null if absent.
        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 0);
        if(0 == mId){
            mId = 128627;
        }
        mType = intent.getIntExtra("type", 0);
        mGname = intent.getStringExtra("gName");
        mPoints = intent.getStringExtra("points");
        return R.layout.activity_show_game_evaluate;
    }

    @Override
    protected void initView() {
        mGson = new Gson();
        mHttpUtils = new HttpUtils();
        // Socket and connection timeouts of 7000 ms; a cache expiry of 0 means each GET goes to
        // the network again rather than reusing a cached reply.
        mHttpUtils.configSoTimeout(7000);
        mHttpUtils.configTimeout(7000);
        mHttpUtils.configCurrentHttpCacheExpiry(0);  // 不缓存
        // The rating summary lives in a header view inflated without a parent, so these lookups go
        // through head rather than the activity layout.
        View head = LayoutInflater.from(this).inflate(R.layout.game_evaluate_head, null);
        mLeftEvaluateNum = (TextView) head.findViewById(R.id.left_value_number_txt);
        mRatingBar = (RatingBar) head.findViewById(R.id.left_value_number_ratingbar);
        mFiveStarsProgress = (ProgressBar) head.findViewById(R.id.five_stars_progressBar);
        mForeStarsProgress = (ProgressBar) head.findViewById(R.id.fore_stars_progressBar);
        mThreeStarsProgress = (ProgressBar) head.findViewById(R.id.three_stars_progressBar);
        mTwoStarsProgress = (ProgressBar) head.findViewById(R.id.two_stars_progressBar);
        mOneStarsProgress = (ProgressBar) head.findViewById(R.id.one_stars_progressBar);
        mPercentFiveTxt = (TextView) head.findViewById(R.id.percent_five_txt);
        mPercentForeTxt = (TextView) head.findViewById(R.id.percent_fore_txt);
        mPercentThreeTxt = (TextView) head.findViewById(R.id.percent_three_txt);
        mPercentTwoTxt = (TextView) head.findViewById(R.id.percent_two_txt);
        mPercentOneTxt = (TextView) head.findViewById(R.id.percent_one_txt);
        ll_empty_view = (LinearLayout) head.findViewById(R.id.empty_view);
        tv_title = (TextView) head.findViewById(R.id.tv_evaluate_title);
        mEvaluateList = (ZrcListView) findViewById(R.id.game_evaluate_list_view);
        mAdapter = new Game_evaluate_list_adapter(this, mEvaluateDatas);
        // The header is added before setAdapter; on older ListView versions adding a header after
        // an adapter is set throws.
        mEvaluateList.addHeaderView(head);
        mEvaluateList.setAdapter(mAdapter);
        mEvaluateLinear = (LinearLayout) findViewById(R.id.game_comment_linear);
        mEvaluateMode = (CustomNoTouchLinearLayout) findViewById(R.id.edit_vg_lyt);
        mEyeEvaluate = (LinearLayout) findViewById(R.id.ll_comment_test);
        mCommitConstant = (EditText) findViewById(R.id.commit_content_edt);
        mCommitBtn = (Button) findViewById(R.id.but_comment_send);
        mCommentRatingBar = (RatingBar) findViewById(R.id.left_value_ratingbar);
        mCommentRatingTxt = (TextView) findViewById(R.id.left_value_ratingbar_value_txt);
        mBackImg = (ImageView) findViewById(R.id.game_evaluate_img);
        initZrcList();
    }

    private void initZrcList() {
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xFF33BBEE);
        // Attaches the spinner footer and triggers a load-more, which fires the listener
        // registered in initListener once it is set.
        this.mEvaluateList.setFootable(footer);
        this.mEvaluateList.startLoadMore();
    }

    @Override
    protected void initListener() {
        mBackImg.setOnClickListener(this);
        mEvaluateLinear.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mEvaluateMode.setOnResizeListener(this);
        // The listener is only installed if the bar is visible at this point; a bar hidden here
        // never updates the label or mEvaluateGameRank.
        if (mCommentRatingBar.getVisibility() == View.VISIBLE) {

            mCommentRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    String str;
                    String txtColor;
                    // The float rating is truncated, so 3.5 stars count as 3; 1 to 5 each get
                    // their own label and colour.
                    int theRating = (int) rating;
                    switch (theRating) {
                        case 1:
                            str = "比较失望";
                            txtColor = "#808080";
                            break;
                        case 2:
                            str = "一般而已";
                            txtColor = "#3fc199";
                            break;
                        case 3:
                            str = "值得一玩";
                            txtColor = "#4AB24F";
                            break;
                        case 4:
                            str = "优秀之作";
                            txtColor = "#f67d29";
                            break;
                        case 5:
                            str = "强烈推荐";
                            txtColor = "#ff4a4a";
                            break;
                        // Any other value, such as 0, shows the three-star label and colour, yet
                        // mEvaluateGameRank still stores the truncated value, so 0 would be sent.
                        default:
                            str = "值得一玩";
                            txtColor = "#4AB24F";
                            break;
                    }
                    mCommentRatingTxt.setText(str);
                    mCommentRatingTxt.setTextColor(Color.parseColor(txtColor));
                    mEvaluateGameRank = theRating;
                }
            });
        }

        mAdapter.initCallbackMessage(new Game_evaluate_list_adapter.ICallbackAnswerListener() {
            @Override
            public void getAnswerListener(int authorId, int answerId, int type, String authorName) {
                // 回复
                String hints = "回复" + Html.fromHtml(authorName + " ").toString() + "~";
                // Type 1 sends a like for authorId; 2 and 3 both open the reply editor with
                // authorId as the parent id. Type 3 puts the prompt into the text with the cursor
                // after it, while 2 clears the text and shows the prompt as a hint only.
                switch (type) {
                    case 1:
                        String path = "http://comments.site.example/ajax_comment/?s=dig&id=" + authorId;
                        supportTheAuthor(path);  // 点赞
                        break;
                    case 2:
                    case 3:
                        if (type == 3) {
                            mCommitConstant.setText(hints);
                            mCommitConstant.setSelection(hints.length());
                        } else {
                            mCommitConstant.setText(null);
                            mCommitConstant.setHint(hints);
                        }
                        showCommitUnit(authorId);
                        break;
                }
            }
        });
        mEvaluateList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // More pages remain while pageCount is at least pageNo. With 3 pages and pageNo
                // already 4, the footer stops and a no-more-data toast appears.
                if(pageCount >= pageNo){
                    // Posting through the handler with delay 0 defers the request until after the
                    // list's own callback returns.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadDatas(3);
                        }
                    },0);
                }else{
                    mEvaluateList.stopLoadMore();
                    MyToast.showToast(ShowGameEvaluateActivity.this, "没有更多的数据啦！", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Fires a like request; a success reply is ignored, and a failure only shows the network error
     * hint. No-network shows the failure dialog without sending.
     */
    private void supportTheAuthor(String path) {
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(path)) {
                mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(ShowGameEvaluateActivity.this);
                    }
                });
            }
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * Switches the edit bar into reply mode: it records the parent id, opens the keyboard and
     * hides the rating bar and label, because the reply URL carries no rank.
     */
    private void showCommitUnit(int authorId) {
        mAnswerId = authorId;
        mEvaluateLinear.setVisibility(View.GONE);
        mEvaluateMode.setVisibility(View.VISIBLE);
        onFocusChange(true);
        commitCode = 2;
        if (null != mCommentRatingBar) {
            mCommentRatingBar.setVisibility(View.GONE);
            mCommentRatingTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        if (null == mHttpUtils) {
            mHttpUtils = new HttpUtils();
        }
        // With a network, the rating summary and page 1 of the comments are requested in parallel;
        // without one, only the failure dialog is shown.
        if (NetStateAndFailDialog.isNetworkAvailable(this)) {
            loadDatas(REQUEST_RATING);
            loadDatas(REQUEST_COMMENT_LIST);
        } else {
            NetStateAndFailDialog.failDialog(this);
        }
    }

    /**
     * Code 0 (REQUEST_RATING) fetches the rating summary; every other code fetches the comment
     * page pageNo and advances it. The same code goes on to formatDatas, which picks the bean type
     * from it.
     */
    private void loadDatas(final int code) {
        String url = null;
        switch (code) {
            case 0:
                // ps0定星
                url = "http://comments.site.example/ajax_comment/?s=rate&id=" + mId;
                break;
            default:
                // 评论列表
                url = "http://comments.site.example/ajax_comment/?s=commentlist&type=1&id=" + mId + "&page=" + pageNo;
                pageNo++;
                break;
        }

        mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // onDestroy sets mEvaluateList to null, so a response arriving after the activity
                // is destroyed is dropped here.
                if (null == mEvaluateList) {
                    return;
                }
                mEvaluateList.setLoadMoreSuccess();
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    formatDatas(result, code);  // 解析数据
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment made when the list URL was built, so the same page is asked
                // for again next time.
                if (REQUEST_RATING != code) {
                    pageNo--;
                }
                if (null == mEvaluateList) {
                    return;
                }
                mEvaluateList.setLoadMoreSuccess();
                NetStateAndFailDialog.netErrorHint(ShowGameEvaluateActivity.this);
            }
        });
    }

    /**
     * Parses the body into the bean for the code: 0 rating summary, 1 and 2 commit result, 3
     * comment page. A syntax error leaves object null. For a post or reply that null becomes the
     * busy toast; a failed rating or list parse is silent.
     */
    private void formatDatas(String result, int code) {
        Object object = null;
        switch (code) {
            case 0:
                try {
                    object = mGson.fromJson(result, AppGameEvaluatePercent.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    object = mGson.fromJson(result, CommitBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    object = mGson.fromJson(result, CommitBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    object = mGson.fromJson(result, CommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (null != object) {
            // The parsed bean goes to SkipHandler with what set to the request code, so all view
            // updates happen in handleMessage.
            Message message = mHandler.obtainMessage();
            message.what = code;
            message.obj = object;
            mHandler.sendMessage(message);
        } else if (REQUEST_COMMENT == code || REQUEST_REPLY == code) {
            errorCommit();
        }

    }

    /**
     * Percent-encodes text for the query string. Letters and digits pass as they are, including
     * non-ASCII ones, because Character tests accept them. Other chars below 256 become % plus two
     * lowercase hex digits: a space (32) gives %20, a tab (9) gives %09. Higher chars become %25u
     * plus four hex digits: U+0300 gives %25u0300, and %25 is the encoded form of a percent sign.
     */
    private String escape(String src) {
        int i;
        char j;
        StringBuilder tmp = new StringBuilder();
        // Reserves six chars per input char, the longest form a char below 0x1000 can take, such
        // as %25u0300.
        tmp.ensureCapacity(src.length() * 6);
        for (i = 0; i < src.length(); i++) {
            j = src.charAt(i);
            if (Character.isDigit(j)
                    || Character.isLowerCase(j)
                    || Character.isUpperCase(j))
                tmp.append(j);
            else if (j < 256) {
                tmp.append("%");
                if (j < 16)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            } else {
                tmp.append("%25u");
                if (j < 4096)
                    tmp.append("0");
                tmp.append(Integer.toString(j, 16));
            }

        }
        return tmp.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_evaluate_img:
                onBackPressed();
                break;
            case R.id.game_comment_linear:
                // 游戏评论：显示评星栏和编辑框
                mEvaluateLinear.setVisibility(View.GONE);
                mEvaluateMode.setVisibility(View.VISIBLE);
                // Opening the comment editor drops text left from an earlier reply and sets
                // commitCode back to 1, so send posts a rated comment.
                if (!TextUtils.isEmpty(mCommitConstant.getText())) {
                    mCommitConstant.setText(null);
                }
                mCommitConstant.setHint("评价" + mGname);
                onFocusChange(true);

                commitCode = 1;
                // Restores the rating bar that showCommitUnit hid for replies.
                if (null != mCommentRatingBar && mCommentRatingBar.getVisibility() != View.VISIBLE) {
                    mCommentRatingBar.setVisibility(View.VISIBLE);
                    mCommentRatingTxt.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.but_comment_send:
                // 发送评论
                checkEvaluateWordsCount(commitCode);
                break;
        }
    }

    private void checkEvaluateWordsCount(final int typeCode) {
        String commitWords = mCommitConstant.getText().toString();
        // Only spaces are removed before the emptiness check, so text of spaces alone is rejected
        // with a toast and nothing is sent.
        if (!TextUtils.isEmpty(commitWords.replaceAll(" ", ""))) {
            // The editor is collapsed and the keyboard hidden before any network check, so the bar
            // closes even when the send then fails or asks for login.
            mCommitConstant.clearFocus();
            onFocusChange(false);
            mEvaluateLinear.setVisibility(View.VISIBLE);
            mEvaluateMode.setVisibility(View.GONE);

            if (NetStateAndFailDialog.isNetworkAvailable(this)) {
                // Sending needs both the login flag in preferences and a stored cookie store in
                // App; otherwise the login prompt opens.
                if (spUtil.getBoolean(this, "isthedenglu", false) && null != App.cookieStore) {

                    String nick = spUtil.getString(this, "theName", "网侠小鲜肉");
                    String path = null;
                    DefaultHttpClient httpClient = (DefaultHttpClient) mHttpUtils.getHttpClient();
                    // Cookies already held by the client are cleared before the shared login
                    // cookies are installed, so requests carry only the App.cookieStore session.
                    httpClient.getCookieStore().clear();
                    mHttpUtils.configCookieStore(App.cookieStore);

                    // A comment sends pid=0 and the chosen rank; a reply sends the parent id in
                    // pid and no rank. Text, nickname and device model all pass through escape.
                    switch (typeCode) {
                        case 1:
                            path = "http://comments.site.example/ajax_comment/?s=save&pid=0&type=1" + "&id=" + mId + "&rank=" + mEvaluateGameRank + "&text=" + escape(commitWords) + "&user=" + escape(nick) + "&phone=" + escape(Build.MODEL);
                            break;
                        case 2:
                            path = "http://comments.site.example/ajax_comment/?s=save&id=" + mId + "&pid=" + mAnswerId + "&type=1&text=" + escape(commitWords) + "&user=" + escape(nick) + "&phone=" + escape(Build.MODEL);
                            break;
                    }

                    LogUtils.i(path);

                    mHttpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            if (!TextUtils.isEmpty(result)) {
                                // typeCode becomes the formatDatas code, so the handler shows the
                                // success or busy toast; an empty body does neither.
                                formatDatas(result, typeCode);
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure drops the typed text as well, so the user must
                            // type it again.
                            mCommitConstant.clearFocus();
                            mCommitConstant.setText(null);
                            NetStateAndFailDialog.netErrorHint(ShowGameEvaluateActivity.this);
                        }
                    });

                } else {
                    NetStateAndFailDialog.toLogin(this);
                }
            } else {
                NetStateAndFailDialog.failDialog(this);
            }
        } else {
            MyToast.showToast(this, "客官，说两句吧 =^_^=", Toast.LENGTH_SHORT);
            return;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down while an EditText has focus and the touch falls outside its enlarged
        // area, the keyboard and edit bar close. Returning false consumes the event: no view
        // receives it, so that first tap only closes the editor.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChange(false);
                mCommitConstant.clearFocus();
                mEvaluateLinear.setVisibility(View.VISIBLE);
                mEvaluateMode.setVisibility(View.GONE);
                return false;
            } else {
                return super.dispatchTouchEvent(ev);
            }

        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 触点在输入框扩展区域之外时需要隐藏输入法
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean state = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0] - 50, top = leftTop[1] - 80, bottom = top + v.getHeight() + 300, right = left + v.getWidth() + 120;
            if ((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom)) {
                state = false;
                // 点击EditText
            } else {
                state = true;
            }
        }
        return state;
    }

    /**
     * Runs the keyboard change on the handler after the current event so the visibility changes
     * made by the caller apply first; showing forces the input method open, hiding uses the
     * field's window token.
     */
    private void onFocusChange(final boolean hasFocus) {
        final boolean isFocus = hasFocus;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mCommitConstant.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    mCommitConstant.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(mCommitConstant.getWindowToken(), 0);
                }
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // finish is called after super.onBackPressed, which already finishes a plain activity, and
        // the slide-out animation is set after both.
        super.onBackPressed();
        onFocusChange(false);
        finish();
        // 返回动画
        overridePendingTransition(R.anim.enteranim_left_to_right, R.anim.exitanim_left_to_right);
    }

    @Override
    public void OnResize() {
        onFocusChange(false);
        mEvaluateLinear.setVisibility(View.VISIBLE);
        mEvaluateMode.setVisibility(View.GONE);
    }

    /**
     * After a post the list restarts from page 1; isCommitMessage makes the handler clear the old
     * entries before adding the new page, so the list is not doubled.
     */
    private void successCommit() {
        mCommitConstant.clearFocus();
        mCommitConstant.setText(null);
        MyToast.showToast(this, "提交成功，等待审核。", Toast.LENGTH_SHORT);
        pageNo = 1;
        loadDatas(REQUEST_COMMENT_LIST);
        isCommitMessage = true;
    }

    private void errorCommit() {
        mCommitConstant.clearFocus();
        mCommitConstant.setText(null);
        MyToast.showToast(this, "后台服务繁忙，请稍后再试。", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the list and removing pending handler work stops queued runnables and messages
        // from touching views after destroy; the nulled list makes late HTTP callbacks return
        // early.
        if (null != mEvaluateDatas) {
            mEvaluateDatas.clear();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mEvaluateList = null;
        mAdapter = null;
        System.gc();
    }

    /**
     * 弱引用handler对象
     */
    private static class SkipHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while messages are still queued; each
         * message checks that it is still alive before using it.
         */
        private WeakReference<ShowGameEvaluateActivity> weakReference;

        public SkipHandler(ShowGameEvaluateActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShowGameEvaluateActivity activity = weakReference.get();
            if (null != activity) {
                switch (msg.what) {
                    // ps0
                    case REQUEST_RATING:
                        AppGameEvaluatePercent evaluateBean = (AppGameEvaluatePercent) msg.obj;
                        // A rating response is applied only when its success field is "ok";
                        // anything else leaves the header unchanged.
                        if (null != evaluateBean && "ok".equals(evaluateBean.getSuccess())) {
                            int theUnit;
                            int tenth;
                            // A points value passed in the intent takes priority over the score
                            // from the server.
                            if (!TextUtils.isEmpty(activity.mPoints)) {
                                // 传入的评分
                                if (activity.mPoints.contains(".")) {
                                    String[] split = activity.mPoints.split("\\.");
                                    theUnit = Integer.parseInt(split[0]);
                                    tenth = Integer.parseInt(split[1]);
                                    // The fraction rounds to the nearest half star: 3.7 gives 3
                                    // and 7, 7 is above 4 so the bar shows 3.5, while 3.4 shows
                                    // 3.0. The text still shows the unrounded value.
                                    if (4 < tenth) {
                                        tenth = 5;
                                    } else {
                                        tenth = 0;
                                    }
                                    activity.mRatingBar.setRating((float) (1.0 * theUnit + 0.1 * tenth));
                                    activity.mLeftEvaluateNum.setText(activity.mPoints);
                                } else {
                                    // A value without a dot, such as 4, fills 4 stars and is shown
                                    // as 4.0.
                                    activity.mRatingBar.setRating(Float.parseFloat(activity.mPoints));
                                    activity.mLeftEvaluateNum.setText(activity.mPoints + ".0");
                                }
                            } else {
                                // 接口返回的评分
                                String ps = evaluateBean.getPs();
                                activity.mLeftEvaluateNum.setText(ps);
                                // The server score is split the same way and must contain a dot,
                                // since split[1] is read unconditionally.
                                String[] split = ps.split("\\.");
                                theUnit = Integer.parseInt(split[0]);
                                tenth = Integer.parseInt(split[1]);
                                if (4 < tenth) {
                                    tenth = 5;
                                } else {
                                    tenth = 0;
                                }
                                activity.mRatingBar.setRating((float) (1.0 * theUnit + 0.1 * tenth));
                            }

                            // Each star level's bar takes only the integer part of its z value, so
                            // 37.5 sets progress to 37, while the s values go to the texts
                            // unchanged.
                            activity.mOneStarsProgress.setProgress(Integer.parseInt(evaluateBean.getZ1().split("\\.")[0]));
                            activity.mTwoStarsProgress.setProgress(Integer.parseInt(evaluateBean.getZ2().split("\\.")[0]));
                            activity.mThreeStarsProgress.setProgress(Integer.parseInt(evaluateBean.getZ3().split("\\.")[0]));
                            activity.mForeStarsProgress.setProgress(Integer.parseInt(evaluateBean.getZ4().split("\\.")[0]));
                            activity.mFiveStarsProgress.setProgress(Integer.parseInt(evaluateBean.getZ5().split("\\.")[0]));
                            activity.mPercentOneTxt.setText(evaluateBean.getS1());
                            activity.mPercentTwoTxt.setText(evaluateBean.getS2());
                            activity.mPercentThreeTxt.setText(evaluateBean.getS3());
                            activity.mPercentForeTxt.setText(evaluateBean.getS4());
                            activity.mPercentFiveTxt.setText(evaluateBean.getS5());
                            activity.tv_title.setText(activity.mGname + "玩家");

                        }
                        break;
                    // 发布评论
                    case REQUEST_COMMENT:
                        CommitBean commitBean = (CommitBean) msg.obj;
                        // Post and reply share the same handling: "ok" reloads the list, any other
                        // value shows the busy toast.
                        if ("ok".equals(commitBean.getSuccess())) {
                            activity.successCommit();
                        } else {
                            activity.errorCommit();
                        }
                        break;
                    // 提交回复
                    case REQUEST_REPLY:
                        CommitBean commitBean2 = (CommitBean) msg.obj;
                        if ("ok".equals(commitBean2.getSuccess())) {
                            activity.successCommit();
                        } else {
                            activity.errorCommit();
                        }
                        break;
                    // 游戏评论列表数据
                    case REQUEST_COMMENT_LIST:
                        CommentBean commits = (CommentBean) msg.obj;
                        // A missing or unsuccessful page shows the empty view and skips the
                        // update.
                        if (commits == null || !commits.isSuccess()) {
                            activity.ll_empty_view.setVisibility(View.VISIBLE);
                            return;
                        }
                        // An empty page changes nothing, not even pageCount.
                        if (null != commits.getItems() && commits.getItems().size() > 0) {
                            activity.pageCount = commits.getPagecount();
                            // pageNo is at least 1 whenever a page arrives, so this clear does not
                            // run; clearing after a post comes from isCommitMessage below.
                            if(activity.pageNo == 0){
                                activity.mEvaluateDatas.clear();
                            }

                            if (activity.isCommitMessage && null != activity.mEvaluateDatas) {
                                activity.mEvaluateDatas.clear();
                                activity.isCommitMessage = false;
                            }

                            activity.mEvaluateDatas.addAll(commits.getItems());
                            activity.mAdapter.notifyDataSetChanged();

                            // While pages remain and the list holds 10 or fewer entries, the next
                            // page loads at once. With 5 pages, 8 entries after page 1 and pageNo
                            // 2, page 2 is fetched without a scroll.
                            if (activity.pageCount >= activity.pageNo && 10 >= activity.mEvaluateDatas.size()) {
                                activity.loadDatas(3);
                            }
                        }
                        break;
                }
            }
        }
    }
}
