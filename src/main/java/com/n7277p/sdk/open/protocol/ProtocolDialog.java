/*
 * Asks the user to accept the privacy policy and user agreement before the game starts.
 * Construction wires the buttons in initView, then initData turns two fixed character ranges of a
 * string resource into bold, orange, underlined links that open ProtocolDetailDialog. Accepting
 * stores true under GlobalConfig.agreeKey and calls onAgree, while declining only calls
 * onDisAgree; both then dismiss the dialog.
 */
package com.n7277p.sdk.open.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.PreferenceHelper;
import com.velraria.sdk.GlobalConfig;

public class ProtocolDialog extends BaseDialog {

    private TextView mTvPermissionStatement;
    /**
     * Assigned only after the base constructor returns, so it is null while initView and initData
     * run; it is read only later, inside click handlers.
     */
    private final AgreementCallBack mAgreementCallBack;

    public ProtocolDialog(Context context, AgreementCallBack agreementCallBack) {
        super(context);
        this.mAgreementCallBack = agreementCallBack;
    }

    /**
     * Opens a new detail dialog on top of this one on each tap; 1001 shows the privacy policy and
     * 1002 the user agreement.
     */
    private void showAgreementDialog(int type) { // 隐私政策 ||| 用户协议
        ProtocolDetailDialog dialog = new ProtocolDetailDialog(mContext);
        dialog.setType(type);
        dialog.show();
    }

    @Override
    public void initData() {
        String packageName = mContext.getPackageName();
        // The string is looked up by name in the app's package at run time, so a string resource
        // named n7277p_permission_desc must exist.
        int resId = mContext.getResources().getIdentifier("n7277p_permission_desc", "string", packageName);
        String text = mContext.getResources().getString(resId);


        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        // 隐私政策点击事件
        ClickableSpan privacyClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementDialog(1001);
            }
        };
        ClickableSpan userClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreementDialog(1002);
            }
        };
        // Offsets are character indices into the resource text with an exclusive end: characters
        // 65 to 70 open the privacy policy and 72 to 77 the user agreement. The text must be at
        // least 78 characters long or setSpan throws, and changing the wording moves the links off
        // their words.
        spannableString.setSpan(privacyClickable, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userClickable, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan already underlines its range. These spans override updateDrawState without
        // calling super, so they add only the orange color and no underline of their own.
        UnderlineSpan privacySpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        UnderlineSpan userSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        spannableString.setSpan(privacySpan, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userSpan, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Separate StyleSpan objects are needed, because setting the same span object again moves
        // it instead of adding a second range.
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan1, 65, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan2, 72, 78, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPermissionStatement.setText(spannableString);
    }

    @Override
    public void initView() {
        mTvPermissionStatement = mContentView.findViewById(AndroidUtils.getResourceId(mContext, "id", "all_permission_desc"));
        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight hides the selection color that would flash on the tapped link.
        mTvPermissionStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPermissionStatement.setHighlightColor(Color.TRANSPARENT);
        Button btnDisagree = findViewById(AndroidUtils.getResourceId(mContext, "id", "btn_disagree"));
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing here, so the flag is not set to true by this button.
                mAgreementCallBack.onDisAgree();
                dismiss();
            }
        });
        Button btnAgree = findViewById(AndroidUtils.getResourceId(mContext, "id", "btn_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before onAgree runs; SplashActivity reads this key on later
                // launches and goes straight to the game when it is true.
                PreferenceHelper.getInstance().setBoolean(GlobalConfig.agreeKey, true);
                mAgreementCallBack.onAgree();
                dismiss();
            }
        });
    }

    @Override
    public String layoutName() {
        return "n7277p_dialog_protocol_desc";
    }


    public interface AgreementCallBack {

        void onAgree();

        void onDisAgree();
    }
}
