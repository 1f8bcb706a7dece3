/*
 * Collects answers to a fifteen-question survey and checks them when the user submits. initView
 * binds every answer widget from the layout. initListener then gives each single-choice group, and
 * each check box, a listener that turns the current selection into a String held in one of the
 * answer fields. Those String fields are the only state the listeners share with the submit
 * handler, which walks them in question order and reports the first one that is still null or
 * empty. The check-box answers are rebuilt from scratch by checkedText on every change, so they
 * always mirror the full current selection and not just the last toggle.
 */
package com.quaneza.hackhome.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.utils.MyToast;

/**
 * Survey screen. Each single-choice group writes the label of the picked answer into a String
 * field, each multiple-choice item the labels of its checked boxes, and the submit button checks
 * those fields in question order.
 */
public class QuestionnaireSurveyActivity extends BasicActivity {

    /**
     * Every widget reference is assigned once in initView and is null before then; listeners that
     * touch these fields depend on that order.
     */
    private RadioButton rb_sex_man, rb_sex_woman, rb_age_young, rb_age_puber, rb_age_winkly, rb_age_old;
    private RadioButton rb_downgame_by_shop, rb_downgame_by_browser, rb_downgame_by_syb, rb_download_by_other;
    private RadioButton rb_from_shop, rb_from_wx, rb_from_friends, rb_from_qqgroup;
    private RadioButton rb_view_good, rb_view_ok, rb_view_normal, rb_view_bad;
    private RadioButton rb_content_good, rb_content_ok, rb_content_normal, rb_content_bad;
    /**
     * The five boxes for question seven; the order in which they are passed to checkedText, not
     * the tap order, fixes the order of labels in usualBug.
     */
    private CheckBox cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss;
    private RadioButton rb_wyw_has, rb_wyw_never, rb_wyw_dont_know;
    private RadioButton rb_h5_good, rb_h5_not_good, rb_h5_never, rb_h5_first_look;
    private RadioButton rb_yyj_has, rb_yyj_never, rb_yyj_dont_know;
    private RadioButton rb_at_has, rb_at_never, rb_at_dont_know;
    private RadioButton rb_no_award_use, rb_no_award_uninstall;
    /**
     * The seven boxes for question thirteen, joined into downImportencePoint.
     */
    private CheckBox cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick
            , cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare;
    /**
     * The five boxes for question fourteen, joined into sybOptimizePoint.
     */
    private CheckBox cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos;
    private RadioButton rb_attract_by_test_game, rb_attract_by_break_game, rb_attract_by_recommend_game, rb_attract_by_other;
    private EditText edt_more_advice;

    /**
     * Each answer stays null until its group or box first reports a choice; the submit checks
     * treat null and "" the same through TextUtils.isEmpty.
     */
    private String sexStr, ageStr, downGameForm, getSybFrom, viewEvaluate, contentEvaluate, usualBug;
    private String wywState, h5State, yxjState, atState, noAwardState;
    /**
     * These hold the comma-joined labels of the checked boxes and fall back to "" once the last
     * box of their question is unchecked, which the submit check again counts as unanswered.
     */
    private String downImportencePoint, sybOptimizePoint, sybNeedAdd;
    private String moreAdvice;

    @Override
    protected int getLayoutId() {
        // Every id looked up in initListener must exist in this layout, or setting its listener
        // throws a NullPointerException.
        return R.layout.activity_questionnaire_survey;
    }

    @Override
    protected void initView() {
        // Each cast requires the view under that id to be of the cast type; a mismatch throws
        // ClassCastException while the screen is being set up.
        rb_sex_man = (RadioButton)findViewById(R.id.rb_sex_man);
        rb_sex_woman = (RadioButton)findViewById(R.id.rb_sex_woman);
        rb_age_young = (RadioButton)findViewById(R.id.rb_age_young);
        rb_age_puber = (RadioButton)findViewById(R.id.rb_age_puber);
        rb_age_winkly = (RadioButton)findViewById(R.id.rb_age_wrinkly);
        rb_age_old = (RadioButton)findViewById(R.id.rb_age_other);
        rb_downgame_by_shop = (RadioButton)findViewById(R.id.rb_downgame_shop);
        rb_downgame_by_browser = (RadioButton)findViewById(R.id.rb_downgame_browser);
        rb_downgame_by_syb = (RadioButton)findViewById(R.id.rb_downgame_syb);
        rb_download_by_other = (RadioButton)findViewById(R.id.rb_downgame_other);
        rb_from_shop = (RadioButton)findViewById(R.id.rb_from_shop);
        rb_from_wx = (RadioButton)findViewById(R.id.rb_from_wx);
        rb_from_friends = (RadioButton)findViewById(R.id.rb_from_friends);
        rb_from_qqgroup = (RadioButton)findViewById(R.id.rb_from_qqgroup);
        rb_view_good = (RadioButton)findViewById(R.id.rb_view_good);
        rb_view_ok = (RadioButton)findViewById(R.id.rb_view_ok);
        rb_view_normal = (RadioButton)findViewById(R.id.rb_view_normal);
        rb_view_bad = (RadioButton)findViewById(R.id.rb_view_bad);
        rb_content_good = (RadioButton)findViewById(R.id.rb_content_good);
        rb_content_ok = (RadioButton)findViewById(R.id.rb_content_ok);
        rb_content_normal = (RadioButton)findViewById(R.id.rb_content_normal);
        rb_content_bad = (RadioButton)findViewById(R.id.rb_content_bad);
        // Although these ids share the prefix of the radio buttons, the views behind them must be
        // CheckBox instances for these casts to succeed.
        cb_down_slow = (CheckBox) findViewById(R.id.rb_down_slow);
        cb_game_version_slow = (CheckBox)findViewById(R.id.rb_game_version);
        cb_install_fail = (CheckBox)findViewById(R.id.rb_install_fail);
        cb_no_good_game = (CheckBox)findViewById(R.id.rb_no_good_game);
        cb_resource_miss = (CheckBox)findViewById(R.id.rb_resource_miss);
        rb_wyw_has = (RadioButton)findViewById(R.id.rb_wyw_has);
        rb_wyw_never = (RadioButton)findViewById(R.id.rb_wyw_never);
        rb_wyw_dont_know = (RadioButton)findViewById(R.id.rb_wyw_dont_konw);
        rb_h5_good = (RadioButton)findViewById(R.id.rb_h5_ok);
        rb_h5_not_good = (RadioButton)findViewById(R.id.rb_h5_not_good);
        rb_h5_never = (RadioButton)findViewById(R.id.rb_h5_never);
        rb_h5_first_look = (RadioButton)findViewById(R.id.rb_h5_fist_look);
        rb_yyj_has = (RadioButton)findViewById(R.id.rb_yyj_has);
        rb_yyj_never = (RadioButton)findViewById(R.id.rb_yyj_never);
        rb_yyj_dont_know = (RadioButton)findViewById(R.id.rb_yyj_dont_konw);
        rb_at_has = (RadioButton)findViewById(R.id.rb_at_has);
        rb_at_never = (RadioButton)findViewById(R.id.rb_at_never);
        rb_at_dont_know = (RadioButton)findViewById(R.id.rb_at_dont_konw);
        rb_no_award_use = (RadioButton)findViewById(R.id.rb_no_award_use);
        rb_no_award_uninstall = (RadioButton)findViewById(R.id.rb_no_award_uninstall);
        cb_down_importance_rich = (CheckBox)findViewById(R.id.rb_important_rich);
        cb_important_no_virus = (CheckBox)findViewById(R.id.rb_important_no_virus);
        cb_important_interact = (CheckBox)findViewById(R.id.rb_important_interact);
        cb_important_update_quick = (CheckBox)findViewById(R.id.rb_important_update_quick);
        cb_important_view_concise = (CheckBox)findViewById(R.id.rb_important_view_concise);
        cb_important_good_wanlkthrough = (CheckBox)findViewById(R.id.rb_important_good_wanlkthrough);
        cb_important_much_welfare = (CheckBox)findViewById(R.id.rb_important_much_welfare);
        cb_optimize_bug = (CheckBox)findViewById(R.id.rb_much_bug);
        cb_feedback_slow = (CheckBox)findViewById(R.id.rb_feedback_slow);
        cb_find_difficult = (CheckBox)findViewById(R.id.rb_find_difficult);
        cb_game_not_down = (CheckBox)findViewById(R.id.rb_game_not_down);
        cb_view_chaos = (CheckBox)findViewById(R.id.rb_view_chaos);
        rb_attract_by_test_game = (RadioButton)findViewById(R.id.rb_attract_by_test_game);
        rb_attract_by_break_game = (RadioButton)findViewById(R.id.rb_attract_by_break_game);
        rb_attract_by_recommend_game = (RadioButton)findViewById(R.id.rb_attract_by_recommend_game);
        rb_attract_by_other = (RadioButton)findViewById(R.id.rb_attract_by_other);
        edt_more_advice = (EditText)findViewById(R.id.edt_other_advice);
    }

    /**
     * Nothing is loaded here, so every answer starts out null and comes only from user input.
     */
    @Override
    protected void initData() {
    }

    /**
     * Reads check boxes and the text field that initView stored, so initView must have run first
     * or the first setOnClickListener call throws a NullPointerException.
     */
    @Override
    protected void initListener() {
        ((RadioGroup)findViewById(R.id.rg_sex)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the newly checked button. A clearCheck on the group
                // reports -1, which matches no case, so sexStr keeps its previous label. A switch
                // on R.id values compiles only while those fields are constant expressions.
                switch (checkedId){
                    case R.id.rb_sex_man:
                        sexStr = "男";
                        break;
                    case R.id.rb_sex_woman:
                        sexStr = "女";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_age)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question two; a later choice overwrites ageStr, so only the most recent
                // selection in the group is kept.
                switch (checkedId){
                    case R.id.rb_age_young:
                        ageStr = "少年";
                        break;
                    case R.id.rb_age_puber:
                        ageStr = "青年";
                        break;
                    case R.id.rb_age_wrinkly:
                        ageStr = "壮年";
                        break;
                    case R.id.rb_age_other:
                        ageStr = "更多";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.down_game_from)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question three; the field name is used as it stands and is the one the third
                // submit check reads.
                switch (checkedId){
                    case R.id.rb_downgame_shop:
                        downGameForm = "应用商店";
                        break;
                    case R.id.rb_downgame_browser:
                        downGameForm = "浏览器";
                        break;
                    case R.id.rb_downgame_syb:
                        downGameForm = "网侠手游宝";
                        break;
                    case R.id.rb_downgame_other:
                        downGameForm = "我不玩游戏";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_down_syb_from)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question four; ids not listed here leave getSybFrom untouched.
                switch (checkedId){
                    case R.id.rb_from_shop:
                        getSybFrom = "各大应用商店";
                        break;
                    case R.id.rb_from_wx:
                        getSybFrom = "网侠手机站推荐";
                        break;
                    case R.id.rb_from_friends:
                        getSybFrom = "朋友邀请";
                        break;
                    case R.id.rb_from_qqgroup:
                        getSybFrom = "QQ群下载";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rb_view_evaluate)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question five. The content group below reuses the same four labels, so
                // viewEvaluate and contentEvaluate can hold equal strings while coming from
                // different groups.
                switch (checkedId){
                    case R.id.rb_view_good:
                        viewEvaluate = "很好";
                        break;
                    case R.id.rb_view_ok:
                        viewEvaluate = "还不错";
                        break;
                    case R.id.rb_view_normal:
                        viewEvaluate = "一般";
                        break;
                    case R.id.rb_view_bad:
                        viewEvaluate = "很差";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_content_evaluate)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question six, mapped the same way as question five.
                switch (checkedId){
                    case R.id.rb_content_good:
                        contentEvaluate = "很好";
                        break;
                    case R.id.rb_content_ok:
                        contentEvaluate = "还不错";
                        break;
                    case R.id.rb_content_normal:
                        contentEvaluate = "一般";
                        break;
                    case R.id.rb_content_bad:
                        contentEvaluate = "很差";
                        break;
                }
            }
        });

        // Question seven uses click listeners, which fire only on user taps; a programmatic
        // setChecked on these boxes would not refresh usualBug, unlike the change listeners used
        // for questions thirteen and fourteen.
        cb_down_slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the whole answer from all five boxes, so unchecking the only checked
                // box sets usualBug to "" and the seventh submit check fails again.
                usualBug = checkedText(cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss);
            }
        });

        cb_game_version_slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same five boxes in the same order: tapping cb_resource_miss and then
                // cb_down_slow still puts cb_down_slow's label first.
                usualBug = checkedText(cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss);
            }
        });

        cb_install_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usualBug = checkedText(cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss);
            }
        });


        cb_no_good_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usualBug = checkedText(cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss);
            }
        });

        cb_resource_miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usualBug = checkedText(cb_down_slow, cb_game_version_slow, cb_install_fail, cb_no_good_game, cb_resource_miss);
            }
        });

        ((RadioGroup)findViewById(R.id.rg_wyw_state)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question eight; three choices, each stored as a fixed label.
                switch (checkedId){
                    case R.id.rb_wyw_has:
                        wywState = "体验过";
                        break;
                    case R.id.rb_wyw_never:
                        wywState = "没玩过";
                        break;
                    case R.id.rb_wyw_dont_konw:
                        wywState = "不知道";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_h5_state)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question nine has four choices; the stored label comes from the checked id,
                // whatever the button's own text says.
                switch (checkedId){
                    case R.id.rb_h5_ok:
                        h5State = "体验过";
                        break;
                    case R.id.rb_h5_not_good:
                        h5State = "还行";
                        break;
                    case R.id.rb_h5_never:
                        h5State = "没玩过";
                        break;
                    case R.id.rb_h5_fist_look:
                        h5State = "不知道";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_yyj_state)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question ten; the field is named yxjState while the views use yyj, and the tenth
                // submit check reads yxjState.
                switch (checkedId){
                    case R.id.rb_yyj_has:
                        yxjState = "体验过";
                        break;
                    case R.id.rb_yyj_never:
                        yxjState = "没用过";
                        break;
                    case R.id.rb_yyj_dont_konw:
                        yxjState = "不知道";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_at_state)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question eleven, with the same three-way mapping as question ten.
                switch (checkedId){
                    case R.id.rb_at_has:
                        atState = "体验过";
                        break;
                    case R.id.rb_at_never:
                        atState = "没用过";
                        break;
                    case R.id.rb_at_dont_konw:
                        atState = "不知道";
                        break;
                }
            }
        });

        ((RadioGroup)findViewById(R.id.rg_no_award_state)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question twelve offers only two choices, so noAwardState holds one of two labels
                // once answered.
                switch (checkedId){
                    case R.id.rb_no_award_use:
                        noAwardState = "继续使用";
                        break;
                    case R.id.rb_no_award_uninstall:
                        noAwardState = "卸载";
                        break;
                }
            }
        });

        // Change listeners fire on taps and also on any setChecked call that changes a box's
        // state, so downImportencePoint follows programmatic changes too.
        cb_down_importance_rich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rebuilds from all seven boxes; with only the first and the last checked, the
                // value is those two labels joined by a single comma.
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });
        cb_important_no_virus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });
        cb_important_interact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });
        cb_important_update_quick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });
        cb_important_view_concise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });
        cb_important_good_wanlkthrough.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });

        cb_important_much_welfare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downImportencePoint = checkedText(cb_down_importance_rich, cb_important_no_virus, cb_important_interact, cb_important_update_quick, cb_important_view_concise, cb_important_good_wanlkthrough, cb_important_much_welfare);
            }
        });

        // Question fourteen, handled like question thirteen but over its own five boxes.
        cb_optimize_bug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For example, with cb_feedback_slow and cb_view_chaos checked, the result is
                // their labels in that order with one comma between them.
                sybOptimizePoint = checkedText(cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos);
            }
        });

        cb_feedback_slow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sybOptimizePoint = checkedText(cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos);
            }
        });

        cb_find_difficult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sybOptimizePoint = checkedText(cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos);
            }
        });

        cb_game_not_down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sybOptimizePoint = checkedText(cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos);
            }
        });

        cb_view_chaos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sybOptimizePoint = checkedText(cb_optimize_bug, cb_feedback_slow, cb_find_difficult, cb_game_not_down, cb_view_chaos);
            }
        });

        ((RadioGroup)findViewById(R.id.rg_wish_add_function)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Question fifteen; unlike questions thirteen and fourteen, this one is single
                // choice even though its field is named like theirs.
                switch (checkedId){
                    case R.id.rb_attract_by_test_game:
                        sybNeedAdd = "测试游戏不封档";
                        break;
                    case R.id.rb_attract_by_break_game:
                        sybNeedAdd = "大量破解游戏";
                        break;
                    case R.id.rb_attract_by_recommend_game:
                        sybNeedAdd = "推荐个人喜欢的游戏";
                        break;
                    case R.id.rb_attract_by_other:
                        sybNeedAdd = "其他";
                        break;
                }
            }
        });

        moreAdvice = edt_more_advice.getText().toString();

        // finish() closes the screen, and the answer fields, which live only in this instance, go
        // with it.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs the fifteen checks in survey order each time the button is tapped.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else-if chain stops at the first unanswered question, so one tap shows at
                // most one toast. For example, with sex and age chosen but downGameForm still
                // null, only the question-three message appears.
                if (TextUtils.isEmpty(sexStr)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第一项未选择，请选择性别", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(ageStr)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第二项未选择，请选择年龄", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(downGameForm)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第三项未选择，请选择游戏下载来源", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(getSybFrom)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第四项未选择，请选择手游宝下载来源", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(viewEvaluate)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第五项未选择，请选择手游宝界面评价", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(contentEvaluate)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第六项未选择，请选择手游宝内容评价", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(usualBug)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第七项未选择，请选择手游宝常见问题", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(wywState)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第八项未选择，请选择对说一说的认识", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(h5State)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第九项未选择，请选择对H5游戏的认识", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(yxjState)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十项未选择，请选择对游戏集的认识", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(atState)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十一项未选择，请选择对@的认识", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(noAwardState)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十二项未选择，请选择没有奖励的手游宝看法", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(downImportencePoint)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十三项未选择，请选择游戏下载类的重要点", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(sybOptimizePoint)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十四项未选择，请选择手游宝需要优化的地方", Toast.LENGTH_SHORT);
                }else if (TextUtils.isEmpty(sybNeedAdd)){
                    MyToast.showToast(QuestionnaireSurveyActivity.this, "第十五项未选择，请选择手游宝需要新增的功能", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 多选项的答案:选中的各项文字,以逗号隔开;一项未选时为空
     */
    private String checkedText(CheckBox... boxes) {
        // A fresh builder on each call means no text carries over between calls or between
        // questions.
        StringBuilder text = new StringBuilder();
        // Boxes are visited in argument order; with no boxes passed, the loop never runs and the
        // result is "".
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                // A comma goes before every label except the first one appended. With boxes A
                // unchecked and B and C checked, the builder holds "B" and then "B,C". The label
                // is the box's current text, so changing that text in the layout changes the
                // stored answer.
                text.append(text.length() > 0 ? "," : "").append(box.getText());
            }
        }
        // Returns "" rather than null when nothing is checked, which the submit checks treat as
        // unanswered.
        return text.toString();
    }
}
