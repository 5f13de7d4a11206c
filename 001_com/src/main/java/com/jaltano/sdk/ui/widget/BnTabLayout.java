/*
 * A horizontal row of BnTximgView tabs built from init settings. setDat keeps only the non-null
 * entries with id "1" to "5", in their original order, and show creates one equally weighted child
 * per kept entry. A tap on a child comes back through click, which refreshes every child with the
 * selected tab and then tells OnSeleteListener.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.jaltano.sdk.entity.InitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 横向tab显示ImgTextStructure
 */

public class BnTabLayout extends LinearLayout implements BnTximgView.ClickListener {

    /**
     * Stored by every constructor; show() passes it to each child.
     */
    private Context context;
    private List<BnTximgView> childViews = new ArrayList<>();
    private List<InitEntity.FloatSetting> datas;
    private OnSeleteListener onSeleteListener;

    public BnTabLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BnTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BnTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setDat(List<InitEntity.FloatSetting> datas) {
        filterData(datas);
    }

    private void init() {

    }

    /**
     * 过滤指定显示的数据
     */
    private void filterData(List<InitEntity.FloatSetting> ds) {
        // A fresh list is created on every call, so a null or empty input leaves no entries and
        // show then adds nothing.
        datas = new ArrayList<>();
        if (null != ds && ds.size() > 0) {
            for (int i = 0; i < ds.size(); i++) {
                InitEntity.FloatSetting data = ds.get(i);
                if (null != data) {
                    // Example: the ids "3", a null entry, "7" and "1" give a list holding the "3"
                    // and "1" entries; the "7" entry and the null entry are dropped.
                    if ("1".equals(data.id) || "2".equals(data.id) || "3".equals(data.id) || "4".equals(data.id) || "5".equals(data.id)) {
                        datas.add(data);
                    }
                }

            }
        }
    }

    public void show() {
        if (null == datas || datas.size() <= 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            BnTximgView view = new BnTximgView(context, i, this);
            // A WRAP_CONTENT width with weight 1 shares the row's spare width equally among the
            // tabs.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            view.getContentView().setLayoutParams(layoutParams);
            addView(view.getContentView());
            childViews.add(view);
            view.setClickListener(this);
            view.setData(datas.get(i));
        }

    }

    public void update(int tab) {
        // Indexes childViews by the positions in datas, so show must have run first. Each child
        // receives the selected tab and then its own entry again.
        for (int i = 0; i < datas.size(); i++) {
            //刷新tab
            childViews.get(i).setTab(tab);
            //刷新数据显示
            childViews.get(i).setData(datas.get(i));

        }
    }

    @Override
    public void click(int tab) {
        // The children are refreshed before the listener is told.
        update(tab);
        if (null != onSeleteListener) {
            onSeleteListener.selete(tab);
        }
    }

    public void setOnSeleteListener(OnSeleteListener onSeleteListener) {
        this.onSeleteListener = onSeleteListener;
    }

    public interface OnSeleteListener {
        void selete(int tab);
    }
}
