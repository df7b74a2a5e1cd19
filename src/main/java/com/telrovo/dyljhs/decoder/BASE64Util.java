/*
 * Thin wrappers over the package's Base64 class that turn failure into a null result. Decoding
 * returns null for null or empty input or when decoding throws, and encoding returns null when
 * encoding throws. main round-trips a sample string through both.
 */
package com.telrovo.dyljhs.decoder;

public class BASE64Util {

	/**
	 * BASE64解密
	 * 
	 * @param key
	 * @return
	 */
	public static byte[] decryptBASE64(String key) {
		byte[] bs = null;
		if(key == null || "".equals(key)){
			return bs;
		} else{
			try {
				bs = Base64.decode(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}
		
	}

	/**
	 * BASE64加密
	 * 
	 * @param key
	 * @return
	 */
	public static String encryptBASE64(byte[] key) {
		String s = null;
		try {
			s = Base64.encode(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static void main(String[] args) {
		String str = "中华人民共和国";
		String eb = encryptBASE64(str.getBytes());
		System.out.println("原文：" + str);
		System.out.println("通过Base64加密后：" + eb);
		String db = new String(decryptBASE64(eb)); // 解密
		System.out.println("通过Base64解密后：" + db);
	}
	
}
