/*
 * Checks whether a string is a well-formed 15- or 18-character ID card number, with a console main
 * for trying one input. Both lengths give a birth year, month and day that must form a real date
 * with a year between 1870 and the current year. 18-character numbers must also pass a weighted
 * check digit before the date is read. Malformed digits end in false through the caught
 * NumberFormatException.
 */
package com.xj.hb;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;

/**
 * 身份证验证算法
 */

public class Verify{
	
	public static void main(String[] args) {
		System.out.println("请输入身份证号：");

		Scanner input=new Scanner(System.in);
		String card=input.next();
		System.out.println(isIDCardNo(card));
	}
	public static boolean isIDCardNo(String num) {
		if(num == null) {
			return false;
		}
		num = num.toUpperCase();
		//非15位或者18位，返回false
		if (num.length() != 15 && num.length() != 18) {
			return false;
		}
		int len = num.length();
		int iYear;
		int iMonth;
		int iDay;
		try {
			if (len == 15) {
				//15位号码只有两位年份，按19xx处理
				iYear = Integer.parseInt("19" + num.substring(6, 8), 10);
				iMonth = Integer.parseInt(num.substring(8, 10), 10);
				iDay = Integer.parseInt(num.substring(10, 12), 10);
			} else {
				//X只能出现在最后一位
				if(num.indexOf("X")>=0 && num.indexOf("X")!=17){
					return false;
				}
				//校验位计算
				char[] arrVerifyCode = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
				int[] Wi = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
				char[] cc=num.toCharArray();//把串num转换成char数组
				int iSum = 0;
				for (int j = 0; j < 17; j++) {
					// Each of the first 17 characters, taken as a digit, is multiplied by its
					// weight and summed. For seventeen '1's the sum equals the weights' total,
					// 100, and 100 % 11 = 1 selects '0', so the last character must be '0'.
					iSum += (cc[j] - '0') * Wi[j];
				}
				int mod = iSum % 11;
				//含有小于'0'的字符时余数可能为负，此时校验不通过
				char charce = mod >= 0 ? arrVerifyCode[mod] : 0;
				if (cc[17] != charce) {
					return false;
				}
				iYear = Integer.parseInt(num.substring(6, 10), 10);
				iMonth = Integer.parseInt(num.substring(10, 12), 10);
				iDay = Integer.parseInt(num.substring(12, 14), 10);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		//年份合法性校验：不晚于当前年份，不早于1870年
		int iCurrYear = Calendar.getInstance().get(Calendar.YEAR);
		if (iYear > iCurrYear || iYear < 1870) {
			return false;
		}
		//月份合法性校验
		if (iMonth <1 || iMonth > 12) {
			return false;
		}
		//日期合法性校验：不超过该月的天数
		return iDay >= 1 && iDay <= new GregorianCalendar(iYear, iMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
