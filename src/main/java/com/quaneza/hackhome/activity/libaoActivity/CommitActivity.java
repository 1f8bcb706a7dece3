/*
 * Lets the user write a comment on an item and send it to the server. The screen opens full-screen
 * with the keyboard raised. The keyboard's Done/Go/Search action or `submit` both lead to
 * `commitToInternet`, which checks the text and the network, then sends a GET request through the
 * shared xUtils client. A successful reply is parsed into `CommitBean`, and its message goes
 * through `mHandler`, which shows it and closes the screen. Touching well outside the edit box,
 * pressing back, or a resize event from the layout all reach `onFocusChange(false)`, which hides
 * the keyboard and finishes the activity.
 */
package com.quaneza.hackhome.activity.libaoActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.CommitBean;
import com.quaneza.hackhome.customView.CustomNoTouchLinearLayout;
import com.quaneza.hackhome.utils.JsonUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.NetUtils;
import com.quaneza.hackhome.utils.spUtil;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Implements the layout's resize listener so that a size change of `mNoTouchLinear` is handled
 * like a back press.
 */
public class CommitActivity extends AppCompatActivity implements CustomNoTouchLinearLayout.OnResizeListener{
    private static final String TAG = "---commit->>>";
    /**
     * Holds the comment text. Its window token and focus are also used by `onFocusChange` to show
     * or hide the keyboard.
     */
    private EditText mCommitConstant;

    private InputMethodManager imm;
    /**
     * Rebuilt on every send from the current id, text and user name.
     */
    public String path;

    /**
     * Item id read from the intent in `initView`; it falls back to the default given there when
     * the "id" extra is missing.
     */
    private int id;
    private CustomNoTouchLinearLayout mNoTouchLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, so these two calls have to
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_commit);
        initView();
        initListener();

    }

    protected void initView() {
        id = getIntent().getIntExtra("id", 264176);
        mNoTouchLinear = (CustomNoTouchLinearLayout) findViewById(R.id.edit_vg_lyt);

        mNoTouchLinear.setOnResizeListener(this);
        mCommitConstant = (EditText) findViewById(R.id.commit_content_edt);
        // The edit box takes focus before the keyboard is toggled, so the keyboard opens attached
        // to it.
        mCommitConstant.requestFocus();
        // The literal "input_method" has the same value as `Context.INPUT_METHOD_SERVICE`.
        imm = ((InputMethodManager) getSystemService("input_method"));

            /*打开软键盘*/
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    protected void initListener() {
        mCommitConstant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only these three IME actions submit. For any other action the method returns
                // false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO|| actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    commitToInternet();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Click handler taking a View; it follows the same path as the keyboard action.
     */
    public void submit(View view) {
        commitToInternet();
    }

    private void commitToInternet() {
        Editable text = mCommitConstant.getText();
        String content = text.toString();
        // Text made only of spaces passes this check but fails the trimmed length check below. For
        // example, three spaces trim to length 0, so the minimum-length toast is shown.
        if(!TextUtils.isEmpty(content)){
            // At least 6 characters are needed after trimming. For example, "hello " trims to 5
            // characters and is rejected without any request.
            if(6 > content.trim().length()){
                MyToast.showToast(this,"小主，最低6个字喔...",Toast.LENGTH_SHORT);
            }else if(NetStateAndFailDialog.isNetworkAvailable(this)){
                // Uses the default name shown here when no user name is stored.
                String userName = spUtil.getString(this,"theName","网侠用户");
                // The comment text and the user name are converted with `spUtil.UTF8toGBK` before
                // being put into the query string.
                path="http://www.appsite.example/ajax_comment/?s=save&id="+id+"&pid=0&type=2&text="+ spUtil.UTF8toGBK(content)+"&user="+ spUtil.UTF8toGBK(userName);

                NetUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        // An empty reply is ignored, so no toast is shown and the screen stays
                        // open.
                        if(!TextUtils.isEmpty(result)){
                            CommitBean commitBean = null;
                            try {
                                // A parse failure leaves `commitBean` null, which skips the
                                // message below, so nothing is shown.
                                commitBean = JsonUtils.getGson().fromJson(result, CommitBean.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            if (commitBean != null) {
                                // The message carries only the server's msg string. `mHandler`
                                // acts only when that string is non-null.
                                Message message = mHandler.obtainMessage();
                                message.obj = commitBean.getMsg();
                                mHandler.sendMessage(message);
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        NetStateAndFailDialog.netErrorHint(CommitActivity.this);
                        mCommitConstant.clearFocus();
                        // `onFocusChange(false)` posts a task that hides the keyboard and also
                        // calls `finish` with its own exit animation.
                        onFocusChange(false);
                        finish();
                        overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
                    }
                });
            }else{
                NetStateAndFailDialog.failDialog(this);
            }
        }else{
            MyToast.showToast(this,"小主，您真的对我无话可说么...",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created during construction, on the thread that builds the activity. It shows the server
     * message and then closes the screen.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                String result = (String) msg.obj;
                if(result!=null){
                    MyToast.showToast(CommitActivity.this,result ,Toast.LENGTH_SHORT );

                    mCommitConstant.clearFocus();
                    onFocusChange(false);
                    finish();
                    overridePendingTransition(R.anim.enteranim_right_to_left,R.anim.exitanim_right_to_left);
                }
            }
        }
    };

    protected void initData() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            View v =getCurrentFocus();
            if(isShouldHideInput(v,ev)){
                onFocusChange(false);
            }
            return super.dispatchTouchEvent(ev);
        }
        if(getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside an
     * enlarged box around it. The box extends 50px left and up, adds 120px to the width and 300px
     * to the height. For example, a view at (100,200) sized 400x80 gives left 50, top 150, right
     * 570 and bottom 530. A touch at (600,300) is then outside, so the method returns true.
     */
    public  boolean isShouldHideInput(View v,MotionEvent event){
        boolean hide = false;
        if(v!=null&&v instanceof EditText){
            int [] leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0]-50;
            int top = leftTop[1]-50;
            int bottom = top+v.getHeight()+300;
            int right = left+v.getWidth()+120;
            if(!(event.getX()>left && event.getX()<right
                    && event.getY()>top&& event.getY()<bottom)){

                    hide=true;
            }
        }
        return hide;
    }

    /**
     * Posts with a 0 ms delay, so the work runs after the current event finishes. With true it
     * refocuses the edit box and toggles the keyboard. With false it hides the keyboard and
     * finishes the screen.
     */
    private void onFocusChange (final boolean hasFocus){
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mCommitConstant.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (isFocus) {
                    mCommitConstant.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(mCommitConstant.getWindowToken(), 0);
                    finish();
                    overridePendingTransition(0,R.anim.exitanim_right_to_left);
                }
            }
        }, 0L);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the keyboard is hidden as well, so it does not linger
        // while the activity closes.
        super.onBackPressed();
        onFocusChange(false);
        finish();
        overridePendingTransition(0,R.anim.exitanim_right_to_left);
    }

    @Override
    public void OnResize() {
        onBackPressed();
    }
}
