/*
 * Shows a fixed row of code cells backed by a 1x1-pixel EditText that receives the real
 * keystrokes, so the user types into an almost invisible field while the cells display the
 * characters. init builds the cell row and the field, and a text watcher copies the field's text
 * into the cells after every change. input() focuses the field and raises the soft keyboard, and
 * getContent() returns what was typed.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * des   验证码样式
 */
public class VerifyView extends LinearLayout {
    private EditText edtSoftInput;
    private LinearLayout linearLayout;
    private List<TextView> textviews = new ArrayList<>();
    private List<String> verifys = new ArrayList<>();
    /**
     * Number of cells. init reads it once to build the cells and the field's length limit, and the
     * watcher uses it as its loop bound.
     */
    private int count = 6;

    public VerifyView(Context context) {
        super(context);
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        edtSoftInput = new EditText(getContext());
        // A 1x1 size keeps the field in the layout so it can take focus and keyboard input while
        // staying practically invisible.
        edtSoftInput.setLayoutParams(new LayoutParams(1, 1));
        linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(linearLayout);
        addView(edtSoftInput);
        // The watcher is attached before the cells are created. Its size check against count keeps
        // it from touching the cell list before all cells exist.
        initTextChanged();
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(getContext());
            // Each cell is 30dp square with weight 1. The margins are given in raw pixels, not dp.
            LayoutParams clp = new LayoutParams(DisplayUtils.dp2px(getContext(), 30), DisplayUtils.dp2px(getContext(), 30), 1);
            clp.setMargins(25, 0, 25, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnVerify));
            textView.setLayoutParams(clp);
            textView.setTextSize(DisplayUtils.dp2px(getContext(), 7));
            linearLayout.addView(textView);
            textviews.add(textView);
        }
    }

    private void initTextChanged() {
        edtSoftInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the field at count characters, so the watcher never sees more characters than there
        // are cells.
        InputFilter[] filters = {new InputFilter.LengthFilter(count)};
        edtSoftInput.setFilters(filters);
        edtSoftInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // count here is the field, 6, since afterTextChanged has no parameter of that
                // name. The check only passes once every cell has been added.
                if (textviews.size() == count) {
                    Log.v("mmp", "afterTextChanged" + s);
                    if (s.length() > 0) {
                        char[] eds = s.toString().toCharArray();
                        // Example: the text "123" puts one digit in each of cells 0 to 2 with a
                        // plain white background. Cells 3 to 5 are cleared and get the empty-cell
                        // drawable back.
                        for (int i = 0; i < count; i++) {
                            if (i < eds.length) {
                                textviews.get(i).setBackgroundColor(getResources().getColor(UIManager.getColor(getContext(), BnR.ColorRes.yhWhite)));
                                textviews.get(i).setText(eds[i] + "");
                            } else {
                                textviews.get(i).setText("");
                                textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnVerify));
                            }
                        }
                    } else {
                        // Empty text, for instance after the last digit is deleted, resets every
                        // cell.
                        for (int i = 0; i < count; i++) {
                            textviews.get(i).setText("");
                            textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnVerify));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void input() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The field gets focus before showSoftInput, so the keyboard is shown for it and the
            // keystrokes land in it.
            edtSoftInput.requestFocus();
            edtSoftInput.requestFocusFromTouch();
            imm.showSoftInput(edtSoftInput, 0);
        }
    }

    /**
     * The typed digits come from the hidden field. The cells are only a display of it.
     */
    public String getContent() {
        if (edtSoftInput != null) {
            return edtSoftInput.getText().toString();
        }
        return "";
    }

    /**
     * Returns a new empty View if the field is missing, so callers never get null.
     */
    public View getInputView() {
        if (edtSoftInput != null) {
            return edtSoftInput;
        }
        return new View(getContext());
    }
}
