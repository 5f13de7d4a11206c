/*
 * Reads a text file from the app's assets into a single string.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetUtils {
    /**
     * Lines are joined without separators, so line breaks are lost ("a\nb" becomes "ab"). The
     * result is trimmed, and any read failure returns "" rather than partial text.
     */
    public static String getAssetContent(Context context, String path) {
        StringBuilder content = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(path)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            content.delete(0, content.length());
            return "";
        }
        return content.toString().trim();
    }
}
