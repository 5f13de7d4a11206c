package com.jaltano.bn.entity;

/**
 * year, month and day together key one day's running minute total.
 */
public class VerifyNameTimeEntity {
	//年，数据存储key
	public int year;
	//月，数据存储key
	public int month;
	//日，数据存储key
	public int day;
	//今天已经累计多少分钟
	public int totalMinute;
}
