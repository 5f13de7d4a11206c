package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Stand-in for the distribution vendor SDK's result callback (outside code, not available here).
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
