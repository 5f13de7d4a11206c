/*
 * Keeps one process-wide stack of open dialogs, each of which reports a tag and can be told to
 * dismiss. push and pop notify an optional listener with the dialog's tag, and clear empties the
 * stack and dismisses every dialog, newest first. init() must run before push, pop or clear do
 * anything, because they skip all work while the stack is null. Calling init again replaces the
 * stack and drops its dialogs without dismissing them.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Des 弹窗队列管理类
 */
public class BnDialogFragmentManager {
    public static volatile BnDialogFragmentManager bnDialogFragmentManager;
    private Stack<BnDialogFragment> fragments;

    private BnDialogFragmentManager() {
    }

    /**
     * Implemented by dialogs so the manager can read their tag and close them.
     */
    public interface BnDialogFragment {
        String getBnDialogTag();
        void onBnDialogDismiss();
    }

    public static synchronized BnDialogFragmentManager getInstance() {
        if (bnDialogFragmentManager == null) {
            synchronized (BnDialogFragmentManager.class) {
                if (bnDialogFragmentManager == null) {
                    bnDialogFragmentManager = new BnDialogFragmentManager();
                }
            }
        }
        return bnDialogFragmentManager;
    }

    public void init(){
        BnLog.easyLog("init", "init dialog manager");

            fragments = new Stack<>();
    }

    /**
     * The listener hears of the show after the dialog is on the stack. Nothing happens at all
     * before init.
     */
    public void push(BnDialogFragment fragment){
        if (fragments != null) {
            fragments.push(fragment);
            if (onDialogActionListener != null) {
                onDialogActionListener.onDialogShow(fragment.getBnDialogTag());
            }
        }
    }

    /**
     * Returns null without calling the listener when init has not run or the stack is empty.
     */
    public BnDialogFragment pop(){
        if (fragments != null && fragments.size() > 0) {
            BnDialogFragment pop = fragments.pop();
            if (onDialogActionListener != null) {
                onDialogActionListener.onDialogDismiss(pop.getBnDialogTag());
            }
            return pop;
        }
        return null;
    }

    /**
     * The stack is copied and cleared first, so it is already empty while the dialogs run their
     * dismiss callbacks. Walking from the last index dismisses the most recently pushed dialog
     * first. The listener is not notified here.
     */
    public void clear(){
        if (fragments != null) {
            List<BnDialogFragment> fragmentList = new ArrayList<>(fragments);
            fragments.clear();
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                fragmentList.get(i).onBnDialogDismiss();
            }
        }
    }

    public interface OnDialogActionListener {
        void onDialogShow(String tag);
        void onDialogDismiss(String tag);
    }

    private OnDialogActionListener onDialogActionListener;

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }
}
