/*
 * Turns a timestamp string in seconds into a relative age for display; a non-numeric string throws
 * NumberFormatException.
 */
package com.ralvevo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 把服务器给的秒级时间戳转成列表里显示的时间：刚刚、N分钟前、N小时前、N天前，一个月以前的显示日期。
	 */
	public static String getStandardDate(String timeStr) {
		// Each step truncates: 90 minutes gives hours 1 and so 1小时前, while a time in the future
		// gives negative minutes and shows 刚刚.
		long time = Long.parseLong(timeStr) * 1000;
		long minutes = (new Date().getTime() - time) / (60 * 1000);
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days < 30) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
