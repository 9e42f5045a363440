/*
 * Formatting and filtering helpers for jobs. UNIX seconds become yyyy-MM-dd dates, and a 21-bit
 * schedule mask becomes a comma-separated list of Constant.WEEK_TIME labels. Jobs can be filtered
 * to those with a weekend day or to type 1. A job id becomes a QR string of the id, "#", and its
 * MD5 token.
 */
package com.raldalor.jianzhitong.util;

import com.raldalor.jianzhitong.Constant;
import com.raldalor.jianzhitong.model.dataobject.Job;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil {
	
	public static String nullToEmpty(String input) {
		return input == null ? "" : input;
	}
	
	public static String calendarToString(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return sdf.format(cal.getTime());
	}

	/**
	 * Translate a UNIX timestamp to calendar
	 */
	public static Calendar toCalendar(int t) {
		Calendar cal = Calendar.getInstance();
		// The seconds are widened to long before multiplying by 1000, so the millisecond value
		// does not overflow int.
		cal.setTimeInMillis((long) t * 1000);
		return cal;
	}
	
	public static String parseTime(int t) {
		Calendar cal = toCalendar(t);
		return calendarToString(cal);
	}
	
	public static String timeToString(int t) {
		String days_string = parseInt(t);
		StringBuilder ret = new StringBuilder();
		
		// Bit i of t selects WEEK_TIME[i], so t=5 picks labels 0 and 2, and the trailing comma is
		// cut; bits above 20 are never read, and t<=0 gives "".
		for (int i = 0; i < 21; i++) {
			if (days_string.charAt(i) == '1') {
				ret.append(Constant.WEEK_TIME[i]).append(",");
			}
		}
		
		if (ret.length() == 0) {
			return "";
		}
		return ret.substring(0, ret.length() - 1);
	}
	
	/* Binary digits of t, least significant first, padded to 21 characters */
	private static String parseInt(int t) {
		StringBuilder sb = new StringBuilder();
		
		while (t > 0) {
			sb.append(t % 2);
			t /= 2;
		}
		
		while (sb.length() < 21) {
			sb.append(0);
		}
		
		return sb.toString();
	}
	
	public static List<Job> parseWeekendJobs(List<Job> inputJobs) 
			throws ParseException {
		List<Job> weekendJobs = new ArrayList<Job>();
		for(Job job: inputJobs){
			// A job is added once, at its first listed yyyy-MM-dd day that falls on Saturday or
			// Sunday; a day that fails to parse aborts the whole call with ParseException.
			String[] days = job.getDays().split(",");
			for(String day: days){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Date date;
				try {
					date = sdf.parse(day);
				} catch (ParseException e) {
					throw e;
				}
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if (StringUtil.isWeekend(cal)) {
					weekendJobs.add(job);
					break;
				}
			}
		}
		return weekendJobs;
	}
	
	private static Boolean isWeekend(Calendar cal){
		if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
			return true;
		}
		return false;
	}
	
	public static List<Job> getLongTimeJobs(List<Job> inputJobs){
		List<Job> list = new ArrayList<Job>();
		for(Job job: inputJobs){
			// Keeps only jobs whose type is exactly 1, in input order.
			if(job.getType() == 1){
				list.add(job);
			}
		}
		return list;
	}

	/**
	 * 签到令牌: 职位id的十进制字符串的MD5 (32位小写十六进制), 服务器按同一规则校验
	 */
	public static String getQrCodeToken(long jobId) {
		return MD5Util.MD5(String.valueOf(jobId));
	}
	
	/**
	 * 签到二维码的内容: "职位id#令牌", 扫码方按 # 拆分后取职位id
	 */
	public static String encode(long jobId) {
		return jobId + "#" + getQrCodeToken(jobId);
	}
}
