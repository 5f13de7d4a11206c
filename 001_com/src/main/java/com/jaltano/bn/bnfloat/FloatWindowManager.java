/*
 * Runs a draggable floating button and what happens around it. show() creates the small window or
 * shows the existing one again, and registers an accelerometer listener. The window's floatDown,
 * floatMove and floatUp callbacks tell a drag from a tap. A drag shows a strip at the bottom, and
 * releasing the button over it opens a confirm dialog whose result() hides or reveals the button.
 * A quick tap that barely moves fetches the logged-in user's info and opens a details dialog.
 * Turning the phone face down and back up within 1.5 s toggles the button, and remove() tears down
 * the window and the sensor listener.
 */
package com.jaltano.bn.bnfloat;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.ui.FloatHideDialogFragment;
import com.jaltano.bn.bnfloat.widget.FloatTabView;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;

public class FloatWindowManager implements FloatEventListener, FloatHideDialogFragment.FloatHideResult {
    private FloatWindowSmallView floatWindowSmallView;
    private PopupWindow floatHidePopWin;
    private FloatTabView floatHideView;
    private Context context;
    private long downTime;        //落下时间，用来判断有可能是单击
    private float downX;          //点击下的时候的X坐标
    private float downY;          //点击下的时候的Y坐标
    private float upX;      //屏幕上x坐标
    private float upY;      //屏幕上y坐标
    /**
     * Gets the fetched account info and becomes the details dialog's logout listener; while it is
     * null, the details dialog never opens.
     */
    private FloatActionListener onActionListener;
    /**
     * Set while the button overlaps the removal strip, so the vibration fires once on entering the
     * strip and not on every move event.
     */
    private boolean isVibrate = false;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private Vibrator vibrator;

    public interface FloatActionListener {
        void onFloatUpdatePhone(AccountInfoEntity infoEntity);
        void onLoginOut(String type);
    }

    public FloatWindowManager(){


    }

    /**
     * Safe to call more than once: init() swaps in a new sensor listener, and an existing window
     * gets the listener bound again and is made visible instead of being rebuilt. The stored
     * context is later used for the popup and the dialogs, which only appear when it is an
     * Activity.
     */
    public void show(Context context) {
        BnLog.easyLog("FloatWindowManager", "show float");
        this.context = context;
        init();
        if (floatWindowSmallView == null) {
            floatWindowSmallView = new FloatWindowSmallView(context);
            floatWindowSmallView.setEventListener(this);
            floatWindowSmallView.show();
        } else {
            floatWindowSmallView.setEventListener(this);
            floatWindowSmallView.makeVisible();
        }
        isAdd = true;
    }

    private void init(){
        try {
            // An exception from these lookups or from the registration below is logged and
            // swallowed, so show() still goes on to display the button.
            vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
            sensorManager = (SensorManager) context.getSystemService(Service.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Each show() registers a new listener in place of the previous one; remove()
                // unregisters it.
                sensorManager.unregisterListener(sensorListener);
                sensorManager.registerListener(sensorListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // values[2] is acceleration along the axis out of the screen: about +9.8
                        // face up and about -9.8 face down, so the ±7 thresholds separate the two
                        // with margin.
                        float value = event.values[2];
                        /**
                         * 手机屏幕朝下时，记录状态，1.5秒内有效
                         */
                        if (value < -7) {
                            // Only the first face-down reading starts the 1.5 s timer; once it
                            // runs out, isDown is false and a later flip back does nothing.
                            if (!isDown) {
                                isDown = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isDown = false;
                                    }
                                }, 1500);
                            }
                        } else if (value > 7 && isDown) {
                            //翻转回屏幕朝上，切换悬浮窗显示状态
                            isDown = false;
                            // Example: face down at 0 s (z = -9.8) and face up at 1.0 s (z = 9.8)
                            // while isDown is still true toggles the button; face up at 2.0 s
                            // finds isDown already reset and is ignored.
                            showFloatFromSensor();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {


                    }

                }, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }catch (Exception e){
            BnLog.easyErrorLog("FloatWindowManager" , "add vibrator or sensorManager error:" + e.getMessage());
            e.printStackTrace();
        }

    }


      /**
       * Blocks a second details request while one is running; floatUp clears it, and
       * showFloatDetails sets it back when it bails out or its callback ends.
       */
      private boolean isClick = true;
      /**
       * Acts only when a window exists and the SDK lifecycle string equals "onResume". When
       * isDetached() is true the button is made visible, otherwise it is hidden, with a 60 ms
       * vibration either way.
       */
      final void showFloatFromSensor() {
        if(null!=floatWindowSmallView && "onResume".equals(BnSdkStateManager.getInstance().sdkLifeCycle)){
            if(floatWindowSmallView.isDetached()){
                BnLog.easyLog("FloatWindowManager","show float form sensor");
                floatWindowSmallView.makeVisible();
                vibrator.vibrate(60L);
            }else{
                BnLog.easyLog("FloatWindowManager","hide float form sensor");
                floatWindowSmallView.hide();
                vibrator.vibrate(60L);
            }
        }
    }

    @Override
    public void floatDown(float x,float y) {

        // The press time and position are kept for the tap test in floatUp.
        this.downTime = System.currentTimeMillis();

        this.downX = x;//记录触摸时的x坐标
        this.downY = y;//记录触摸时的y坐标

    }

    @Override
    public void floatMove(float x, float y) {
        //显示移除按钮
        if(floatHidePopWin==null || !floatHidePopWin.isShowing()){
          // The strip appears on the first move event of a drag and stays up until floatUp closes
          // it.
          showHideView();
        }

        //方块区域显示
        if(floatHidePopWin!=null && floatHidePopWin.isShowing()){
            // Checked again after showHideView, because the popup is only shown for an Activity
            // context and the zone test needs it visible.
            updateHideZone(y);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void floatUp(float x,float y) {

        this.upX = x;//记录抬起时的x坐标
        this.upY = y;//记录抬起时的y坐标
        //关闭移动删除区
        if(floatHidePopWin!=null && floatHidePopWin.isShowing()){
            // Overlap is measured from the button's position at release, and a drop on the strip
            // asks for confirmation rather than hiding the button at once.
            if(getMoveZoneResult()){ //落区在移除区
                showHideDialog();
            }
            // Closed whether or not the drop landed on the strip.
            closeHideView();
        }

       //显示菜单
       if(System.currentTimeMillis()-downTime<500
               && (Math.abs(downX -upX)<20 && Math.abs(downY -upY)<20)
               && !floatWindowSmallView.isDetached() && isClick){

           // A tap means under 500 ms and under 20 px on each axis. Example: down at (100,200) and
           // up at (112,190) after 300 ms gives deltas 12 and 10, so details open; a 25 px move or
           // a 600 ms hold does not.
           isClick = false;
           showFloatDetails();
       }

    }

    private void showFloatDetails(){
        BnLog.easyLog("FloatWindowManager","show floatDetails form click");
        // Without stored login data that has a non-empty username and token, no request is made,
        // and isClick is restored so later taps still work.
        if(null== LoginSDK.getInstance().getLoginData() || StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username) || StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().token)){
            BnLog.easyErrorLog("FloatWindowManager" , "show floatDetails error , username or token is null");
            isClick = true;
            return;
        }
        // The loading dialog uses the SDK's login context, not the context given to show().
        BnLoadingDialog.getInstance().show( BnSdkStateManager.getInstance().loginContext,"正在获取个人信息");
        new MainModel().getUserInfo(LoginSDK.getInstance().getLoginData().username , LoginSDK.getInstance().getLoginData().token, new MainModel.UserInfoCallBack() {
           @Override
           public final void finish(AccountInfoEntity entity) {

             BnLoadingDialog.getInstance().dismiss();
             if (onActionListener != null) {
               onActionListener.onFloatUpdatePhone(entity);
                // The listener sees the entity first, then it is cached in BnSdkData, and only
                // after that is the details dialog built.
                BnSdkData.getInstance().setAccountInfo(entity);
                FloatDetailsDialogFragment detailsDialog = FloatDetailsDialogFragment.newInstance();
                if (!detailsDialog.isAdded() && context instanceof Activity) {
                  detailsDialog.setLoginOutListener(onActionListener);
                  // Shown only on an Activity, like the hide dialog.
                  detailsDialog.show(((Activity) context).getFragmentManager(), "float_details_dialog");
                }
             }
             // Reset after every response, whether or not a dialog opened.
             isClick = true;
           }
      });
    }




    /**
     * Shows the strip at full width, bottom-centred, over the first child of the Activity's
     * content view; with a non-Activity context nothing is shown.
     */
    private void showHideView() {
        createHideView();
        if (context instanceof Activity) {
            ViewGroup contentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            View rootView = contentView.getChildAt(0);
            floatHidePopWin.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    /**
     * Unlike remove(), keeps the window object and sensor listener, so show() or a face-down flip
     * can bring the button back.
     */
    public void hide(){
        BnLog.easyLog("FloatWindowManager" , "hide floatDetails");
        if(null!=floatWindowSmallView){
            floatWindowSmallView.hide();
        }
    }

    public void remove(){
        BnLog.easyLog("FloatWindowManager" , "remove floatDetails");
        if(null!=floatWindowSmallView){
            floatWindowSmallView.dismiss();
        }
        // Dropping the reference makes the next show() build a new window.
        floatWindowSmallView = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        isAdd  = false;
    }

    /**
     * True from show() until remove(); hide() leaves it unchanged.
     */
    private boolean isAdd = false;
    public boolean getIsAdd(){
        return isAdd;
    }

    private void closeHideView() {
        if (floatHidePopWin != null) {
            floatHidePopWin.dismiss();
        }
    }

    private void showHideDialog() {
        // The fragment reports back through result(), which hides or reveals the button.
        FloatHideDialogFragment fragment = FloatHideDialogFragment.newInstance();
        if (!fragment.isAdded() && (context instanceof Activity)) {
            fragment.setResultCallback(this);
            fragment.show(((Activity) context).getFragmentManager(), "float_hide_dialog");
        }
    }

    /**
     * The tab view and the popup are built once and reused for every later drag.
     */
    private void createHideView() {

         if (floatHideView == null) {
            floatHideView = new FloatTabView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            floatHideView.setLayoutParams(layoutParams);
          }
           if (floatHidePopWin == null) {
            floatHidePopWin = new PopupWindow(context);
            floatHidePopWin.setContentView(floatHideView);
            floatHidePopWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            floatHidePopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            floatHidePopWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          }

    }

    /**
     * Highlights the strip while the button overlaps it. It vibrates once per entry, since
     * isVibrate stays true until the button leaves, and not at all while isDetached() is true.
     */
    public void updateHideZone(float y) {
        boolean result = getMoveZoneResult();
        if (result) {
            floatHideView.setHighlighted(true);
            if (!floatWindowSmallView.isDetached()) {
                if (vibrator != null && !isVibrate) {
                    vibrator.vibrate(60L);
                }
            }
            isVibrate = true;
        } else {
            floatHideView.setHighlighted(false);
            isVibrate = false;
        }
    }

    /**
     * Box overlap between the anchor and the button centre. Example: anchor at (540,1800) with
     * half-size 60×40 and button at (520,1760) with half-size 30×30 give dx 20 < 90 and dy 40 <
     * 70, so they overlap. An anchor at (0,0) is treated as not laid out and never matches.
     */
    private boolean getMoveZoneResult() {
        int[] anchorLocation = floatHideView.getAnchorLocation();
        if (anchorLocation[0] == 0 && anchorLocation[1] == 0) {
            return false;
        } else {
            int[] floatWindowLocation = floatWindowSmallView.getCenterLocation();
            int inAnchorZoneX = Math.abs(anchorLocation[0] - floatWindowLocation[0]);
            int inAnchorZoneY = Math.abs(anchorLocation[1] - floatWindowLocation[1]);
            return inAnchorZoneX < floatHideView.getAnchorHalfWidth() + floatWindowSmallView.getHalfWidth()
                    && inAnchorZoneY < floatHideView.getAnchorHalfHeight() + floatWindowSmallView.getHalfHeight();
        }
    }

    /**
     * Shared by the sensor callback and its delayed reset: true for at most 1.5 s after the phone
     * turns face down.
     */
    boolean isDown = false;

    /**
     * isHide true hides the button; false makes it visible again.
     */
    @Override
    public void result(boolean isHide) {
        if(!isHide){
            floatWindowSmallView.makeVisible();
        }else{
            floatWindowSmallView.hide();
        }
    }


    public void setOnActionListener(FloatActionListener onActionListener){
        this.onActionListener = onActionListener;
    }

    public FloatWindowSmallView getFloatView() {
        return floatWindowSmallView;
    }

    /**
     * Asks an existing window to refresh, and does nothing after remove().
     */
    public void UpdateFloatView() {
        if(null!=floatWindowSmallView){
            floatWindowSmallView.refreshWindow();
        }
    }
}
