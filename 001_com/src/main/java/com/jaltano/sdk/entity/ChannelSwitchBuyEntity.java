/*
 * Carries a switch value and its sign; the annotation maps the JSON key "switch", a Java keyword,
 * onto ch_switch.
 */
package com.jaltano.sdk.entity;

import com.google.gson.annotations.SerializedName;

public class ChannelSwitchBuyEntity {
    @SerializedName("switch")
    public String ch_switch;
    public String sign;
}
