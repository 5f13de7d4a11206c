package com.jaltano.sdk.entity;

import java.util.List;

/**
 * Reply of account/info: bound phone, real-name data and the customer-service entries.
 */
public class AccountInfoEntity {
    public String tel_num;
    public String real_name;
    public String real_id;
    /**
     * The field names are the reply's JSON keys, so renaming a field breaks parsing.
     */
    public List<ServiceInfo> service_info;

    public static class ServiceInfo {
        public String type;
        public String name;
        public String desc;
        public String value;
        public String link;
    }
}
