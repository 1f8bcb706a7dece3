/*
 * Fills the questionnaire one group of answers at a time and submits after each group. After each
 * submit it checks that the toast names the first unanswered item. No backend is started, and the
 * test watches only the toasts.
 */
package com.quaneza.hackhome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quaneza.hackhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 44: the mine tab's questionnaire refuses a submit while an item is unanswered, naming the
 * first one in question order, and takes a full one, multiple-choice items included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionnaireSurveyActivityTest {

    @Test
    public void unansweredItemsAreRefusedInOrder() {
        // The screen is built from a plain intent with no extras.
        Activity survey = Robolectric.buildActivity(QuestionnaireSurveyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionnaireSurveyActivity.class)).setup().get();
        survey.findViewById(R.id.btn_submit).performClick();
        // With nothing chosen, the refusal names the first item.
        assertEquals("第一项未选择，请选择性别", ShadowToast.getTextOfLatestToast());

        // These six answers cover items one to six, so the next refusal names item seven.
        int[] answers = {R.id.rb_sex_woman, R.id.rb_age_wrinkly, R.id.rb_downgame_syb, R.id.rb_from_friends,
                R.id.rb_view_ok, R.id.rb_content_good};
        for (int answer : answers) {
            survey.findViewById(answer).performClick();
        }
        survey.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第七项未选择"));

        // Changing an item that is already answered does not move the refusal, which still names
        // item seven.
        survey.findViewById(R.id.rb_sex_man).performClick();
        survey.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第七项未选择"));

        // After these seven answers, item fourteen is the first still open.
        int[] rest = {R.id.rb_install_fail, R.id.rb_wyw_has, R.id.rb_h5_ok, R.id.rb_yyj_has, R.id.rb_at_has,
                R.id.rb_no_award_use, R.id.rb_important_no_virus};
        for (int answer : rest) {
            survey.findViewById(answer).performClick();
        }
        survey.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("第十四项未选择"));

        // These two choices complete the questionnaire.
        survey.findViewById(R.id.rb_view_chaos).performClick();
        survey.findViewById(R.id.rb_attract_by_other).performClick();
        // Clearing the toasts means the count below reflects only the final submit.
        ShadowToast.reset();
        survey.findViewById(R.id.btn_submit).performClick();
        // A full form shows no toast at all, so there is no refusal.
        assertEquals("a full questionnaire is not refused", 0, ShadowToast.shownToastCount());
    }
}
