/*
 * Caps an EditText at a number of characters by watching every edit. After each change, text past
 * the limit is deleted and a toast is shown, and an optional counter view is refreshed to show
 * length/limit.
 */
package com.quaneza.hackhome.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 输入框字数限制
 */
public class EditTextNumLimitUtil {

    /**
     * Keeps the text to at most maxNum characters: extra input is cut off with a toast. When
     * numView is given it shows "typed/maxNum".
     */
    public static void editTextNumLimit(final Context context, final EditText editText, final TextView numView, final int maxNum) {
        if (numView != null) {
            // Shows the count for text already present, before any edit happens.
            numView.setText(editText.getText().length() + "/" + maxNum);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxNum) {
                    // Changing the Editable here fires afterTextChanged again; that pass finds the
                    // length equal to maxNum, so no second toast appears. Example: maxNum 10 and a
                    // 14-character paste removes characters 10 to 13, leaving 10/10.
                    s.delete(maxNum, s.length());
                    MyToast.showToast(context, "最多只能输入" + maxNum + "个字", Toast.LENGTH_SHORT);
                }
                if (numView != null) {
                    numView.setText(s.length() + "/" + maxNum);
                }
            }
        });
    }
}
