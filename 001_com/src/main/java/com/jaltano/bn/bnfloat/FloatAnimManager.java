/*
 * Moves a floating view in two ways. animateTranslationX plays an out-and-back ObjectAnimator
 * bounce on translationX and reports its stages to OnFloatAnimListener. snapToEdge steps a
 * WindowManager-hosted view sideways on a Handler until it reaches the nearer screen edge,
 * reporting through OnFloatMoveBorder. The two helpers share no state.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮球动画播放
 */

public final class FloatAnimManager {

	// 先沿 x 轴移出，再用 200ms 移回原位
	public static void animateTranslationX(
			final View contentView,
			float moveWidth,
			final float moveFinalWidth,
			final float moveFinalY,
			int animTime,
			int interpolatorType,
			final int displayWidth,
			final OnFloatAnimListener listener) {
		try {
			// The outward stage always lasts 400ms, running from translationX 0 to moveFinalWidth.
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(
					contentView,
					"translationX",
					0,
					moveFinalWidth)
					.setDuration(400);
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public final void onAnimationStart(Animator animation) {
					if (listener != null) {
						listener.start(animation);
					}
				}

				@Override
				public final void onAnimationEnd(Animator animation) {
					// With no listener the return stage always runs; with one, middle returning
					// false stops here after error, leaving the view offset at moveFinalWidth.
					if(listener != null){
						if(!listener.middle(animation)){
							listener.error("onAnimationEnd error");
							return;
						}
					}
					// Android delivers onAnimationEnd after onAnimationCancel too, so cancelling
					// the outward stage reports cancel and still reaches middle and this return
					// stage.
					ObjectAnimator anim2 = ObjectAnimator.ofFloat(
							contentView,
							"translationX",
							moveFinalWidth,
							0)
							.setDuration(200);
					anim2.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (listener != null) {
								listener.end(animation);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							if (listener != null) {
								listener.cancel(animation);
							}
						}
					});
					anim2.start();
				}

				@Override
				public final void onAnimationCancel(Animator animation) {
					if (listener != null) {
						listener.cancel(animation);
					}
				}
			});
			anim1.start();
		} catch (Exception e) {
			e.printStackTrace();
			listener.error(e.toString());
		}
	}

	// 每 10ms 移动 30 像素，贴靠到最近的屏幕左边或右边
	public static void snapToEdge(final View contentView, final WindowManager wm, final WindowManager.LayoutParams layoutParams, final float touchX, final int bnFloatWindowSize, final OnFloatMoveBorder listener) {
		// Direction is fixed once, by comparing the touch point with half the display width using
		// integer division. With width 1080, touchX 539 goes left and 540 goes right.
		final boolean toLeft = (wm.getDefaultDisplay().getWidth() / 2) > touchX;
		// The Handler binds to the calling thread's Looper, so snapToEdge must run on a thread
		// that has one, such as the main thread.
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (toLeft) {
						// Each 10ms tick moves the view 30px. When 30px or less remains it jumps
						// straight to 0 and stops rescheduling. For example, x=95 goes to 65, 35,
						// 5, then 0.
						if (layoutParams.x <= 30) {
							layoutParams.x = 0;
						} else {
							handler.postDelayed(this, 10);
							layoutParams.x = layoutParams.x - 30;
						}
						wm.updateViewLayout(contentView, layoutParams);
						if (layoutParams.x == 0) {
							if (listener != null) {
								listener.onMoveEnd(OnFloatMoveBorder.FLOAT_BORDER_LEFT);
							}
						}
					} else {
						// The right target is display width minus bnFloatWindowSize. With width
						// 1080 and size 100 the target is 980, so x=960 lands directly on 980
						// rather than 990.
						if (layoutParams.x + 30 >= (wm.getDefaultDisplay().getWidth() - bnFloatWindowSize)) {
							layoutParams.x =  (wm.getDefaultDisplay().getWidth() - bnFloatWindowSize);
						} else {
							handler.postDelayed(this, 10);
							layoutParams.x = layoutParams.x + 30;
						}
						wm.updateViewLayout(contentView, layoutParams);
						if (layoutParams.x == (wm.getDefaultDisplay().getWidth() - bnFloatWindowSize)) {
							if (listener != null) {
								listener.onMoveEnd(OnFloatMoveBorder.FLOAT_BORDER_RIGHT);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// listener is used here without a null check, so callers must pass one.
		listener.onMoveStart();
		// A view already at or past either edge reports that edge at once and is neither moved nor
		// clamped.
		if (layoutParams.x <= 0) {
			listener.onMoveEnd(OnFloatMoveBorder.FLOAT_BORDER_LEFT);
		} else if (layoutParams.x >= (wm.getDefaultDisplay().getWidth() - bnFloatWindowSize)) {
			listener.onMoveEnd(OnFloatMoveBorder.FLOAT_BORDER_RIGHT);
		} else {
			// 延迟 10ms 执行
			handler.postDelayed(runnable, 10);
		}
	}

	public interface OnFloatMoveBorder {
		int FLOAT_BORDER_LEFT = 0;
		int FLOAT_BORDER_RIGHT = 1;

		void onMoveStart();

		void onMoveEnd(int borderPosition);
	}

	/**
	 * Calls come as start, then middle, then end or cancel; error follows a false middle or an
	 * exception while the outward stage is starting.
	 */
	public interface OnFloatAnimListener {
		void start(Animator animation);

		// 第一段动画结束时调用，返回 false 时回调 error 并终止动画
		boolean middle(Animator animation);

		void end(Animator animation);

		void cancel(Animator animation);

		void error(String error);
	}
}
