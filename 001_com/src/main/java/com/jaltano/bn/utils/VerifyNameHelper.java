/*
 * Runs the real-name check after login and ends by calling the listener's finish or exitGame. An
 * account that already has both real_name and real_id finishes at once. Otherwise the open value
 * picks the path: "2" forces the dialog, "1" and "3" first check online time against the init
 * data's enter limit, and "0" or an unknown value finishes. "1" then shows a dialog that can be
 * skipped, and "3" starts a countdown. When the time runs out without verification, a hint dialog
 * offers a mandatory verification or leaving the game.
 */
package com.jaltano.bn.utils;

import android.app.Activity;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.ui.VerifyNameDialogFragment;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;

public class VerifyNameHelper {

    private String open;
    /**
     * Online-time limit from the init data, shown in the hint text as hours; 0 turns off the
     * time-based paths, and verifyStart sets it again each time it runs.
     */
    private Double enter = 0d;
    private OnVerifyNameHelperListener onVerifyNameHelperListener;

    public VerifyNameHelper(String open){
        this.open = open;
    }

    public void setOnVerifyNameHelperListener(OnVerifyNameHelperListener listener) {
        onVerifyNameHelperListener = listener;
    }

    public void verifyStart(){
        if(!StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)
                && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)){//已经实人认证
            BnLog.easyLog("VerifyNameHelper", "real_name or real_id is null");
            finish();
            return;
        }
        // Missing init data or verify config leaves enter at 0.
        if(BnSdkData.getInstance().getInitData()!= null && BnSdkData.getInstance().getInitData().is_verify != null){//找到在线时长
            enter = BnSdkData.getInstance().getInitData().is_verify.enter;
        }else{
            enter = 0d;
        }
        BnLog.easyLog("VerifyNameHelper", "get verifyName enter is: " + enter + "     the open is: " + open);
        // Only exact strings match; null or any other value falls through to finish.
        if("0".equals(open)){//不开启验证
            finish();
        }else if("1".equals(open)){
            judgeOvertime(1);//判断在线时长
        }else if("2".equals(open)){
            openTwo();
        }else if("3".equals(open)){
            judgeOvertime(3);
        }else{
            finish();
        }
    }

    /**
     * 开启实名验证
     * 可以不实名进入
     */
    private void openOne(){
        verifiName(0);
    }

    /**
     * 开启实名验证
     * 强制实名，否则退出游戏
     */
    private void openTwo(){
        verifiName(1);
    }

    private void openThree(){
        if(enter > 0){//计时认证
            startVerifyNameTime();
        }else{//关闭实名验证
            finish();
        }
    }

    /**
     *  判断在线时长
     *
     *  如果大于在线时长，强制认证
     *
     *  小于在线时长，按开启方式进行实名认证
     * @param type 开启方式
     */
    private void judgeOvertime(int type){
        boolean isOverTime = false;
        try{
            // If this lookup throws, for example when login or init data is missing, isOverTime
            // stays false and the mode path runs.
            isOverTime = VerifyNameManager.getInstance().isExceedTime(LoginSDK.getInstance().getLoginData().user_id, BnSdkData.getInstance().getInitData().is_verify.enter);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Both conditions are needed. Example: enter 2 with the time exceeded shows the forced
        // hint; enter 0 goes to the mode path, where type 3 then finishes.
        if(isOverTime && enter > 0){//上线时间，需要强制认证
            showOvertimeHint(0);//强制实名
            return;
        }else{//没有达到在线时长
            if(type == 1){
                openOne();//实名认证，可以不实名进入
            }else if(type == 3){
                openThree();////计时认证
            }
        }
    }

    /***
     * ------------------------------------------------- 实人认证弹窗处理方法------------------------------------------------
     */
    /**
     * 实人认证
     * @param type 0：可不实名、1：强制实名、2：超时后强制实名
     */
    private void verifiName(final int type) {
        // Type 0 labels the cancel button "next time"; types 1 and 2 label it "exit game" and also
        // call setBackLocked(false).
        BnLog.easyLog("BnPlatformSdk", "show verifiName dialog");
        final VerifyNameDialogFragment dialogFragment = VerifyNameDialogFragment.newInstance();
        if (!dialogFragment.isAdded()) {
            String btText = "下次再说";
            if(type != 0){
                btText = "退出游戏";
            }
            dialogFragment.setIdNumber(btText);
            if(type != 0){
                dialogFragment.setBackLocked(false);
            }
            dialogFragment.setDismissListener(new OnVerifynameDismissListener() {
                @Override
                public void dismiss(int result) {
                    // The dismiss result comes back with the same type; a result of 1 means
                    // verified.
                    verifiNameResult(type, result);
                }
            });
            Activity active = (Activity)BnSdkStateManager.getInstance().loginContext;
            dialogFragment.show(active.getFragmentManager(), "verifi_name_dialog");
        }
    }

    /**
     * 处理实名认证结果
     */
    private void verifiNameResult(int type, int result){
        // Example: type 0 skipped with enter 1.5 starts the countdown; type 0 with enter 0
        // finishes; types 1 and 2 exit unless the result is 1.
        if(type == 0){//可不实名的认证
            if(enter > 0 && result != 1){//未认证且有在线时长限制
                startVerifyNameTime();//启动计时认证
                return;
            }else{
                finish();
                return;
            }
        }else if(type == 1){//强制认证
            if(result == 1){//实名认证成功
                finish();
                return;
            }else{
                exitGame();//退出游戏
                return;
            }
        }else if(type == 2){//超时后强制认证
            if(result != 1){
                exitGame();
            }else{
                finish();
            }
        }
    }

    /**
     * 开启实名计时认证
     */
    private void startVerifyNameTime(){
        // The countdown starts only while real_name or real_id is still empty.
        if(StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)
                || StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)){
            VerifyNameManager.getInstance().setOnTimeListener(new VerifyNameManager.OnTimeListener() {
                @Override
                public void timeStart() {
                    BnLog.easyLog("BnPlatformSdk", "verifiName time start");
                }

                @Override
                public void timeLoop(int time) {
                    BnLog.easyLog("BnPlatformSdk", "verifiName time progress:" + time);
                }

                @Override
                public void timeFinish(int totalTime) {
                    BnLog.easyLog("BnPlatformSdk", "verifiName time finish:" + totalTime);
                    // Checks again at timeout, so an account verified during the countdown gets no
                    // dialog.
                    if(StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)
                            || StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)){
                        showOvertimeHint(0);//强制实名
                    }
                }
            });
            // Timing is tracked per user id, against the same enter limit used by judgeOvertime.
            VerifyNameManager.getInstance().startTime(LoginSDK.getInstance().getLoginData().user_id, BnSdkData.getInstance().getInitData().is_verify.enter);
        }
    }

    /***
     * ----------------------------------提醒用户上线或者退出提醒-------------------------------
     */
    private void showOvertimeHint(final int type){
        final BnHintDialog dialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
        // The callers here pass only type 0, whose text includes the enter value in hours.
        if(type == 0){//超过在线时长处理
            dialog.setData("当前账号未实名认证，您的在线时长已经超过" + BnSdkData.getInstance().getInitData().is_verify.enter + "小时，受到防沉迷系统的限制，请先进行实名认证后继续游戏。", "立即认证", "退出游戏");
        }else if(type == 1){
            dialog.setData("当前账号未实名认证，是否退出当前账号", "继续认证", "退出游戏");
        }
        dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                // The left button reopens the dialog as type 2, so skipping it now leads to
                // exitGame.
                dialog.dissmiss();
                verifiName(2);
            }

            @Override
            public void clickRight() {
                dialog.dissmiss();
                exitGame();
            }
        });
        dialog.show();
    }

    /***
     * 检查完毕。返回SDK
     */
    private void finish(){
        // With no listener set, the outcome is dropped.
        if(null != onVerifyNameHelperListener){
            onVerifyNameHelperListener.finish();
        }
    }

    /**
     * 退出游戏
     */
    private void exitGame(){
        if(null != onVerifyNameHelperListener){
            onVerifyNameHelperListener.exitGame();
        }
    }

    public interface OnVerifyNameHelperListener{
        public void finish();
        public void exitGame();
    }
}
