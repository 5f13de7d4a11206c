package com.jaltano.bn.advert.toutiao;

/**
 * 头条  支付次数的统计实体，用于限制每天统计支付的次数
 */

public class ToutiaoPayTimesEntity {
    /**用于记录 : 哪年*/
    public int year;
    /**用于记录 : 几月份*/
    public int month;
    /**用于记录 : 几号*/
    public int day;
    /**用于记录 : 支付次数 : 超过 2 次后不再统计*/
    public int times;
}
