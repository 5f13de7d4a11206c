package com.zero.manager.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recogniser's result JSON. The words are in "ws", each with candidate words in "cw"
 * and the text in "w"; the first candidate is the best one. For example
 * {"ws":[{"cw":[{"w":"你好"}]},{"cw":[{"w":"。"}]}]} gives "你好。".
 */
public class JsonParser {

    /** Returns the text of one result, or "" when the JSON cannot be read. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            // optJSONArray gives null, not an exception, when "ws" is missing or not an array.
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                // getJSONObject throws when an element of "ws" is not an object, and then the
                // whole result is "", not just that word.
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    // A word with an empty "cw" adds nothing. A candidate without "w" adds ""
                    // through optString.
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
