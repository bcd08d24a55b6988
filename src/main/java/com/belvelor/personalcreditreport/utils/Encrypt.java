package com.belvelor.personalcreditreport.utils;

import com.belvelor.personalcreditreport.PersonalCreditReportRequester;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密、返回数据解密（DES/ECB/PKCS5Padding，十六进制大写）
 */
public class Encrypt {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static volatile Encrypt instance;

	private Encrypt() {
	}

	public static Encrypt getInstance() {
		if (instance == null) {
			synchronized (Encrypt.class) {
				if (instance == null)
					instance = new Encrypt();
			}
		}
		return instance;
	}

	private SecretKeySpec getKey() throws Exception {
		String key = PersonalCreditReportRequester.getInstance().getDesKey();
		return new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM);
	}

	/**
	 * 加密参数串，返回大写十六进制
	 */
	public String encryptParams(String params) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		byte[] out = cipher.doFinal(params.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 解密十六进制密文；不能解密时原样返回
	 */
	public String decryptor(String data) {
		if (data == null) {
			return "";
		}
		String hex = data.trim();
		if (hex.length() == 0 || hex.length() % 16 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
			return data;
		}
		try {
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return new String(cipher.doFinal(in), "UTF-8");
		} catch (Exception e) {
			return data;
		}
	}
}
