/*
 * Runs a migration of stored channel accounts into the local user database. moveCDataToNative
 * first reads every entry of the old shared preferences named after the app id. It then reads a
 * JSON file on external storage whose name is the app id. For each entry with isBind true, the
 * username and password go into UserInfoService, and the role, server and game names are written
 * as JSON, keyed by username, into the "CHANNEL_MOVE_ROLE" preferences. The static editor and
 * isError are shared across these steps: createRoleInfo must run before saveRoleInfo, and any
 * caught failure keeps the finish step from recording the migration as done.
 */
package com.jaltano.bn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChannelDataMoveUtils {

    /**
     * Both fields are set by createRoleInfo when a run starts and cleared when it finishes;
     * saveRoleInfo writes through editor, so it only works between those two points.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    /**
     * Reset to false when a run starts and set to true by any caught failure, whether in one entry
     * or in a whole source; it is read once at the end.
     */
    private static boolean isError;

    /**
     * 检查是否有数据迁移到本地文件操作
     */
    public static boolean isMove(){
        // The flag is only set to true by a run that finished with isError still false.
        return SharePreUtils.getBoolean("IS_MOVE_CHANNEL_DATA");//记录是否已经进行了数据迁移操作
    }

    /**
     * 迁移用户的渠道账号信息
     */
    @SuppressLint("WrongConstant")
    public static void moveCDataToNative(){
        // The context is the one stored in BnSdkStateManager when the SDK was initialised.
        Context context = BnSdkStateManager.getInstance().initContext;
        channelDataMoveStart(context);

        try {
            String spName = SdkManager.getInstance().getSdkInfo().appId;
            //从旧的SP中取数据
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_APPEND);
            Map map = sp.getAll();
            // Each entry catches its own errors, so a bad entry sets isError but the loop goes on.
            // If reading the preferences itself throws, the catch below also skips the
            // external-storage step.
            for (Object key : map.keySet()) {
                saveValueFromSp(context, map, key);
            }
            //从SD卡中取数据
            moveSDCardCDataToNative(context);
        }catch(Exception e){
            BnLog.easyLog("ChannelDataMoveUtils", "move channelData to native error: " + e.toString());
            e.printStackTrace();
            isError = true;
        }
        // Runs whether or not an error occurred, so the shared preference fields are always
        // cleared.
        channelDataMoveFinish();
    }

    private static void moveSDCardCDataToNative(Context context) {
        BufferedReader bufReader = null;
        try {
            FileReader fileReader = null;
            StringBuffer bufFile = new StringBuffer();
            String cacheFileName = "bnBindInfo";
            String cacheFilePackage = HashUtils.md5(cacheFileName);
            String cacheFolderName = "jaltano";
            // The path is the external storage root, then the fixed folder name, then the MD5
            // value of the fixed cache file name as a folder, then the app id as the file name.
            String mCacheFileDir = Environment.getExternalStorageDirectory().toString()
                    + "/" + cacheFolderName + "/" + cacheFilePackage;
            File sdCardFile = new File(mCacheFileDir + "/" + SdkManager.getInstance().getSdkInfo().appId);
            // A missing or unreadable file throws here, and the catch below records that in
            // isError.
            fileReader = new FileReader(sdCardFile);
            bufReader = new BufferedReader(fileReader);
            String line = "";
            // Lines are joined without separators before the whole text is parsed as one JSON
            // object.
            while ((line = bufReader.readLine()) != null) {
                bufFile.append(line);
            }
            bufReader.close();
            JSONObject jsonObject = new JSONObject(bufFile.toString());
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                // Each value under a key must itself be a JSON object string; a missing value
                // becomes an empty string and fails to parse in saveValueFromSdCard.
                saveValueFromSdCard(context, jsonObject, iterator.next().toString());
            }
        }catch (Exception e){
            BnLog.easyLog("ChannelDataMoveUtils", "move channelData to native error: " + e.toString());
            e.printStackTrace();
            isError = true;
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void saveValueFromSp(Context context, Map<String, ?> map, Object key) {
        try {
            // Each stored value must be a JSON object string; a value that does not parse throws
            // and flags the run as failed. Entries without isBind true are skipped without error.
            JSONObject jsonObject = new JSONObject(map.get(key.toString()).toString());
            boolean isBind = jsonObject.optBoolean("isBind");
            if(isBind){//保存用户数据
                String user_name = jsonObject.optString("user_name");
                String pass = jsonObject.optString("pass");
                String game_name = jsonObject.optString("game_name");
                String role_name = jsonObject.optString("role_name", "");
                String server_name = jsonObject.optString("server_name", "");
                String server_id = jsonObject.optString("server_id", "");
                // The existing record for the username is deleted before insertUser adds the
                // username and password, so the migrated password replaces what was there.
                UserInfoService.delete(user_name, 0);//删除已有的账号记录
                UserInfoService.insertUser(user_name, pass);//只存用户名和密码，不存角色信息。
                saveRoleInfo(user_name, role_name, server_id, server_name, game_name);//保存角色信息
                channelDataMoveSingleData(user_name);
            }
        }catch(Exception e){
            BnLog.easyLog("ChannelDataMoveUtils", "move channelData(" + key + ") error: " + e.toString());
            e.printStackTrace();
            isError = true;
        }
    }

    @SuppressLint("WrongConstant")
    private static void saveValueFromSdCard(Context context, JSONObject jsonObject, String key){
        try {
            JSONObject childObject = new JSONObject(jsonObject.optString(key));
            boolean isBind = childObject.optBoolean("isBind");
            if(isBind){//保存用户数据
                String user_name = childObject.optString("user_name");
                String pass = childObject.optString("pass");
                String game_name = childObject.optString("game_name");
                // Unlike in the preference path, role_name has no fallback here, but org.json's
                // optString also returns an empty string for a missing key, so both paths store
                // the same values.
                String role_name = childObject.optString("role_name");
                String server_name = childObject.optString("server_name", "");
                String server_id = childObject.optString("server_id", "");
                UserInfoService.delete(user_name, 0);
                UserInfoService.insertUser(user_name, pass);
                saveRoleInfo(user_name, role_name, server_id, server_name, game_name);//保存角色信息
                channelDataMoveSingleData(user_name);
            }
        }catch(Exception e){
            BnLog.easyLog("ChannelDataMoveUtils", "move channelData to sdcard error: " + e.toString());
            e.printStackTrace();
            isError = true;
        }
    }

    private static void channelDataMoveStart(Context context){
        BnLog.easyLog("ChannelDataMoveUtils", "channel data move start");
        isError = false;

        createRoleInfo(context);
    }

    private static void channelDataMoveSingleData(String key){
        BnLog.easyLog("ChannelDataMoveUtils", "channel data move the key is: " + key);
    }

    private static void channelDataMoveFinish(){
        BnLog.easyLog("ChannelDataMoveUtils", "channel data move finish");
        mSharedPreferences = null;
        editor = null;

        // Both flags are written only after an error-free run; after a failed run isMove stays
        // false and the migration can run again, re-importing every entry through the
        // delete-then-insert above.
        if(!isError){//迁移过程无错误时，记录已完成迁移
            SharePreUtils.putBoolean("IS_MOVE_CHANNEL_DATA", true);
            SharePreUtils.putBoolean("savelogin", false);//迁移完毕后，清除成功登录记录
        }
    }

    private static void channelDataMoveError(){
        BnLog.easyLog("ChannelDataMoveUtils", "channel data move error");
        mSharedPreferences = null;
        editor = null;
    }

    private static void createRoleInfo(Context context) {
        // Opens the role store and editor used by saveRoleInfo; the apply call here has no pending
        // changes to write.
        mSharedPreferences = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.apply();
    }

    private static void saveRoleInfo(String userName, String roleName, String serverId,
                               String serverName, String gameName) throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roleName", roleName);
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("gameName", gameName);
        String roleString = jsonObject.toString();

        // Entries are keyed by username, so an entry from the external file replaces one from the
        // old preferences for the same user; commit writes each user's entry synchronously.
        editor.putString(userName, roleString);
        editor.commit();
    }
}
