/*
 * Decrypts the logs that terminals send with encryptLog, using the JDK's JCE. The key is the
 * first 16 bytes of the SHA-256 digest of the agent's magic; the message is a 16-byte counter
 * block followed by the AES/CTR cipher text of the log line. A wrong magic decrypts without error
 * into text that does not parse, which the caller reports as a bad magic.
 */
package com.alnora.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherEngine {
	public static final String TRANSFORMATION = "AES/CTR/NoPadding";
	public static final int IV_LENGTH = 16;

	public static SecretKeySpec key(String magic) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(magic.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public static String decrypt(byte[] encrypted, String magic) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(magic), new IvParameterSpec(encrypted, 0, IV_LENGTH));
		return new String(cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
