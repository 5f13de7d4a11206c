/*
 * Shows a non-cancelable prompt with a message and one or two buttons, built once in the
 * constructor from an inflated layout wrapped in an AlertDialog. setData fills in the text and
 * chooses the one-button or two-button form, and OnClickListener receives the button taps. show
 * and dissmiss also push this object onto, and pop it from, the shared BnDialogFragmentManager
 * stack. That manager can close the dialog through onBnDialogDismiss under the tag "hint_dialog".
 */
package com.jaltano.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * @Description: 提示框
 */

public class BnHintDialog implements BnDialogFragmentManager.BnDialogFragment {

    private TextView tvConetnt;
    private Button btnLeft, btnRght;
    private Context context;
    private View contentView;
    private android.app.AlertDialog alertDialog;
    private OnClickListener onClickListener;


    public BnHintDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setView(contentView);
        alertDialog = builder.create();
        // Because it is not cancelable, the back key and outside touches cannot close it; only
        // dissmiss does, whether called directly or through onBnDialogDismiss.
        alertDialog.setCancelable(false);
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhDialogHint), null);
        tvConetnt = (TextView) contentView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvContent));
        btnLeft = (Button) contentView.findViewById(UIManager.getID(context, BnR.IdRes.yhBtnLeft));
        btnRght = (Button) contentView.findViewById(UIManager.getID(context, BnR.IdRes.yhBtnRight));
        // Taps only notify the listener. Neither button closes the dialog, so the listener has to
        // call dissmiss.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.clickLeft();
                }
            }
        });
        btnRght.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.clickRight();
                }
            }
        });
    }

    /**
     * 设置数据
     *
     * @param content
     * @param left
     * @param right
     */
    public void setData(String content, String left, String right) {
        tvConetnt.setText(content);
        btnLeft.setText(left);
        btnRght.setText(right);
        // Shows the left button again in case the two-argument setData hid it earlier on the same
        // instance.
        btnLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 设置数据
     *
     * @param content
     * @param right
     */
    public void setData(String content, String right) {
        tvConetnt.setText(content);
        btnRght.setText(right);
        btnLeft.setVisibility(View.GONE);
    }

    public void show() {
        if (null != alertDialog) {
            alertDialog.show();
            // The width is fixed at 350 dp converted to pixels and the height wraps the content.
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard.
            alertDialog.getWindow().setLayout(DisplayUtils.dp2px(context, 350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Every show pushes once and every dissmiss pops once, so the two calls must stay
            // paired to keep the manager's stack in step.
            BnDialogFragmentManager.getInstance().push(this);
        }
    }

    public void dissmiss() {
        if (null != alertDialog) {
            alertDialog.dismiss();
            BnDialogFragmentManager.getInstance().pop();
        }
    }

    public void setOnClickListener(OnClickListener onClickSenderListener) {
        this.onClickListener = onClickSenderListener;
    }

    @Override
    public void onBnDialogDismiss() {
        // A close driven by the manager goes through dissmiss, which also pops the manager's
        // stack.
        dissmiss();
    }

    @Override
    public String getBnDialogTag() {
        return "hint_dialog";
    }

    public interface OnClickListener {
        void clickLeft();

        void clickRight();
    }
}
