/*
 * Plain holder of three string fields for the real-name check and the payment-limit message.
 */
package com.jaltano.bn.entity;

public class VerifyNameLimitEntity {
	/**是否显示实名制注册*/
	public String showAuth;
	/**是否限制支付*/
	public String limitPay;
	/**显示msg*/
	public String showMsg;
}
