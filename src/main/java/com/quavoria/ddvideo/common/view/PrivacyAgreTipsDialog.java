/*
 * Two-stage agreement dialog that cannot be closed with the back key or an outside tap. setStep
 * fills the title, body and button labels for step 1 or the firmer step 2, and records the step.
 * The body embeds two clickable links that open WebsiteActivity with the agreement URL. Agreeing
 * at either step dismisses and notifies the listener, refusing at step 1 switches the same dialog
 * to step 2, and refusing at step 2 dismisses and finishes the activity.
 */
package com.quavoria.ddvideo.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.http.UrlConstants;
import com.quavoria.ddvideo.module.common.ui.WebsiteActivity;

/**
 * 描述：用户协议与隐私政策弹窗 . <br>
 * 第1步不同意时进入第2步再次提示，第2步仍不同意则退出应用；同意后关闭并回调 . <br>
 */
public class PrivacyAgreTipsDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private TextView tv_title, tv_content, tv_btnLeft, tv_btnRight;
    private int mStep = 1;
    private OnDialogListener mOnDialogListener;

    public PrivacyAgreTipsDialog(Activity activity) {
        super(activity, R.style.common_dialog);
        mActivity = activity;
        // Both flags are off, so the two buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_privacy_agre_tips);
        getWindow().setGravity(Gravity.CENTER);
        tv_title = (TextView) findViewById(R.id.dialogPrivacy_tv_title);
        tv_content = (TextView) findViewById(R.id.dialogPrivacy_tv_content);
        tv_btnLeft = (TextView) findViewById(R.id.dialogPrivacy_tv_btnLeft);
        tv_btnRight = (TextView) findViewById(R.id.dialogPrivacy_tv_btnRight);
        // LinkMovementMethod routes taps on the body's ClickableSpans to their onClick; without it
        // the links render but do nothing.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_btnLeft.setOnClickListener(this);
        tv_btnRight.setOnClickListener(this);
    }

    /**
     * Any value other than 1 selects the step-2 text. The constructor sets no title or body text
     * itself; this method supplies them.
     */
    public PrivacyAgreTipsDialog setStep(int step) {
        mStep = step;
        // A new builder is made on each call, so switching to step 2 replaces the step-1 body
        // instead of appending to it.
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (1 == step) {
            tv_title.setText("用户协议与隐私政策");
            content.append("欢迎使用" + mActivity.getString(R.string.app_name) + "！我们非常重视您的个人信息和隐私保护。在使用我们的服务前，请您仔细阅读");
            appendLink(content, "《用户协议》", UrlConstants.PRIVACYAGRE_USER_URL);
            content.append("和");
            appendLink(content, "《隐私政策》", UrlConstants.PRIVACYAGRE_URL);
            content.append("，了解我们收集、使用信息的方式。点击“同意”即表示您已阅读并同意上述协议。");
            tv_btnLeft.setText("不同意");
            tv_btnRight.setText("同意");
        } else {
            tv_title.setText("温馨提示");
            content.append("您需要同意");
            appendLink(content, "《用户协议》", UrlConstants.PRIVACYAGRE_USER_URL);
            content.append("和");
            appendLink(content, "《隐私政策》", UrlConstants.PRIVACYAGRE_URL);
            content.append("后才能继续使用我们的服务。");
            tv_btnLeft.setText("不同意并退出");
            tv_btnRight.setText("同意并继续");
        }
        tv_content.setText(content);
        return this;
    }

    private void appendLink(SpannableStringBuilder builder, String text, final String url) {
        // start is taken before appending, so the span covers exactly the new text: with 30
        // characters already present, the 6-character title gets the span [30, 36).
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as the following "和", out of the
        // link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开网页页面 WebsiteActivity
                Intent intent = new Intent(mActivity, WebsiteActivity.class);
                mActivity.startActivity(intent.putExtra("url", url));
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        // The right button means agree in both steps.
        if (v.getId() == R.id.dialogPrivacy_tv_btnRight) {
            dismiss();
            if (mOnDialogListener != null) mOnDialogListener.onPrivacyAgreConfirm();
        } else if (1 == mStep) {
            // The dialog stays open, and setStep rewrites its text in place.
            setStep(2);
        } else {
            dismiss();
            // Dismissing first keeps the dialog from staying attached to the activity that is
            // finishing.
            mActivity.finish();
        }
    }

    public PrivacyAgreTipsDialog setOnDialogListener(OnDialogListener listener) {
        this.mOnDialogListener = listener;
        return this;
    }

    public interface OnDialogListener {
        void onPrivacyAgreConfirm();
    }
}
