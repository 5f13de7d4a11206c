/*
 * A hint view that wraps an inflated layout with an icon and a label inside an anchor area.
 * setHighlighted swaps the icon and the text colour between two states. The anchor getters report
 * the anchor's on-screen centre and its half width and half height.
 */
package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public final class FloatTabView extends RelativeLayout {

    private Context context;
    private View rootView;
    private RelativeLayout anchorView;

    private ImageView iconView;
    private TextView labelView;


    /**
     * Only this constructor inflates the layout; the two private constructors leave every child
     * field null.
     */
    public FloatTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private FloatTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FloatTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        // Inflated with attachToRoot false so layout params are generated against this view, then
        // added explicitly below.
        rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.bnPopwinFloatHint), this, false);
        anchorView = (RelativeLayout) rootView.findViewById(UIManager.getID(context, BnR.IdRes.bnRlContent));
        iconView = (ImageView) rootView.findViewById(UIManager.getID(context, BnR.IdRes.bnIvContent));
        labelView = (TextView) rootView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvContent));
        addView(rootView);
    }

    public final void setHighlighted(boolean isHighlighted) {
        if (isHighlighted) {
            iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnFloatHidePrompt02));
            labelView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.bnFloatHintOrange)));
        } else {
            iconView.setImageResource(UIManager.getDrawable(context, BnR.DrawableRes.bnFloatHidePrompt01));
            labelView.setTextColor(context.getResources().getColor(UIManager.getColor(context, BnR.ColorRes.yhWhite)));
        }
    }

    /**
     * Shared buffer: getAnchorLocation returns this same array, so each call overwrites values a
     * caller kept from an earlier call.
     */
    private int[] location = new int[2];

    public final int[] getAnchorLocation() {
        anchorView.getLocationOnScreen(location);
        // Shifts the top-left corner to the centre, except that a zero coordinate stays 0; e.g. x
        // 100 with width 60 gives 130, while x 0 stays 0 rather than 30.
        location[0] = location[0] == 0 ? 0 : location[0] + anchorView.getWidth() / 2;
        location[1] = location[1] == 0 ? 0 : location[1] + anchorView.getHeight() / 2;
        return location;
    }

    public final int getAnchorHalfWidth() {
        return anchorView.getWidth() / 2;
    }

    public final int getAnchorHalfHeight() {
        return anchorView.getHeight() / 2;
    }
}
