/*
 * Streams a file through MD5 and compares the digest's hex with an expected value; the hex helper
 * is shared with UrlEncoder.
 */
package com.pelbelia.dynamic.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD54File {
	/** True when the file's MD5 equals the given hex, in either case. */
	public static boolean checkMD5(String md5, File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				digest.update(buf, 0, n);
			}
			return hex(digest).equalsIgnoreCase(md5);
		} catch (IOException | NoSuchAlgorithmException e) {
			// A missing or unreadable file counts as a mismatch instead of an error.
			return false;
		}
	}

	static String hex(MessageDigest digest) {
		// %032x pads with leading zeros, which BigInteger drops, so a digest that starts with a
		// zero byte still gives 32 digits.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
