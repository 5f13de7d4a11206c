/*
 * Abstract base for the SDK's dialog fragments. onCreate sets a no-frame style, and onCreateDialog
 * builds a BnDialog with that theme. onCreateView then makes the window untitled, undimmed and
 * transparent, builds the content view once and calls the subclass init hook. Each start sets
 * setRealy(true) on the BnDialog, blocks outside-touch cancel and writes window flags, and each
 * stop sets it back to false. A successful show pushes the fragment onto the shared
 * BnDialogFragmentManager and onDismiss pops it.
 */
package com.jaltano.sdk.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnDialog;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.UIManager;

/**
 *BnDialogFragment实现封装使用
 *
 */
public abstract class BaseDialogFragment extends DialogFragment implements
        BnDialogFragmentManager.BnDialogFragment {

    protected Bundle mSavedInstanceState;
    protected View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, because onCreateDialog reads this style
        // back through getTheme().
        setStyle(DialogFragment.STYLE_NO_FRAME, getStyleId());
    }

    /**
     * Runs only on KitKat and later. The assignment replaces the whole flags value of the window
     * attributes instead of adding bits, and any exception, such as a missing dialog, is printed
     * and ignored.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        try {
            int flags = 66560;
            getDialog().getWindow().getAttributes().flags = flags;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull   LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable  Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;

        // Title removal has to be requested before any content is attached to the window, so it
        // comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消背景变暗
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 透明背景设置
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The view is built once per fragment instance; when onCreateView runs again, the cached
        // view is returned and init is not repeated.
        if(contentView == null) {
            if(isGetLayoutId()) {
                contentView = inflater.inflate(getLayoutId(), container , false);
            } else {
                // When isGetLayoutId returns false, the subclass supplies the view here; the
                // default returns null.
                contentView = setContentView();
            }
            init();
        }
        return contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BnDialog(getActivity(), getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected boolean isGetLayoutId() {
        return true;
    }

    protected View setContentView() {
        return null;
    }

    protected abstract int getLayoutId();
    protected void init() {
    }

    /**
     * 设置初始化dialog的属性
     */
    protected void initDialog() {
        // Called from onStart, so outside-touch blocking and the window flags are reapplied every
        // time the fragment starts.
        if (getDialog() != null) {
            //点击外部不取消
            getDialog().setCanceledOnTouchOutside(false);
        }
        applyCompat();
    }

    /**
     * 设置dialog
     * @return dialog的样式
     */
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.StyleRes.yhBaseDialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // push runs only if super.show did not throw; a failed show is only logged and the
            // fragment is not pushed.
            super.show(manager,tag);
            BnDialogFragmentManager.getInstance().push(this);
        } catch (Exception e) {
            BnLog.easyErrorLog("BaseDialogFragment", "show dialogFragment error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public  void onClose(){
        // A live, non-finishing activity gets dismissAllowingStateLoss, which still works after
        // state is saved; otherwise plain dismiss is tried and any exception is printed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            BnLog.easyLog("BaseDialogFragment","onClose user dismissAllowingStateLoss");
            super.dismissAllowingStateLoss();
        } else {
            BnLog.easyLog("BaseDialogFragment","onClose user dissmiss");
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework dismissal and pairs with the push in show.
        BnDialogFragmentManager.getInstance().pop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() instanceof BnDialog) {
            ((BnDialog)getDialog()).setRealy(true);
        }
        initDialog();
    }

    @Override
    public void onStop() {
        if(getDialog() instanceof BnDialog) {
            ((BnDialog)getDialog()).setRealy(false);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBnDialogDismiss() {
        onClose();
    }

    @Override
    public String getBnDialogTag() {
        // The tag given to show, or null if none was given.
        return getTag();
    }

    //注册回调接口
    private OnDialogActionListener onDialogActionListener;

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.onDialogActionListener = listener;
    }
    //定义 , 由调用的实现
    public interface OnDialogActionListener {
        void onAccept();

        void onReject();
    }
}
