/*
 * Makes a ViewPager exactly as tall as its tallest child instead of taking the height it is
 * offered.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动适应高度的viewpager
 */
public class BnViewPager extends ViewPager
{
    
    public BnViewPager(Context context)
    {
        super(context);
    }
    
    public BnViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Each child is measured with the pager's width spec and an unspecified height, so it
        // reports its natural height. The largest one wins, and with no children the height stays
        // 0.
        int height = 0;
        
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }
        
        // EXACTLY forces the pager to that height whatever the parent allowed.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
