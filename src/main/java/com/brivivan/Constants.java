/*
 * Holds app-wide constants: a server host, a storage path, key strings, result codes and integer
 * type codes. Interface fields are implicitly public, static and final, so each value is a
 * compile-time constant shared by any code that reads it.
 */
package com.brivivan;

public interface Constants {
	public static String IP_SET = "203.0.113.10";
	public static String VAL_ADRESS = "/sdcard/ExampleStudio/examplegame/val/";
	public static String USERNAME = "username";
	public static String NAME_TITLE = "nametile";
	public static String PASSWORD = "password";
	public static int SUCCESS = 1;
	public static int EORRY = 0;
	public static String GOLD = "gold";
	//type
	public static int YEZI = 00; 
	/**
	 * Like YEZI = 00 above, the literals 01, 06 and 07 are octal in Java and equal 0, 1, 6 and 7.
	 * The rest of the block is decimal from 8 to 41, since a leading zero before 8 or 9 would not
	 * compile.
	 */
	public static int HUANHUAN = 01;
	public static int ZHANDOUJI = 06;
	public static int JUJISHOU = 07;
	public static int QIANGZHAN = 8;
	public static int JIANGSHI = 9;
	public static int TANKE = 10;
	public static int SHEJI = 11;
	public static int SAICHE = 12;
	public static int JIXIANYUNDONG = 13;
	public static int MOTUO  = 14;
	public static int QIULEI = 15;
	public static int PAOKU = 16;
	public static int ZHONGLIPINGHENG = 17;
	public static int TIAOYUE = 18;
	public static int YINYUE = 19;
	public static int JIEMI = 20;
	public static int PINTU = 21;
	public static int DATIYOUXI = 22;
	public static int MIGONG = 23;
	public static int PAOPAOLONG = 24;
	public static int LIANLIANKAN = 25;
	public static int ZHAOCHA = 26;
	public static int DOUDIZHU = 27;
	public static int MAJIANG = 28;
	public static int ZHIPAI = 29;
	public static int QILEI = 30;
	public static int TAFANGYOUXI = 31;
	public static int ZHANZHENG = 32;
	public static int DIGUO = 33;
	public static int YINGSHIYOUXI = 34;
	public static int YINGXIONG = 35;
	public static int YANGCHENG = 36;
	public static int CHAOREN = 37;
	public static int DONGMAN = 38;
	public static int KAPAI = 39;
	public static int JIEJI = 40;
	public static int XIAOCHU = 41;
	//中间4个
	public static int DONGLAI = 2;
	/**
	 * DONGLAI and the three codes after it take 2 to 5, the values left free between HUANHUAN and
	 * ZHANDOUJI. The codes from WANGYOU onward restart at 90 and run to 101.
	 */
	public static int GEDOU = 3;
	public static int JIQIREN = 4;
	public static int RENZHE = 5;
	public static int WANGYOU = 90;
	public static int CELUE = 91;
	public static int JIAOSE = 92;
	public static int JINGYING = 93;
	public static int JINGSU = 94;
	public static int XIUXIAN = 95;
	public static int DONGZUO = 96;
	public static int QIPAI = 97;
	public static int YIZHI = 98;
	public static int SHEJI_ = 99;
	public static int TIYU = 100;
	public static int ERTONG = 101;
	//count
	public static int ME = 3;
	/**
	 * These counts reuse numbers from the type codes: ME is 3 like GEDOU, and HUOCHAIREN is 2 like
	 * DONGLAI.
	 */
	public static int HENGBAN = 1;
	
	//HomeCount
	public static int HUOCHAIREN = 2;
	//FormsUrl
	public static String ALL_EORRY = "9";
 
}
