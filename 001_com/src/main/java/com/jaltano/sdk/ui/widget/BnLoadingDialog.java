/*
 * A process-wide loading indicator that wraps a single BnLoadingDialogFragment. show adds the
 * fragment to the given Activity, but its content stays hidden for 500 ms, so a dismiss within
 * that time means nothing is ever seen. showState changes only through the fragment's show and
 * dismiss callbacks, and it guards both show and dismiss against repeated calls.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jaltano.sdk.statistics.BnLog;

/**
 * @Description: loading加载框
 */

public class BnLoadingDialog implements BnLoadingDialogFragment.OnDialogActionListener {

    private BnLoadingDialogFragment bnLoadingDialogFragment;
    public static BnLoadingDialog bnLoadingDialog;

    /**
     * True between a successful fragment show and its onDismiss; show and dismiss read this flag
     * instead of tracking their own calls.
     */
    private boolean showState = false;

    private BnLoadingDialog() {
        bnLoadingDialogFragment = BnLoadingDialogFragment.newInstance();
        bnLoadingDialogFragment.setOnDialogActionListener(this);
    }

    public static BnLoadingDialog getInstance() {
        if (null == bnLoadingDialog) {
            synchronized (BnLoadingDialog.class) {
                if (null == bnLoadingDialog) {
                    bnLoadingDialog = new BnLoadingDialog();
                }
            }
        }
        return bnLoadingDialog;
    }

    public void show(Context context, String hintContent) {
        if (null == bnLoadingDialogFragment) {
            return;
        }
        if(showState == true){
            return;
        }
        BnLog.easyLog("BnLoadingDialog", "loading will show");
        bnLoadingDialogFragment.setText(hintContent);
        // The context must be an Activity, because it is cast to reach its FragmentManager.
        bnLoadingDialogFragment.show(((Activity) context).getFragmentManager(), "loading_dialog");
        // 延迟显示内容，短时间内关闭则不显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showState) {
                    BnLog.easyLog("BnLoadingDialog", "show loading");
                    bnLoadingDialogFragment.lazyShowDialog();
                }
            }
        }, 500);

    }

    public void dismiss() {
        BnLog.easyLog("BnLoadingDialog", "loading will close " + (null != bnLoadingDialogFragment) + "   shownow:" + showState);
        if (null == bnLoadingDialogFragment) {
            return;
        }
        // Skipped when nothing is shown, so calling dismiss without a prior show does nothing.
        if (showState) {
            BnLog.easyLog("BnLoadingDialog", "close loading");
            bnLoadingDialogFragment.dismissDialog();
        }
    }

    @Override
    public void onDialogShow() {
        showState = true;
    }

    @Override
    public void onDialogDismiss() {
        showState = false;
    }

    public void setText(String hintContent) {
        if (null != bnLoadingDialogFragment) {
            bnLoadingDialogFragment.setText(hintContent);
        }
    }
}
