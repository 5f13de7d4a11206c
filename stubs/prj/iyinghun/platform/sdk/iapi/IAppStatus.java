package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the distribution vendor SDK's channel interface (outside code, not available here):
 * the calls a channel answers, with role reports in Update and runtime permissions in Permission.
 */
public interface IAppStatus {
    void init(Activity act, int orientation, boolean debug, String gameVersion, ICallback callBack);

    void login(Activity act, ICallback callBack);

    void onLoginRsp(String params, ICallback callBack);

    void logout(Activity act, ICallback callBack);

    void buy(Activity act, HashMap<String, Object> params, ICallback callBack);

    void showGameSpirit(Activity act);

    void exit(Activity act, ICallback callBack);

    void onCreate(Activity act);

    void onStart(Activity act);

    void onRestart(Activity act);

    void onPause(Activity act);

    void onResume(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Activity act, Intent intent);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    interface Permission {
        void onRequestRunPermission(Activity act, List<String> permissions, ICallback callBack);

        void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);
    }

    interface Update {
        void onUploadCreateRole(Activity act, HashMap<String, Object> params);

        void onLoginRoleInfo(Activity act, HashMap<String, Object> params);

        void onUpdateRoleInfo(Activity act, HashMap<String, Object> params);

        void onReportTaskEvent(Activity act, String step, HashMap<String, Object> params);

        void onBuyItem(Activity act, HashMap<String, Object> purse, HashMap<String, Object> item);
    }
}
