package com.velritor.xingpan.tool;

import java.math.BigDecimal;

/**
 * 位置转换
 */
public class ConvertLatlng {
	/**
	 * 传入 度分秒 转换成10进制坐标
	 * @param du
	 * @param fen
	 * @param miao
	 * @return
	 */
	public double convertToDecimal(double du,double fen,double miao){
		// The sign comes from du alone; fen and miao are used as magnitudes. Example: (-12, 30,
		// 36) gives -(12 + (30 + 36/60)/60) = -12.51.
		return du<0?-(Math.abs(du)+(Math.abs(fen)+Math.abs(miao)/60)/60):Math.abs(du)+(Math.abs(fen)+Math.abs(miao)/60)/60;
	}
	/**
	 * 字符串转换DD坐标
	 * @param latlng
	 * @return
	 */
	public String convertToDecimalByString(String latlng){
		String du = latlng.substring(0,latlng.indexOf("°"));
		String fen = latlng.substring(latlng.indexOf("°")+1, latlng.indexOf("′"));
		return  du+"."+fen;
	}
	/**
	 * 传入10进制的经度转换为度分
	 * @param latlng
	 * @return
	 */
	public String convertToSexagesimal(double latlng){
		int du = (int)Math.floor(Math.abs(latlng));
		// The sign is dropped, and minutes are floored and padded to two digits: 12.51 gives
		// "12°30".
		double fen = getdPoint(Math.abs(latlng))*60;
		int f = (int)Math.floor(fen);
		if(f<10){
			return du+"°0"+f; 
		}else{
			return du+"°"+f; 
		}
	}
	/**
	 * 保留10进制的小数点
	 * @param d
	 * @return
	 */
	public double getdPoint(double d){
		// Subtracting through BigDecimal of the decimal text gives 12.51 → 0.51 without the binary
		// rounding error plain double subtraction leaves.
		int fInt = (int)d;  //取得整数部分
		String s = Double.toString(d);  //转换为字符串
		BigDecimal d1 = new BigDecimal(s);  //将数据转为字符串再包装为BigDecimal
		String s1 = Integer.toString(fInt);  //将整数部分转为字符串
		BigDecimal d2 = new BigDecimal(s1);  //包装
		double fPoint = d1.subtract(d2).doubleValue();  //两直接相减
		return fPoint;
	}
	
}
