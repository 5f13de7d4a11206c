/*
 * Decides for each account whether to show the bind-phone prompt, and records each time it is
 * shown. Each account has one JSON record in shared preferences, stored under "save_phone_native"
 * followed by the account id. The record holds the time of the last prompt in Unix seconds and how
 * many times it has been saved. isBindingPhone reads the record, setIsHintAgain creates or
 * advances it after a prompt, and clear removes it so that the next check prompts again. A
 * missing, empty or unparsable record always leads to a prompt.
 */
package com.jaltano.bn.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.entity.BindingPhoneSaveEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

public class BindingPhoneHintHelper {

    /**
     * 通过本地数据判断是否应该绑定手机弹窗
     * @param unionID 账号标识
     */
    public static boolean isBindingPhone(String unionID) {
        String saveDataNative = SharePreUtils.getString("save_phone_native" + unionID);//从本地读数据
        return isShowBinding(saveDataNative,unionID);
    }

    /**
     * The number of whole days since the last save decides the result: after the first save the
     * prompt is held back for 7 days, and after later saves for 2 days. Example: saved once, 5
     * days ago, gives intervalDay 5, which is below 7, so the result is false; saved three times,
     * 3 days ago, gives 3, which is not below 2, so the result is true.
     */
    private static boolean isShowBinding(String saveDataNative, String unionID) {
        BnLog.easyLog("BindingPhoneHintHelper","binding phone condition:(native save data)" + saveDataNative);
        Gson gson = new Gson();
        if (StringUtils.isEmpty(saveDataNative)) {//为空弹窗
            return true;
        } else {
            BindingPhoneSaveEntity saveEntity;
            try {
                saveEntity = gson.fromJson(saveDataNative,BindingPhoneSaveEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (saveEntity == null) {
                //解析为空the json is error
                return true;
            }
            long intervalSeconds = TimeUtil.unixTime() - saveEntity.time;
            // Integer division truncates to whole days, so 172799 seconds (just under two days)
            // gives 1. A saved time in the future gives a negative value, which is below both
            // thresholds.
            int intervalDay = (int) (intervalSeconds/(24 * 3600));
            BnLog.easyLog("UnionSDK","binding phone condition:(interval time)" + intervalDay);
            // A count of zero or less is treated as a broken record and prompts.
            if(saveEntity.saveTimes <= 0){
                //save times is error
                return true;
            } else if (saveEntity.saveTimes == 1) {//第二次提醒
                if (intervalDay < 7) {
                    return false;
                }
            } else {//后续提醒
                if (intervalDay < 2) {//时间间隔小于2天
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 保存再次提醒对象
     * @param bindingPhoneSaveEntity
     * @param unionID
     */
    public static void saveBingdingPhoneHint(BindingPhoneSaveEntity bindingPhoneSaveEntity, String unionID) {
        try {
            // serializeNulls writes null fields as well, so every field of the entity appears in
            // the stored JSON.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String json = gson.toJson(bindingPhoneSaveEntity);
            BnLog.easyLog("UnionSDK","save binding hint to native data: " + json);
            SharePreUtils.putString("save_phone_native" + unionID, json);
        } catch (Exception e) {
            BnLog.easyErrorLog("UnionSDK","save binding phone error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setIsHintAgain(String unionID){
        BnLog.easyLog("UnionSDK","binding phone, save binding data to native start");
        // The record is read and written under unionID.
        String saveDataNative = SharePreUtils.getString("save_phone_native" + unionID);//从本地读数据取出第一次弹窗时间
        Gson gson = new Gson();
        // On the first prompt the record starts with a count of 1 and the current time, which
        // isShowBinding then holds back for 7 days.
        if (StringUtils.isEmpty(saveDataNative)) {//为空弹窗,并且将时间保存
            BnLog.easyLog("UnionSDK","binding phone, save binding data to native , the first to save");
            BindingPhoneSaveEntity saveEntity = new BindingPhoneSaveEntity();
            saveEntity.time = TimeUtil.unixTime();
            saveEntity.saveTimes = 1;
            saveBingdingPhoneHint(saveEntity, unionID);
        }else{//不为空，重复保存。
            BindingPhoneSaveEntity saveEntity;
            try {
                // Each later prompt resets the time and adds one to the count, which moves the
                // record to the 2-day spacing. A parse failure, including a null result that fails
                // on the next line, is caught and logged, and the stored record stays unchanged.
                saveEntity = gson.fromJson(saveDataNative,BindingPhoneSaveEntity.class);
                saveEntity.time = TimeUtil.unixTime();
                saveEntity.saveTimes++;
                saveBingdingPhoneHint(saveEntity, unionID);
            } catch (Exception e) {
                BnLog.easyErrorLog("UnionSDK","binding phone, save binding data to native , save error:" + e.getMessage());
            }
        }
    }

    public static void clear(String unionID) {
        try {
            // Errors while removing the record are printed and swallowed.
            SharePreUtils.remove("save_phone_native" + unionID);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
