package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Stand-in for the distribution vendor SDK's platform (outside code, not available here). It is
 * reached only on the distribution path. Init keeps its arguments and succeeds (64); there is no
 * vendor account or billing service here, so login fails (1), verification fails (8), logout finds
 * nobody logged in (22), buy stays unpaid (33) and exit leaves the dialog to the caller (28). Ids
 * come from the manifest meta-data YH_GAME_ID, YH_CHANNEL_ID and YH_APP_ID.
 */
public class YH_Platform implements IAppStatus, IAppStatus.Permission, IAppStatus.Update {
    private static final YH_Platform instance = new YH_Platform();

    private Activity activity;
    public int orientation;
    public boolean debug;
    public String gameVersion;

    public static YH_Platform getInstance() {
        return instance;
    }

    @Override
    public void init(Activity act, int orientation, boolean debug, String gameVersion, ICallback callBack) {
        this.activity = act;
        this.orientation = orientation;
        this.debug = debug;
        this.gameVersion = gameVersion;
        callBack.onFinished(64, msg("init done"));
    }

    @Override
    public void login(Activity act, ICallback callBack) {
        callBack.onFinished(1, msg("no distribution account service"));
    }

    @Override
    public void onLoginRsp(String params, ICallback callBack) {
        callBack.onFinished(8, msg("no distribution account service"));
    }

    @Override
    public void logout(Activity act, ICallback callBack) {
        callBack.onFinished(22, msg("not logged in"));
    }

    @Override
    public void buy(Activity act, HashMap<String, Object> params, ICallback callBack) {
        callBack.onFinished(33, msg("unpaid"));
    }

    @Override
    public void showGameSpirit(Activity act) {
    }

    @Override
    public void exit(Activity act, ICallback callBack) {
        callBack.onFinished(28, msg("no exit view"));
    }

    public String getGameID() {
        return metaData("YH_GAME_ID");
    }

    public String getChannelID() {
        return metaData("YH_CHANNEL_ID");
    }

    public String getAppID() {
        return metaData("YH_APP_ID");
    }

    @Override
    public void onCreate(Activity act) {
        activity = act;
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onRestart(Activity act) {
    }

    @Override
    public void onPause(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onUploadCreateRole(Activity act, HashMap<String, Object> params) {
    }

    @Override
    public void onLoginRoleInfo(Activity act, HashMap<String, Object> params) {
    }

    @Override
    public void onUpdateRoleInfo(Activity act, HashMap<String, Object> params) {
    }

    @Override
    public void onReportTaskEvent(Activity act, String step, HashMap<String, Object> params) {
    }

    @Override
    public void onBuyItem(Activity act, HashMap<String, Object> purse, HashMap<String, Object> item) {
    }

    /**
     * Answers 66 when every permission is already held, else 67; it asks for none.
     */
    @Override
    public void onRequestRunPermission(Activity act, List<String> permissions, ICallback callBack) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= Build.VERSION.SDK_INT < 23 || act.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        callBack.onFinished(granted ? 66 : 67, msg(""));
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    private String metaData(String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject msg(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
