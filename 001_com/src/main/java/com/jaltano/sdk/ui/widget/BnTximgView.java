/*
 * Builds one item of a tab bar from an inflated layout holding an icon and a label, and reports
 * clicks on it to a ClickListener. The item knows its own position and the currently selected tab
 * index. setData draws it in the selected style when the two are equal and in the normal style
 * otherwise, and clicks on the already selected item are ignored. Callers set the tab before
 * calling setData, because setTab only stores the index and does not redraw.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.UIManager;

public class BnTximgView
{
    /**
     * Receives this item's position on click; it may stay null, in which case clicks do nothing.
     */
    private ClickListener clickListener;
    
    private View view;
    private ImageView iv;
    private TextView tv;
    
    /**
     * Index of the currently selected tab. It is 0 until setTab is called, so the item at position
     * 0 starts out drawn and treated as selected.
     */
    private int tab = 0;
    
    private Context context;
    
    /**
     * This item's own index, fixed at construction and compared against tab.
     */
    private int position;
    
    public BnTximgView(Context context, int position, ViewGroup group)
    {
        this.context = context;
        this.position = position;
        
        init(group);
    }
    
    /**
     * Inflates with attachToRoot false, so the view gets the group's layout params but is not
     * added to it; the caller adds getContentView() itself.
     */
    private void init(ViewGroup group)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(UIManager
            .getLayout(context, BnR.LayoutRes.bnVhTextimg),
            group,
            false);
        
        iv = view.findViewById(UIManager.getID(context, BnR.IdRes.bnIv));
        tv = view.findViewById(UIManager.getID(context, BnR.IdRes.bnTv));
        
        view.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // Both checks are needed: with no listener there is nowhere to report, and a click
                // on the selected item (position == tab) is dropped so reselecting it does
                // nothing.
                if (clickListener != null && position != tab)
                {
                    clickListener.click(position);
                }
            }
        });
    }
    
    /**
     * Stores the selected index only; the look changes on the next setData call.
     */
    public void setTab(int pos)
    {
        tab = pos;
    }
    
    public void setClickListener(ClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
    
    /**
     * Chooses label and icon from setting.id: "1" to "5" each map to one label, with the
     * S-prefixed drawable and yhBlue text when this item is selected and the N-prefixed drawable
     * and yhBlack text otherwise. For example, position 1, tab 1 and id "2" give 礼包 with
     * bnOsSGiftIcon in blue. Any other id leaves the view as it was, and a null id throws.
     */
    public void setData(InitEntity.FloatSetting setting)
    {
        if (setting.id.equals("1"))
        {
            // 账户
            tv.setText("账户");
            
            if (tab != position)
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsNUserCenterIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            }
            else
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsSUserCenterIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
            }
        }
        else if (setting.id.equals("2"))
        {
            // 礼包
            tv.setText("礼包");
            
            if (tab != position)
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsNGiftIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            }
            else
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsSGiftIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
            }
        }
        else if (setting.id.equals("3"))
        {
            // 官网
            tv.setText("官网");
            
            if (tab != position)
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsNActivityIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            }
            else
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsSActivityIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
            }
        }
        else if (setting.id.equals("4"))
        {
            // 论坛
            tv.setText("论坛");
            
            if (tab != position)
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsNForumIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            }
            else
            {
                iv.setImageResource(
                    UIManager.getDrawable(context, BnR.DrawableRes.bnOsSForumIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
            }
        }
        else if (setting.id.equals("5"))
        {
            // 客服
            tv.setText("客服");
            
            if (tab != position)
            {
                iv.setImageResource(UIManager
                    .getDrawable(context, BnR.DrawableRes.bnOsNCustomerServiceIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            }
            else
            {
                iv.setImageResource(UIManager
                    .getDrawable(context, BnR.DrawableRes.bnOsSCustomerServiceIcon));
                tv.setTextColor(context.getResources()
                    .getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
            }
        }
    }
    
    public View getContentView()
    {
        return view;
    }
    
    public interface ClickListener
    {
        void click(int pos);
    }
}
