/*
 * Plain holder of a daily save count and the time of the last save.
 */
package com.jaltano.bn.entity;

public class BindingPhoneSaveEntity {
	/** 当天保存次数*/
	public int saveTimes;

	/** 最后一次保存时间*/
	public long time;

}
