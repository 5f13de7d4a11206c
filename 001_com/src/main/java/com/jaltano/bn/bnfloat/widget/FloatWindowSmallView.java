/*
 * Implements a 48dp square floating button in the host Activity's window. The button follows the
 * finger when dragged and collapses to a third of its width when pushed against the left or right
 * screen edge. Touch events turn raw screen coordinates into positions relative to the activity's
 * content view, move the window through windowParams and updateViewLayout, and report down, move
 * and up to an optional listener. After show or release, a one-second handler tick counts down
 * from 3. At zero it hands the window to FloatAnimManager.snapToEdge, whose end callback picks the
 * left or right edge animation. The snapped, animating and detached flags are shared by touch
 * handling, the animation callbacks and the timer.
 */
package com.jaltano.bn.bnfloat.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.FloatEventListener;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class FloatWindowSmallView extends LinearLayout {

    /**
     * Position and size of the floating window. Dragging rewrites x and y, and the width switches
     * between viewWidth when expanded and viewWidth / 3 when collapsed at an edge.
     */
    WindowManager.LayoutParams windowParams;
    private View contentView;
    private ImageView imageView;

    WindowManager windowManager;
    private Context context;
    private Activity activity;
    private FloatEventListener eventListener;
    /**
     * Last finger position relative to the content view. It is set on ACTION_DOWN and on each
     * accepted move, and snapToEdge also receives it.
     */
    private float touchX;
    private float touchY;
    /**
     * Finger position inside the view at press time. It is subtracted from touchX/touchY so the
     * window does not jump to put its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Gesture state: 0 idle, 1 pressed but not yet dragged past the threshold, 2 dragging.
     */
    private int touchState = 0;
    /**
     * Reused buffer returned by getCenterLocation, so every caller gets the same array,
     * overwritten on each call.
     */
    private int[] screenLocation = new int[2];

    /**
     * True while the window is collapsed at an edge; ACTION_DOWN uses it to decide whether to
     * expand first.
     */
    private boolean snapped = false;
    boolean animating = false;
    /**
     * True while the view is not shown. It starts true so the first show or makeVisible starts the
     * auto-hide timer.
     */
    private boolean detached = true;
    private float anchorOffset;

    /**
     * Ticks left before the edge move; at one tick per second, 3 gives about three idle seconds.
     */
    int hideCountdown = 3;
    boolean hideTimerRunning = false;
    Handler handler;
    private int viewHeight;
    int viewWidth;

    /**
     * Only an Activity context sets up the window manager, handler, views and window params; with
     * any other Context these stay unset and the other methods depend on them.
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            activity = act;
            windowManager = act.getWindowManager();
            handler = new Handler();
            initViews();
            initWindowParams();
        }
    }

    private void initViews() {
        setClipChildren(false);
        // Width and height are the same 48dp, converted to pixels for the current density.
        viewWidth = DisplayUtils.dp2px(this.context, 48.0F);
        viewHeight = DisplayUtils.dp2px(context, 48.0F);
        this.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));

        this.imageView = new ImageView(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(layoutParams);


        // The SDK flag picks between two full-size logos; ACTION_DOWN repeats this choice to
        // restore the expanded image after a collapse.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            this.imageView.setImageResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnTitleBarLogo));
        } else {
            this.imageView.setImageResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnFloatLogoB));
        }
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.imageView);
        // The content view's screen position is the origin that getViewRelativeX and
        // getViewRelativeY measure from.
        this.contentView = ((Activity) this.context).getWindow().getDecorView().findViewById(android.R.id.content);

    }

    private void initWindowParams() {
        windowParams = new WindowManager.LayoutParams();
        windowParams.flags = 327720;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.width = this.viewWidth;
        windowParams.height = viewHeight;
        // With top-left gravity, x and y are offsets from the top-left corner, so the bounds
        // checks compare x directly with 0 and display width minus viewWidth.
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Starts halfway down the screen; x keeps its default of 0, so the button first appears at
        // the left edge.
        windowParams.y = metrics.heightPixels / 2;
        DeviceInfoManager deviceInfoManager = DeviceInfoManager.getInstance();
        int statusBarHeight = deviceInfoManager.getStatusBarHeight();
    }

    /**
     * Adds the view to the window manager. The countdown starts only when coming from the detached
     * state, and an add failure is printed but still marks the view as attached.
     */
    public final void show() {
        if (detached) {
            startAutoHide();
        }
        try {
            this.windowManager.addView(this, this.windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        detached = false;
    }

    /**
     * Shows an already added view by visibility alone, starting the countdown under the same
     * detached rule as show.
     */
    public final void makeVisible() {
        if (detached) {
            startAutoHide();
        }
        this.setVisibility(View.VISIBLE);
        detached = false;
    }

    /**
     * Hides the view without removing it from the window manager; it cancels any pending tick
     * first so the timer cannot move a hidden view.
     */
    public final void hide() {
        if (!detached) {
            cancelAutoHide();
        }
        this.setVisibility(View.GONE);
        detached = true;
    }

    /**
     * Removes the view from the window manager; a removal failure is printed and the view is still
     * marked detached.
     */
    public final void dismiss() {
        if (!detached) {
            cancelAutoHide();
        }
        try {
            this.windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        detached = true;
    }

    /**
     * Raw screen X minus the content view's left edge; for example raw 300 with the content at
     * left 0 gives 300.
     */
    private float getViewRelativeX(MotionEvent motionEvent) {
        int[] location = new int[2];
        this.contentView.getLocationOnScreen(location);
        int leftOffset = location[0];
        return motionEvent.getRawX() - (float) leftOffset;
    }

    /**
     * Raw screen Y minus the content view's top, plus the action bar height when there is one. For
     * example, raw 500 with content top 75 and no action bar gives 425.
     */
    private float getViewRelativeY(MotionEvent motionEvent) {
        int[] location = new int[2];
        this.contentView.getLocationOnScreen(location);
        int topOffset = location[1];
        int actionBarHeight = ((Activity) this.context).getActionBar() != null ? ((Activity) this.context).getActionBar().getHeight() : 0;
        return motionEvent.getRawY() - (float) topOffset + (float) actionBarHeight;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while an edge animation or snap runs, so a drag cannot fight the
        // animated window position.
        if (animating) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = 1;
                // Stops the countdown so the window is not pulled to an edge during the press.
                cancelAutoHide();
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                touchX = getViewRelativeX(event);
                touchY = getViewRelativeY(event);
                try {
                    // A collapsed window is first restored to full width, and x is clamped into 0
                    // to display width minus viewWidth. For example, with viewWidth 144 on a
                    // 1080-wide display, a right-collapsed x of 1032 becomes 936.
                    if (snapped) {

                        if (this.windowParams.width < this.viewWidth) {
                            this.windowParams.width = this.viewWidth;

                            if (this.windowParams.x < 0) {
                                this.windowParams.x = 0;
                            } else if (this.windowParams.x > this.windowManager.getDefaultDisplay().getWidth() - this.viewWidth) {
                                this.windowParams.x = this.windowManager.getDefaultDisplay().getWidth() - this.viewWidth;
                            }
                            this.windowManager.updateViewLayout(this, this.windowParams);
                        }


                        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                            this.imageView.setImageResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnTitleBarLogo));
                        } else {
                            this.imageView.setImageResource(UIManager.getDrawable(getContext(), BnR.DrawableRes.bnFloatLogoB));
                        }

                        // Adjusts the press offset for the first move after expanding. At the left
                        // edge the offset equals touchX, so the next move computes x = touchX -
                        // touchX = 0 before the finger shifts it. At the right edge the offset
                        // grows by viewWidth / 1.5, for example 96 for viewWidth 144.
                        if (this.windowParams.x <= 0) {
                            touchOffsetX = touchX;
                        } else if (this.windowParams.x >= this.windowManager.getDefaultDisplay().getWidth() - this.viewWidth) {
                            touchOffsetX = (float) (touchOffsetX + this.viewWidth / 1.5);
                        }
                        snapped = false;
                    }
                    if (eventListener != null) {
                        eventListener.floatDown(touchX, touchY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Acts only for a recorded press; when a move already snapped the window,
                // touchState is 0 and the release is ignored.
                if (touchState != 0) {
                    handleTouchUp();
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                try {
                    if (touchState == 1) {

                        // A 20px dead zone on either axis keeps small finger jitter during a tap
                        // from moving the window.
                        if (Math.abs(getViewRelativeX(event) - touchX) > 20.0f ||
                                Math.abs(getViewRelativeY(event) - touchY) > 20.0f) {
                            touchX = getViewRelativeX(event);
                            touchY = getViewRelativeY(event);
                            handleTouchMove();
                        } else {
                            return true;
                        }

                    } else if (touchState == 2) {

                        touchX = getViewRelativeX(event);
                        touchY = getViewRelativeY(event);
                        handleTouchMove();

                    } else {

                        return true;
                    }

                    // Pushing the window past the left edge ends the gesture at once.
                    // handleTouchUp resets touchState to 0 and, because snapped is true, does not
                    // restart the countdown; later moves are ignored until the next press.
                    if (this.windowParams.x < 0) {

                        snapped = true;
                        animateToLeftEdge();
                        handleTouchUp();
                        return true;

                    } else if (this.windowParams.x > this.windowManager.getDefaultDisplay().getWidth() - this.viewWidth) {
                        animateToRightEdge();
                        snapped = true;
                        handleTouchUp();
                        return true;

                    } else {

                        // The first move that stays on screen switches to dragging state.
                        touchState = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return true;
        }
    }

    /**
     * Resets the gesture and restarts the countdown only when the window ends fully on screen and
     * not collapsed; snapped or out-of-bounds releases leave the timer stopped.
     */
    private void handleTouchUp() {
        touchState = 0;
        if (!snapped && this.windowParams.x >= 0 &&
                this.windowParams.x <= this.windowManager.getDefaultDisplay().getWidth() - this.viewWidth) {
            startAutoHide();
        }
        if (eventListener != null) {
            eventListener.floatUp(touchX, touchY);
        }
    }

    /**
     * The listener is told first, then the window moves to finger minus press offset. For example,
     * touchX 400 and offset 24 give x = 376.
     */
    private void handleTouchMove() {
        try {
            if (eventListener != null) {
                eventListener.floatMove(touchX, touchY);
            }
            this.windowParams.x = (int) (touchX - touchOffsetX);
            this.windowParams.y = (int) (touchY - touchOffsetY);
            this.windowManager.updateViewLayout(this, this.windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the view's content left by its full width. At the animation's middle callback, the
     * window is pinned at x = 0, narrowed to a third of its width, and given the left-facing logo.
     * The error callback applies the same collapsed state without animating, so the window still
     * ends snapped.
     */
    final void animateToLeftEdge() {
        final FloatWindowSmallView self = this;
        FloatAnimManager.animateTranslationX(this, 0.0F, -viewWidth, 0.0F, 0, 400, 200, new FloatAnimManager.OnFloatAnimListener() {
            @Override
            public void start(final Animator animator) {
                // Blocks touch handling until end, cancel or error clears it.
                self.animating = true;
            }

            @Override
            public void cancel(final Animator animator) {
                self.animating = false;
            }

            @Override
            public boolean middle(final Animator animator) {
                try {
                    self.windowParams.x = 0;
                    self.windowParams.width = viewWidth / 3;
                    self.windowManager.updateViewLayout(self, self.windowParams);

                    if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoLeft));
                    } else {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoBLeft));
                    }
                    self.snapped = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void end(final Animator animator) {
                self.animating = false;
            }

            @Override
            public void error(final String msg) {
                self.animating = false;
                try {
                    self.windowParams.x = 0;
                    self.windowParams.width = viewWidth / 3;
                    self.windowManager.updateViewLayout(self, self.windowParams);

                    if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoLeft));
                    } else {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoBLeft));
                    }
                    self.snapped = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirror of animateToLeftEdge: it slides the content right and collapses the window against
     * the right edge with the right-facing logo.
     */
    final void animateToRightEdge() {
        final FloatWindowSmallView self = this;
        FloatAnimManager.animateTranslationX(this, 0.0F, viewWidth, 0.0F, 0, 400, 200, new FloatAnimManager.OnFloatAnimListener() {
            @Override
            public void start(final Animator animator) {
                self.animating = true;
            }

            @Override
            public void cancel(final Animator animator) {
                self.animating = false;
            }

            @Override
            public boolean middle(final Animator animator) {
                try {
                    // Places the third-width window flush with the right edge; for example, a 1080
                    // display with viewWidth 144 gives x = 1080 - 48 = 1032.
                    self.windowParams.x = self.windowManager.getDefaultDisplay().getWidth() - viewWidth / 3;
                    self.windowParams.width = viewWidth / 3;
                    self.windowManager.updateViewLayout(self, self.windowParams);

                    if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoRight));
                    } else {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoBRight));
                    }

                    self.snapped = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void end(final Animator animator) {
                self.animating = false;
            }

            @Override
            public void error(final String msg) {
                self.animating = false;
                try {
                    self.windowParams.x = self.windowManager.getDefaultDisplay().getWidth() - viewWidth / 3;
                    self.windowParams.width = viewWidth / 3;
                    self.windowManager.updateViewLayout(self, self.windowParams);
                    if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoRight));
                    } else {
                        self.imageView.setImageResource(UIManager.getDrawable(self.getContext(), BnR.DrawableRes.bnFloatLogoBRight));
                    }
                    self.snapped = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Top-left of the image on screen plus half the full view size. It uses viewWidth even when
     * the window is collapsed to a third of its width.
     */
    public final int[] getCenterLocation() {
        this.imageView.getLocationOnScreen(this.screenLocation);
        this.screenLocation[0] = this.screenLocation[0] + (this.viewWidth / 2);
        this.screenLocation[1] = this.screenLocation[1] + (this.viewHeight / 2);
        return this.screenLocation;
    }

    public final int getHalfWidth() {
        return this.viewWidth / 2;
    }

    public final int getHalfHeight() {
        return this.viewHeight / 2;
    }



    public final boolean isDetached() {
        return this.detached;
    }

    private boolean isSnapped() {
        return this.snapped;
    }

    private boolean isAnimating() {
        return this.animating;
    }

    public final void setEventListener(FloatEventListener listener) {
        eventListener = listener;
    }



    /**
     * Resets the countdown to 3, clears the running flag and drops any queued tick, so the next
     * startAutoHide runs a full three-second countdown.
     */
    final void cancelAutoHide() {
        this.hideCountdown = 3;
        this.hideTimerRunning = false;
        this.handler.removeCallbacks(this.hideRunnable);
    }

    /**
     * The running flag stops a second call from posting a duplicate tick chain; the first tick
     * fires after one second.
     */
    private void startAutoHide() {
        if (!this.hideTimerRunning) {
            this.hideTimerRunning = true;
            this.handler.postDelayed(this.hideRunnable, 1000L);
        }
    }

    /**
     * Re-attaches the view with the current windowParams by removing and re-adding it, but only
     * when Build.MANUFACTURER matches the checked string; on other devices the call does nothing.
     */
    public final void refreshWindow() {

        if (this == null) {

        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            BnLog.easyLog("FloatWindowSmallView","update float view, the phone type is xiaomi");
            windowManager.removeView(this);
            windowManager.addView(this, windowParams);
        }
    }


    // Ticks once per second; when the countdown runs out the float is moved to the nearest screen edge.
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            // A tick that was already queued does nothing if the timer was cancelled in the
            // meantime. From 3, two ticks repost (leaving 2, then 1) and the third reaches 0, so
            // the snap starts about three seconds after the timer starts.
            if (hideTimerRunning) {
                hideCountdown = hideCountdown - 1;
                if (hideCountdown > 0) {
                    handler.postDelayed(this, 1000L);
                } else {
                    BnLog.easyLog("FloatWindowSmallView","the float move to boundary use amin");
                    cancelAutoHide();
                    // cancelAutoHide runs first so the countdown is reset for next time. The
                    // animating flag then blocks touches until snapToEdge reports which border it
                    // reached, and the matching edge animation collapses the window.
                    FloatAnimManager.snapToEdge(FloatWindowSmallView.this, windowManager, windowParams, touchX,viewWidth, new FloatAnimManager.OnFloatMoveBorder() {
                        @Override
                        public void onMoveStart() {
                            animating = true;
                        }

                        @Override
                        public void onMoveEnd(int type) {
                            animating = false;
                            if (type==FLOAT_BORDER_LEFT){
                                animateToLeftEdge();
                            }else if (type==FLOAT_BORDER_RIGHT){
                                animateToRightEdge();
                            }
                        }
                    });
                }
            }
        }

    };

}
