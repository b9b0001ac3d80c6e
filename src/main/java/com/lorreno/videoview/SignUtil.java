package com.lorreno.videoview;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {
	private static byte[] HEX_CHARS = new byte[]{
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	/**
	 * Returns 32 upper-case hex digits. Returns null for null or empty input, or when MD5 is
	 * unavailable. getBytes uses the platform default charset.
	 */
	public static String md5(String originalTxt) {

		String enStr = null;
		if(TextUtils.isEmpty(originalTxt) == false) {
			MessageDigest md5 = null;
			try {
				md5 = MessageDigest.getInstance("MD5");
				byte[] digestData = md5.digest(originalTxt.getBytes());

				enStr = toHex(digestData);

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if (enStr != null) {
				enStr = enStr.toUpperCase();
			}
		}

		return enStr;
	}

	static private String toHex(byte[] data) {
		int i = 0;
		byte[] results = new byte[data.length * 2];
		for (byte b : data) {
			// Masking after the shift undoes sign extension: byte -1 gives (-1 >> 4) & 0xf = 15,
			// which is 'f'.
			results[i++] = HEX_CHARS[(b >> 4) & 0xf];
			results[i++] = HEX_CHARS[b & 0xf];
		}

		return new String(results);
	}

	// 字符串相等，或第一个字符串为空时，返回true
	static public boolean equalsOrEmpty(String msg_template, String msg) {
		boolean result = TextUtils.equals(msg_template, msg) ||
				TextUtils.isEmpty(msg_template);
		return result;
	}

	static public String md5Lower(String msg) {

		String msg_md5 = md5(msg);
		if (TextUtils.isEmpty(msg_md5) == false) {
			msg_md5 = msg_md5.toLowerCase();
		}

		return msg_md5;
	}

	/*计算算法：先对原密码md5得到字符串，再对［"HS:"＋该字符串］md5得到字符串1，然后对［字符串1＋"EASY4IP"］进行base64编码，取前16个字符，即是 auth_key。*/
	static public String makeAuthKey(String original_pwd) {
       String hs = "HS";
       String prefix = "EASY4IP";
       String pwd_md5 = md5Lower(original_pwd);
       String hs_pwd_md5 = "" + hs + ":" + pwd_md5;
       String hs_md5 = md5Lower(hs_pwd_md5);

       String magicString = "" + hs_md5 + prefix;
       String encodedMagicString = Base64.encodeToString(magicString.getBytes(), Base64.DEFAULT);

       String outline_encoded = encodedMagicString.substring(0, 16);

       return outline_encoded;
	}

	/**
	 * True when url can be used for talk as it is: an rtsp URL that names the device's talk handle.
	 */
	static public boolean checkTalkUrl(String url, String handle) {
		return !TextUtils.isEmpty(url) && url.startsWith("rtsp://")
				&& (TextUtils.isEmpty(handle) || url.contains(handle));
	}

	/**
	 * The talk URL of a camera: its stream URL asking for the talk (audio back) channel.
	 */
	static public String buildTalkUrl(String url) {
		return appendQuery(url, "talk=1");
	}

	/**
	 * The talk URL of an NVR: the talk channel of the recorder itself, not of one camera.
	 */
	static public String buildNvrTalkUrl(String url) {
		return appendQuery(url, "talk=1&nvr=1");
	}

	static private String appendQuery(String url, String query) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
