/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning cipher text into
 * Base64 text and back. Both methods build the key straight from the UTF-8 bytes of the key string
 * and use the same fixed sixteen-byte IV. Only text encrypted by encrypt with the same key
 * decrypts here. Any failure is logged and yields null.
 */
package com.calvodor.calf.internal;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UbiDataEncryption {

	private final static Logger LOGGER = LoggerFactory.getLogger(UbiDataEncryption.class);
	private static UbiDataEncryption instance = null;
	
	
	/**
	 * Creates the one instance on first call and returns it afterwards; the class keeps no
	 * per-call state.
	 */
	public static UbiDataEncryption getInstance() {
		if(instance ==null) {
			instance = new UbiDataEncryption();
		}
		return instance;
	}
	
	public String  encrypt(final String secretKey, final String messageOriginal) {
		String base64EncodedString = null; 
		// A null key or message skips encryption and returns null without logging.
		if (secretKey != null && messageOriginal != null) {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
				// AES accepts only 16, 24 or 32 key bytes. A key string of 16 ASCII characters,
				// for example, gives AES-128; any other length makes init throw, and the method
				// returns null.
				SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
				byte[] cipherText = cipher.doFinal(messageOriginal.getBytes("UTF-8"));
				base64EncodedString = Base64.getEncoder().encodeToString(cipherText);
			} catch (Exception e) {
				LOGGER.error("Error during encryptin", e);
			}
		}
		return base64EncodedString;		
	}
	
	public String decrypt(final String secretKey, final String encodedString) {
		String decryptedText = null; 
		if (secretKey != null && encodedString != null) {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
				SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

				byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encodedString));
				decryptedText = new String(plainText, "UTF-8");
				
			} catch (Exception e) {
				e.printStackTrace();
				LOGGER.error("Error during encryptin", e);
			}
		}
		return decryptedText;
	}
	
	public static void main(String[] args) {
		UbiDataEncryption encryption = UbiDataEncryption.getInstance();
		String decrypted =encryption.decrypt("<SECRET_KEY>", "cEz6pFj+ghqPKnVdIyMyXUbxxKaKzTmHv6fbGFR41ZrZMCcjN+e+sv2DwSQe8v/NnDexD/+Kknz3G9PJe6FH3Lh7OvSF2skGZChx6FrxipWsm5S/HM+/XDBENDcAVjzF");
		System.out.println("<--------" + decrypted );
	}
	
}
