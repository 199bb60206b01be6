/*
 * Turns a url's UTF-8 text into a lowercase 32-digit MD5 hex string.
 */
package com.pelbelia.dynamic.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlEncoder {
	/** The signature (sk) of a url: the MD5 hex of its text. */
	public static String encoder(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(url.getBytes(StandardCharsets.UTF_8));
			return MD54File.hex(digest);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
