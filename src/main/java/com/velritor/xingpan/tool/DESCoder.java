/*
 * Hashes a string's UTF-8 bytes with the platform's "SHA" digest and returns the result as
 * lowercase hex text.
 */
package com.velritor.xingpan.tool;

import java.security.MessageDigest;

/**
 * 摘要工具：服务端收到的密码为 SHA 摘要的十六进制串
 */
public class DESCoder {

	/**
	 * SHA（SHA-1）摘要，小写十六进制
	 */
	public static String SHA(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			byte[] digest = md.digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so it prints as exactly two hex
				// digits; for example, byte -1 becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
