/*
 * Holds an order's reply fields, all as strings, including the exchange rate and the sign.
 */
package com.jaltano.sdk.entity;

public class OrderEntity {
    public String jh_order_sn;
    public String url;
    public String exchange_rate;
    public String jh_notify_url;
    public String referer;
    public String sign;

    public String apple_product_id;//ios苹果商品id
}
