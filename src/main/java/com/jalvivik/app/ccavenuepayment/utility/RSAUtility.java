package com.jalvivik.app.ccavenuepayment.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the payment parameters with the RSA public key that the GetRSA call returns.
 */
public class RSAUtility {

	/**
	 * @param plainText the "amount=...&currency=..." string
	 * @param key the Base64 text of an X.509 RSA public key
	 * @return the Base64 text of the PKCS#1 encrypted bytes, or null when the key is unusable
	 */
	public static String encrypt(String plainText, String key) {
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
