/*
 * Sends game progress and tracking logs to the SsjjFN SDK for callers that reach it through
 * ZeroMain.callByJson as "LogManager.<method>". Each method reads any positional string arguments
 * from the JSONArray on the calling thread. It then posts a Runnable to the UI thread of
 * UnityPlayer.currentActivity and returns RESULT_NOTHING at once, without waiting for the SDK. Two
 * routes are used: typed log methods on SsjjFNSDK, and named string actions on
 * SsjjFNSpecial.invoke with an optional SsjjFNParams of key/value pairs. No state is kept between
 * calls.
 */
package com.zero.manager.log;

import static com.zero.define.NativeDefine.RESULT_NOTHING;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class LogManager extends BaseManager {
	
	/**
	 * Expects [suid]; a shorter array makes getString throw JSONException, which callByJson
	 * reports as a "!!" result.
	 */
	public String loginFinish(JSONArray args) throws JSONException{
		
		// Reading arguments before posting makes bad input fail synchronously, not on the UI
		// thread, and gives the Runnable a final local to capture.
		final String suid = args.getString(0);
		// The SDK call runs later on the UI thread, so its outcome never affects this method's
		// return value.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SsjjFNSDK.getInstance().logLoginFinish(suid);
			}
		});
		
		return RESULT_NOTHING;
		
	}

    /**
     * Args are [roleName, roleLevel, serverId], but logSelectServer gets the level first: ["Hero",
     * "12", "s1"] becomes logSelectServer("12", "Hero", "s1").
     */
    public String selectServer(JSONArray args) throws JSONException {

        final String roleName = args.getString(0);
        final String roleLevel = args.getString(1);
        final String serverId = args.getString(2);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, roleName, serverId);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Expects [roleId, roleName, serverId, serverName], passed to logCreateRole in that same
     * order.
     */
    public String createRole(JSONArray args) throws JSONException {

        final String roleId = args.getString(0);
        final String roleName = args.getString(1);
        final String serverId = args.getString(2);
        final String serverName = args.getString(3);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Expects five entries [roleId, roleName, roleLevel, serverId, serverName], all read as
     * strings and passed on in order.
     */
    public String enterGame(JSONArray args) throws JSONException {

        final String roleId = args.getString(0);
        final String roleName = args.getString(1);
        final String roleLevel = args.getString(2);
        final String serverId = args.getString(3);
        final String serverName = args.getString(4);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Expects [roleLevel, serverId]; level comes first both in args and in the logRoleLevel call.
     */
    public String roleLevelUp(JSONArray args) throws JSONException {

        final String roleLevel = args.getString(0);
        final String serverId = args.getString(1);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Ignores args and invokes the named action with both trailing arguments null.
     */
    public String tutorialBegin(JSONArray args) throws JSONException {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // currentActivity is read when run() executes, not when the Runnable was posted.
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"istar_api_tutorial_begin",null
                        ,null);
            }
        });

        return RESULT_NOTHING;
    }

    public String tutorialComplete(JSONArray args) throws JSONException {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
                        "istar_api_tutorial_complete",null,null);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Ignores args; always sends the fixed content id "FFA" with the guide-finished action.
     */
    public String thaiTutorialComplete(JSONArray args) throws JSONException {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new SsjjFNParams is built inside run() on each call, so no two calls share a
                // parameter object.
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_logFinishGuide_contentId","FFA");
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
                        "hw_api_logFinishGuide",params ,null);
            }
        });

        return RESULT_NOTHING;
    }

    /**
     * Sends only args[0], under the hw_param_log_serverId key.
     */
    public String hkSelectServer(JSONArray args) throws JSONException {
        final String serverId = args.getString(0);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_serverId", serverId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_loginServerLog",params
                        ,null);
            }
        });
        return RESULT_NOTHING;
    }

    /**
     * hkBeforeLoad, hkAfterLoad and hkEnterGame take no arguments; each just posts its own action
     * name with null params.
     */
    public String hkBeforeLoad(JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logloadStartBeforeLogin",null
                        ,null);
            }
        });
        return RESULT_NOTHING;
    }

    public String hkAfterLoad(JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logloadFinishBeforeLogin",null
                        ,null);
            }
        });
        return RESULT_NOTHING;
    }

    public String hkEnterGame(JSONArray args) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logClickEnterLog",null
                        ,null);
            }
        });
        return RESULT_NOTHING;
    }

    /**
     * Uses the same action as krLoginFinish but sends only the role name; krLoginFinish adds the
     * role id.
     */
    public String hkLoginFinish(JSONArray args) throws JSONException {
        final String roleName = args.getString(0);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_roleName", roleName);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logRoleLoginLog",params
                        ,null);
            }
        });
        return RESULT_NOTHING;
    }

    /**
     * Expects [amount, orderId]; the amount is passed as the given string, with no parsing here.
     */
    public String paySuccess(JSONArray args) throws JSONException {
        final String amount = args.getString(0);
        final String orderId = args.getString(1);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_money",amount);
                params.put("hw_param_order_id",orderId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logPaySuccess",params,null);
            }
        });
        return RESULT_NOTHING;
    }

    /**
     * logEvent and logEventSea differ in both the action name and the param key
     * (hw_param_log_eventName here, hw_param_logEventName there).
     */
    public String logEvent(JSONArray args) throws JSONException {
        final String eventName = args.getString(0);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_eventName",eventName);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_eventLog",params,null);
            }
        });
        return RESULT_NOTHING;
    }

    public String logEventSea(JSONArray args) throws JSONException {
        final String eventName = args.getString(0);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_logEventName",eventName);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logEventLog",params,null);
            }
        });
        return RESULT_NOTHING;
    }

    /**
     * Expects [roleName, roleId], name first, both sent as params to the role-login action.
     */
    public String krLoginFinish(JSONArray args) throws JSONException {

        final String roleName = args.getString(0);
        final String roleId = args.getString(1);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_roleName", roleName);
                params.put("hw_param_log_roleId", roleId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,"hw_api_logRoleLoginLog",params
                        ,null);
            }
        });

        return RESULT_NOTHING;
    }
	
}
