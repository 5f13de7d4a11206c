/*
 * Builds the floating customer-service panel. The constructor inflates its layout and finds the
 * list and the close button. loadServices later fills the list from the account's service_info,
 * and the close button forwards to whatever OnActionListener is set when it is clicked. Because
 * the click handler reads the listener field at click time, the listener may be set after
 * construction, and a click with none set does nothing.
 */
package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltano.bn.bnfloat.adapter.ServiceListAdapter;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.UIManager;

public final class FloatCusserDefaultLayout {

    private Context context;
    private View view;

    private ImageView closeButton;
    private ListView serviceList;
    private ServiceListAdapter serviceAdapter;

    public FloatCusserDefaultLayout(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the caller must add getView() to a container itself.
        view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.bnFloatCusser), null);
        serviceList = (ListView) view.findViewById(UIManager.getID(context, BnR.IdRes.bnRvContent));
        closeButton = (ImageView) view.findViewById(UIManager.getID(context, BnR.IdRes.yhIvClose));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    /**
     * 初始化服务列表数据
     */
    public final void loadServices() {
        // Without account info no adapter is created and the list keeps whatever adapter it had;
        // each call with account info builds a new adapter.
        if (BnSdkData.getInstance().getAccountInfo() != null) {
            serviceAdapter = new ServiceListAdapter(context, BnSdkData.getInstance().getAccountInfo().service_info, serviceList);
            serviceList.setAdapter(serviceAdapter);
        }
    }

    /**
     * 获取客服中心根视图
     */
    public final View getView() {
        return view;
    }

    private OnActionListener listener;

    public final void setOnActionListener(OnActionListener listen) {
        this.listener = listen;
    }

   public interface OnActionListener{
        /**
         * 关闭悬浮客服中心
         */
        void close();
    }

}
