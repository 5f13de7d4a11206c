/*
 * Exit-confirmation dialog that shows either a locally stored ad picture or a fallback hint text.
 * loadExitData must run before the view is built, because init reads exitAd and picPath only once.
 * The exit button closes the dialog and then calls the listener's exitGame, and the cancel button
 * only closes. Tapping the picture opens exitAd.url in an ACTION_VIEW activity.
 */
package com.jaltano.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.io.File;

/**
 * 退出游戏界面提示框
 */
public final class ExitGameDialogFragment extends BaseDialogFragment {

    private ImageView adImage;
    private TextView fallbackText;
    private Button exitButton;
    private Button cancelButton;

    InitEntity.ExitAd exitAd;
    private String picPath;

    public final void loadExitData() {
        // getInitData() is dereferenced directly, so it must not return null when this is called.
        exitAd = BnSdkData.getInstance().getInitData().exit_ad;
        picPath = BnSdkData.getInstance().getExitGamePicPath();
    }

    public final static ExitGameDialogFragment newInstance() {
        Bundle args = new Bundle();
        ExitGameDialogFragment fragment = new ExitGameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface onActionListener {
        void exitGame();
    }

    /**
     * Without a listener, the exit button does nothing at all, not even closing.
     */
    onActionListener actionListener;

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentExitgame);
    }

    @Override
    protected final void init() {
        super.init();

        adImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvAdvertisement));
        fallbackText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvHint));
        exitButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnLeft));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnRight));

        // 是否展示广告图片
        final boolean exitPictureValid =
                exitAd != null
                        && "1".equals(exitAd.status)
                        && !StringUtils.isEmpty(exitAd.img);
        if (exitPictureValid) {
            final boolean canShowPicture = !StringUtils.isEmpty(picPath);
            if (canShowPicture) {
                adImage.setVisibility(View.VISIBLE);
                fallbackText.setVisibility(View.GONE);
                //加载本地广告图片
                adImage.setImageURI(Uri.fromFile(new File(picPath)));
            } else {
                adImage.setVisibility(View.GONE);
                fallbackText.setVisibility(View.VISIBLE);
            }
        } else {
            adImage.setVisibility(View.GONE);
            fallbackText.setVisibility(View.VISIBLE);
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });

        // Attached even when the picture is hidden; a GONE view gets no clicks, so the ad opens
        // only when it is shown.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAdUrl();
            }
        });
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        if (actionListener != null) {
            // The dialog is dismissed before exitGame runs.
            onClose();
            actionListener.exitGame();
        }
    }

    /**
     * 点击广告图片打开广告链接
     */
    private void openAdUrl() {
        // A null ad or an empty url makes a tap do nothing.
        if (exitAd != null && !StringUtils.isEmpty(this.exitAd.url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri uri = Uri.parse(exitAd.url);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                BnLog.easyErrorLog("ExitGameDialogFragment", "into browser error: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public final void setOnActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
