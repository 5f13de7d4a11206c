/*
 * Describes the device with an id, an IMEI and an OS name that defaults to "android".
 */
package com.jaltano.sdk.entity;

public class DeviceInfo {
    public String device_id;
    public String imei;
    public String os = "android";
}
