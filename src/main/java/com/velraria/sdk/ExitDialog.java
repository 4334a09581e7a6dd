/*
 * Confirmation dialog for quitting the game. Its layout, style and button ids are resolved by name
 * at runtime, so renaming those resources breaks it. Cancel only closes the dialog; confirm closes
 * it and finishes the activity together with the activities below it in the same task.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public final class ExitDialog extends Dialog {

    private final Activity mActivity;

    public ExitDialog(Activity mActivity) {
        super(mActivity, AndroidUtils.getStyleId(mActivity, "N7277_DialogStyle"));
        this.mActivity = mActivity;

        // 加载布局
        View view = LayoutInflater.from(mActivity).inflate(AndroidUtils.getResourceId(this.mActivity, "layout",
                        "n7277p_dialog_exit"),
                null);
        setContentView(view);

        //  设置透明背景
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout draw its own frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        view.findViewById(AndroidUtils.getResourceId(this.mActivity, "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(AndroidUtils.getResourceId(this.mActivity, "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // finishAffinity ends this activity and those beneath it that share its affinity,
                // which closes the game's task.
                mActivity.finishAffinity();
            }
        });
    }
}
