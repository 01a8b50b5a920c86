/*
 * Attaches a watcher that trims an EditText's text toward a money amount after each edit: no
 * leading dot, at most two decimals, and no leading zero before a digit. Each rule removes a
 * single character and returns. Editing the Editable fires the watcher again, so repeated passes
 * continue until the text satisfies every rule.
 */
package com.quavoria.ddvideo.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 编辑框事件监听
 */
public class EditTextUtils {

    /**
     * 金额输入框限制
     * @param editText
     */
    public static void addTextMoneyListener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) return;
                String temp = s.toString();
                int posDot = temp.length();
                int posPoi = temp.indexOf(".");
                if (posPoi >= 0) {
                    if (posPoi == 0) {
                        // A leading dot is rejected by dropping the last character, so typing "."
                        // into an empty field leaves it empty.
                        s.delete(posDot - 1, posDot);
                        return;
                    }

                    // posDot holds the length, so this counts the digits after the dot. For
                    // "12.345", 6-2-1 = 3, so index 5 is deleted, leaving "12.34".
                    if (posDot - posPoi - 1 > 2) {
                        s.delete(posPoi + 3, posPoi + 4);
                        return;
                    }
                }

                // "05" has length 2 and starts with "0" but not "0.", so its last character is
                // removed, leaving "0". A lone "0" passes.
                if(posDot> 1 && temp.startsWith("0") && !temp.startsWith("0.")){
                    s.delete(posDot - 1, posDot);
                    return;
                }
            }
        });
    }

}
