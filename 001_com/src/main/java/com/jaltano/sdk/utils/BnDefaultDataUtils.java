/*
 * Fills in fallback values for two server-provided entities so later code can rely on their lists
 * being present and non-empty. judgeAccountInfo supplies three default customer-service entries
 * when none arrived. judgeInitEntity makes sure float_setting holds entries with ids "1" and "5".
 * Both change the object they are given and return it, and they create a new one when given null.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.util.ArrayList;
import java.util.Collections;

public class BnDefaultDataUtils {

    public static AccountInfoEntity judgeAccountInfo() {
        return judgeAccountInfo(null);
    }

    /**
     * Defaults are added only when the list is null or empty. A list with any entry at all is kept
     * as it is, even if some of the three types are missing.
     */
    public static AccountInfoEntity judgeAccountInfo(AccountInfoEntity accountInfoEntity) {

        if (accountInfoEntity == null) {
            accountInfoEntity = new AccountInfoEntity();
        }

        if(accountInfoEntity.service_info == null || accountInfoEntity.service_info.size() <= 0){
            accountInfoEntity.service_info = new ArrayList<>();

            // Three entries are added with types "1", "2" and "3". Only the first gets a link,
            // which is built from its value.
            AccountInfoEntity.ServiceInfo info_qq = new AccountInfoEntity.ServiceInfo();
            info_qq.type = "1";
            info_qq.name = "客服QQ";
            info_qq.desc = "(工作日10：00-21：00)";
            info_qq.value = "800000000";
            info_qq.link = "mqqwpa://im/chat?chat_type=crm&uin="+info_qq.value+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            accountInfoEntity.service_info.add(info_qq);

            AccountInfoEntity.ServiceInfo info_phone = new AccountInfoEntity.ServiceInfo();
            info_phone.type = "2";
            info_phone.name = "客服热线";
            info_phone.desc = "(工作日10：00-21：00)";
            info_phone.value = "000-00000000";
            accountInfoEntity.service_info.add(info_phone);

            AccountInfoEntity.ServiceInfo info_gh = new AccountInfoEntity.ServiceInfo();
            info_gh.type = "3";
            info_gh.name = "微信公众号";
            info_gh.desc = "示例游戏";
            info_gh.value = "sample_game";
            accountInfoEntity.service_info.add(info_gh);
        }
        return accountInfoEntity;
    }

    /**
     * On return, float_setting is a non-null list with no null elements that contains settings
     * with ids "1" and "5". The result is then logged as JSON.
     */
    public static InitEntity judgeInitEntity(InitEntity initEntity){
        if (initEntity == null) {
            initEntity = new InitEntity();
            initEntity.float_setting = new ArrayList<>();
        }

        if (initEntity.float_setting != null && initEntity.float_setting.size() > 0) {

            // These flags record whether ids "1" and "5" are already present. Null elements are
            // skipped here and dropped at the end.
            boolean flag1 = false;
            boolean flag5 = false;

            for (int i = 0; i < initEntity.float_setting.size(); i++) {
                if(initEntity.float_setting.get(i) != null){
                    if("1".equals(initEntity.float_setting.get(i).id)){
                        flag1 = true;
                    }

                    if("5".equals(initEntity.float_setting.get(i).id)){
                        flag5 = true;
                    }
                }
            }

            // A missing id is appended as a setting with only its id set. Example: ids ["1","3"]
            // become ["1","3","5"]. Ids that already appear more than once are not merged.
            if(!flag1){
                InitEntity.FloatSetting floatSetting = new InitEntity.FloatSetting();
                floatSetting.id = "1";
                initEntity.float_setting.add(floatSetting);
            }

            if(!flag5){
                InitEntity.FloatSetting floatSetting = new InitEntity.FloatSetting();
                floatSetting.id = "5";
                initEntity.float_setting.add(floatSetting);
            }
        } else {
            // This branch runs when the list is null or empty, so both ids are added without
            // scanning.
            if (initEntity.float_setting == null) {
                initEntity.float_setting = new ArrayList<>();
            }

            InitEntity.FloatSetting floatSetting1 = new InitEntity.FloatSetting();
            floatSetting1.id = "1";

            InitEntity.FloatSetting floatSetting5 = new InitEntity.FloatSetting();
            floatSetting5.id = "5";

            initEntity.float_setting.add(floatSetting1);
            initEntity.float_setting.add(floatSetting5);
        }

        // Removes every null element. It runs after the additions, so the added entries stay.
        initEntity.float_setting.removeAll(Collections.singleton(null));

        // A failure while building the log line, such as a serialization error, is caught so the
        // entity is still returned.
        try {
            BnLog.easyLog("init", "the init result is: " + JsonUtils.toJson(initEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return initEntity;
    }
}
