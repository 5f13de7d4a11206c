/*
 * Shows the given text as a long toast pinned near the top of the screen, using a tips layout
 * looked up by resource name; null or empty text shows nothing.
 */
package com.jaltano.bn.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public class BnLoginSuccessTipsToast {

    public void show(Context mContext, String tipText, long mLoginTime) {
        //弹出用户进入
        final Toast toast = new Toast(mContext.getApplicationContext());
        View tipRoot = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, BnR.LayoutRes.yhDialogFragmentTips),null);
        TextView yhTv = (TextView) tipRoot.findViewById(UIManager.getID(mContext, BnR.IdRes.yhTv));
        if(!StringUtils.isEmpty(tipText)){
            yhTv.setText(tipText);
            toast.setView(tipRoot);
            toast.setDuration(Toast.LENGTH_LONG);
            // Gravity.TOP with a y offset of 36 pixels places the toast just below the top edge.
            toast.setGravity(Gravity.TOP,0, 36);
            ToastUtils.show(toast);
        }
    }
}
