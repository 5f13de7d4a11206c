/*
 * Plain data carrier for the tracking events. Its three nested parts are separate public objects
 * that stay null unless the caller assigns them, so a receiver should check the part it reads.
 */
package com.jaltano.sdk.advert.entity;

public class AdvertEntity {

    public Login login;
    public Register register;
    public Buy buy;

    public static class Login {
        public String uid;
    }

    public static class Register {
        public boolean isSuccess; //是否注册成功(成功true,失败false)
        public String type;      //注册类型
    }

    public static class Buy {
        public String productName;  //商品描述
        public String productID;    //商品ID
        public int amount;          //商品数量
        public boolean isSuccess;   //订单是否支付成功(成功true,失败false)
        public String buyPlatform;  //支付方式
    }
}
