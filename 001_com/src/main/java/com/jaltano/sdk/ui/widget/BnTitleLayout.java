/*
 * A tab title bar with an underline indicator: a horizontal LinearLayout of equal-weight TextViews
 * fills the view, and a separate indicator View is pinned to the bottom. create builds one
 * clickable title per string and reports taps by index to OnSeleteListener. On each measure pass
 * the indicator gets a width equal to the layout width divided by the title count and a height of
 * lineHight pixels. Its horizontal position is not set here; getLine and getLineWidth expose it to
 * callers.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

/**
 * @Description: 上方横切有下划线的title
 */

public class BnTitleLayout extends RelativeLayout {

    private LinearLayout titleView;
    private View instructions;//抬头下面的指示标志
    private Context context;
    //横线的高度，默认6
    private int lineHight = 6;
    //横线的宽度，封装认为是title宽度进行平均分配
    private int lineWidth = 0;
    //tab数量
    private int count;
    //回调
    private OnSeleteListener onSeleteListener;

    public BnTitleLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BnTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BnTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 初始化view
     */
    private void init() {
        //标题
        titleView = new LinearLayout(context);
        titleView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams topLlP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(topLlP);
        //中间指示条
        instructions = new View(context);
        instructions.setBackgroundColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.yhBlue)));
        // These sizes do not last, because onMeasure replaces the width and height on every pass.
        LayoutParams lineLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        instructions.setLayoutParams(lineLp);
        addView(titleView);
        addView(instructions);
    }

    /**
     * 可以设置横线的高度，不设置默认使用 6px高度
     *
     * @param lineHight
     */
    public void setLineHight(int lineHight) {
        // Read only in onMeasure, so a new height appears after the next measure pass.
        this.lineHight = lineHight;
    }

    /**
     * 设置下划线的颜色
     *
     * @param color 颜色资源id
     */
    public void setLineColor(int color) {
        if (null != instructions) {
            // Expects a color resource id and resolves it here, whereas setBackgroundColor takes a
            // color value.
            instructions.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    /**
     * 按标题数组创建title
     */
    public void create(String[] titles) {
        // Example: null or empty titles give a count of 0. Three titles give three TextViews, each
        // with weight 1 and so each a third of the width. New titles are appended to any made
        // earlier.
        count = (titles == null ? 0 : titles.length);
        for (int i = 0; i < count; i++) {
            TextView t = new TextView(context);
            t.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            t.setText(titles[i]);
            t.setTextSize(18);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.yhBlack)));
            initClickLostener(t, i);
            titleView.addView(t);
        }
    }

    /**
     * 初始化监听
     *
     * @param t
     */
    private void initClickLostener(TextView t, final int i) {
        // The index is captured as final so each listener reports its own position.
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onSeleteListener) {
                    onSeleteListener.onSelete(i);
                }
            }
        });
    }

    public View getLine() {
        return instructions;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 900 px and 3 titles give a lineWidth of 300. With a count of 0,
        // lineWidth keeps its previous value, which is 0 before any titles exist.
        if (count != 0) {
            lineWidth = width / count;
        }
        LayoutParams lineLp = (LayoutParams) instructions.getLayoutParams();
        lineLp.width = lineWidth;
        lineLp.height = lineHight;
        // ALIGN_PARENT_BOTTOM keeps the indicator along the bottom edge, under the titles that
        // fill the full height.
        lineLp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        instructions.setLayoutParams(lineLp);
    }

    public void setOnSeleteListener(OnSeleteListener onSeleteListener) {
        this.onSeleteListener = onSeleteListener;
    }

    public interface OnSeleteListener {
        void onSelete(int position);
    }
}
