/*
 * Stateless string helpers: phone masking, a numeric-format check, digit extraction, appending the
 * stored token to a URL, copying text to the clipboard with a toast, and regex-based colouring.
 * addToken reads the token through SharePre. copyText is the clipboard path that ShareUtil and
 * UrlTransformPddUtil use, and it reports through ToastUtil.showBigText. phone, number and url
 * must be non-null, because they are dereferenced or matched directly.
 */
package com.quavoria.ddvideo.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 号码中间四位****代替
     */
    public static String getFormattedPhone(String phone) {
        // A digit is masked when at least three digits come before it and four after, so
        // "12345678901" becomes "123****8901". Longer digit runs have more digits masked.
        return phone.trim().replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*");
    }

    /**
     * 是否是数字
     */
    public static boolean isNumeric(String number) {
        // Accepts a non-negative value with no leading zero and at most two decimals, or a value
        // between zero and one written as 0.x or 0.xx. For example, "12.5", "0.05" and "0" match,
        // while "012", "0.0" and "-1" do not.
        Pattern pattern = Pattern.compile("^(([1-9]\\d*)(\\.\\d{1,2})?|0\\.([1-9]|\\d[1-9])|0)$");
        Matcher isNum = pattern.matcher(number);
        return isNum.matches();
    }

    /**
     * 提取数字
     */
    public static String getStringNumber(String number) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher isNum = pattern.matcher(number);
        // Only the first run of digits is returned, so "ab12cd34" gives "12", and a string with no
        // digits gives "".
        return isNum.find() ? isNum.group() : "";
    }

    /**
     * 给url添加上token
     */
    public static String addToken(Context context, String url) {
        // The separator depends on whether a query string already exists: "a?b=1" becomes
        // "a?b=1&token=T&from=android". The token is appended without URL encoding.
        if (url.contains("?")) {
            return url + "&token=" + SharePre.getInstance(context).getValue("token_id", "") + "&from=android";
        } else {
            return url + "?token=" + SharePre.getInstance(context).getValue("token_id", "") + "&from=android";
        }
    }

    /**
     * 复制文本
     *
     * @param copyText     复制文本
     * @param skipText     提示文案
     */
    public static void copyText(Activity activity, String copyText, String skipText) {
        if (!TextUtils.isEmpty(copyText)) {
            //获得剪贴板管理器
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText("copy", copyText));
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyText);
            }
            // The toast appears only after a copy and only when a message is given, so an empty
            // copyText produces neither a copy nor a toast.
            if (!TextUtils.isEmpty(skipText)) {
                ToastUtil.showBigText(activity, skipText);
            }
        }
    }


    /**
     * 标记字符串中指定正则的文字颜色
     *
     * @param keyString 输入文案
     * @param regular   正则表达式
     */
    public static SpannableString markerText(String keyString, String regular, String colorString) {
        // Any exception, such as an invalid regex or colour string, returns the uncoloured text
        // instead. The colour is parsed inside the loop, so a bad colour only fails once there is
        // a match.
        try {
            if (!TextUtils.isEmpty(keyString)) {
                SpannableString word = new SpannableString(keyString);
                Pattern p = Pattern.compile(regular);
                Matcher m = p.matcher(word);
                // Each non-overlapping match gets its own span.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    word.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return word;
            }
            return new SpannableString("");
        } catch (Exception e) {
            if (!TextUtils.isEmpty(keyString)) {
                return new SpannableString(keyString);
            } else {
                return new SpannableString("");
            }
        }
    }

}
