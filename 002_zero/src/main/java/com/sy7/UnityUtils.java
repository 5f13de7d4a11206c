package com.sy7;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Sends events and calls from Java to the engine's script side. Everything goes through
 * UnityPlayer.UnitySendMessage to one game object.
 */
public class UnityUtils {

    /** The engine-side game object that receives every message. */
    public static final String GAME_OBJECT = "ZeroBridge";
    /** The method on GAME_OBJECT that gets events, as the JSON array [event, data]. */
    public static final String EVENT_METHOD = "OnLuaEvent";
    /** The method on GAME_OBJECT that gets calls, as the JSON array [function, arg]. */
    public static final String CALL_METHOD = "OnLuaCall";

    public static void SendLuaEvent(String event) {
        // Sends the data as "", so the engine always gets a two-element array: ["X",""].
        SendLuaEvent(event, "");
    }

    /**
     * For example event "NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED" with data "timeout" sends
     * ["NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED","timeout"].
     */
    public static void SendLuaEvent(String event, String data) {
        // JSONArray escapes quotes, backslashes and newlines, so any event text or data arrives as
        // one valid JSON string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, EVENT_METHOD, new JSONArray().put(event).put(data).toString());
    }

    /** Calls the named script function with one string argument. */
    public static void call(String function, String arg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, CALL_METHOD, new JSONArray().put(function).put(arg).toString());
    }
}
