/*
 * Builds a signed token string from an AkamaiTokenConfig in one static call.
 */
package com.ellavik.android.engine.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes an edge authorization token: "st=start~exp=end~acl=acl~hmac=h", where h is the
 * HMAC-SHA256, in hex, of the fields before it, keyed with the config's hex key.
 */
public class AkamaiTokenGenerator
{
	public static String generateTokenCustom(AkamaiTokenConfig config)
	{
		try
		{
			long start = System.currentTimeMillis() / 1000;
			char d = config.fieldDelimiter;
			String fields = "st=" + start + d + "exp=" + (start + config.window) + d + "acl=" + config.acl;
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(hexToBytes(config.key), "HmacSHA256"));
			StringBuilder hmac = new StringBuilder();
			// %02x prints a byte's unsigned value as two digits, so -1 becomes "ff".
			for (byte b : mac.doFinal(fields.getBytes("UTF-8")))
				hmac.append(String.format("%02x", b));
			return fields + d + "hmac=" + hmac;
		}
		catch (Exception e)
		{
			// Any failure, a non-hex key included, ends here, and the caller gets null.
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] hexToBytes(String hex)
	{
		// Two hex digits make one byte; with an odd length the last digit is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
