/*
 * Binds one customer-service contact entry to a list row and runs that row's contact action when
 * its button is tapped. initView looks up the five child views through UIManager and must run
 * before setData, which writes into those fields. setData casts the item to
 * AccountInfoEntity.ServiceInfo, shows or hides the description and value according to emptiness,
 * picks the button label and icon from the type code, and attaches a listener that passes the same
 * entry to handleServiceClick. That method dispatches by type to opening a QQ link, dialing
 * through BnIntentUtils, or copying the account and launching WeChat; bindServiceInfo and
 * bindActionByType hold the same binding steps split into separate methods.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.utils.BnIntentUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Row holder for a ServiceInfo entry; setData sets each visibility in both branches, so a later
 * setData call on the same holder fully overwrites the state left by an earlier one.
 */
public final class ServiceInfoViewHolder extends BnListViewHolder {
    private ImageView iconView;//图标
    private TextView nameText;//名称
    private TextView descText;//描述，可为空
    private TextView valueText;//值，可为空
    private Button actionButton;//操作按钮

    /**
     * 创建列表 ViewHolder
     * @param context context
     * @param layoutId layout
     * @param rootView rootView
     */
    public ServiceInfoViewHolder(Context context, int layoutId, ViewGroup rootView) {
        super(context, layoutId, rootView);
    }

    /**
     * 初始化 view
     */
    @Override
    public final void initView() {
        // Ids are resolved at runtime by name through UIManager; if the inflated layout lacks one
        // of these views, findViewById returns null and the first setData call fails on that
        // field.
        iconView = (ImageView) itemView.findViewById(UIManager.getID(context, BnR.IdRes.bnIvHeader));
        nameText = (TextView) itemView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvTitle));
        descText = (TextView) itemView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvContent));
        valueText = (TextView) itemView.findViewById(UIManager.getID(context, BnR.IdRes.bnTvContact));
        actionButton = (Button) itemView.findViewById(UIManager.getID(context, BnR.IdRes.bnBtnContact));
    }

    /**
     * 设置数据
     * @param data 数据
     */
    @Override
    public final void setData(final Object data) {
        // Any other item type throws ClassCastException here; info is final so the click listener
        // below can capture this exact entry.
        final AccountInfoEntity.ServiceInfo info = (AccountInfoEntity.ServiceInfo) data;

        nameText.setText(info.name);

        //设置description
        if (StringUtils.isEmpty(info.desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(info.value)) {
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
        }

        // Text is set even when the view is hidden, so an empty or null value just leaves a GONE
        // view with no visible text.
        descText.setText(info.desc);
        valueText.setText(info.value);

        // The type is matched as a string code, so a null type throws NullPointerException and any
        // unknown code hides the button and shows the generic icon; for example, type "2" shows
        // the dial label with the telephone icon.
        switch (info.type) {
            case "1": //QQ
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerQq));
                break;
            case "2": //电话
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerTel));
                break;
            case "3": //微信
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝账号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerWx));
                break;
            default: //其他
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnFloatPeoper));
                break;
        }

        //点击按钮
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleServiceClick(info);
            }
        });
    }

    /**
     * 绑定客服信息到客服项视图
     */
    private void bindServiceInfo(final AccountInfoEntity.ServiceInfo serviceInfo) {
        // Same steps as setData, with the type switch moved into bindActionByType and the listener
        // written as a lambda.
        nameText.setText(serviceInfo.name);

        // 描述为空隐藏，不为空显示
        if (StringUtils.isEmpty(serviceInfo.desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
        }

        // 值为空隐藏，不为空显示
        if (StringUtils.isEmpty(serviceInfo.value)) {
            valueText.setVisibility(View.GONE);
        } else {
            valueText.setVisibility(View.VISIBLE);
        }

        descText.setText(serviceInfo.desc);
        valueText.setText(serviceInfo.value);

        // 绑定按钮和点击事件
        bindActionByType(serviceInfo.type);
        actionButton.setOnClickListener(v -> handleServiceClick(serviceInfo));
    }

    /**
     * 根据类型绑定按钮文字和图标
     */
    private void bindActionByType(String type) {
        switch (type) {
            case "1": // QQ
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerQq));
                break;
            case "2": // 电话
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerTel));
                break;
            case "3": // 微信
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝账号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnCustomerWx));
                break;
            default:  // 其他
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnFloatPeoper));
                break;
        }
    }

    /**
     * 处理客服项点击事件
     */
    private void handleServiceClick(AccountInfoEntity.ServiceInfo serviceInfo) {
        String type = serviceInfo.type;
        String link = serviceInfo.link;
        String value = serviceInfo.value;

        // Uses the same type codes as the binding switch: type "1" opens link and uses value only
        // as fallback text, types "2" and "3" use value as the number or account, and other codes
        // do nothing, matching their hidden button.
        switch (type) {
            case "1": // QQ
                openQqChat(link, value);
                break;
            case "2": // 电话
                BnIntentUtils.intentTel(context, value);
                break;
            case "3": // 微信
                copyWechatAccount(value);
                break;
            default:
                break;
        }
    }

    /**
     * 打开QQ聊天
     */
    private void openQqChat(String link, String qqNumber) {
        // Only an Activity context launches the link; a non-Activity context, or an exception from
        // the check or the launch, falls through to the final toast that shows the QQ number for
        // manual contact.
        try {
            if (context instanceof Activity) {
                if (BnIntentUtils.hasQQ(context)) {
                    // 使用QQ链接跳转
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    return;
                } else {
                    ToastUtils.show("请安装QQ客户端");
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ToastUtils.show("跳转QQ错误，请自行联系QQ：" + qqNumber);
    }

    /**
     * 复制微信账号并打开微信
     */
    private void copyWechatAccount(String wechatNumber) {
        // With a non-Activity context this method does nothing, not even a toast.
        if (context instanceof Activity) {
            try {
                // 复制微信号到剪贴板
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", wechatNumber);
                if (clipData != null && cm != null) {
                    cm.setPrimaryClip(clipData);
                }
                ToastUtils.show("公众号已复制");
            } catch (Exception e) {
                ToastUtils.show("获取微信号错误，请自行联系微信：" + wechatNumber);
                e.printStackTrace();
                // Returning here skips the launch, so WeChat is opened only after the copy step
                // has completed without an exception.
                return;
            }

            try {
                if (BnIntentUtils.hasWX(context)) {
                    // 跳转到微信
                    Intent intent = new Intent();
                    // An explicit component targets WeChat's launcher activity, and
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    context.startActivity(intent);
                } else {
                    ToastUtils.show("请安装微信客户端");
                }
            } catch (Exception ex) {
                // A failed launch still leaves the copied account on the clipboard; the toast
                // repeats it for manual contact.
                ToastUtils.show("跳转微信号错误，请自行联系微信：" + wechatNumber);
                ex.printStackTrace();
            }
        }
    }
}
