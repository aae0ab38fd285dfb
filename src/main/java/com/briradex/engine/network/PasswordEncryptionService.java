package com.briradex.engine.network;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Password hashing for e-mail accounts: PBKDF2 with HMAC-SHA1 over a random salt.
 * The salt is sent to the server with the new account; the hash is used as the
 * account password.
 */
public class PasswordEncryptionService {

	private static final String ALGORITHM = "PBKDF2WithHmacSHA1";
	private static final int DERIVED_KEY_LENGTH = 160;
	private static final int ITERATIONS = 20000;
	private static final int SALT_LENGTH = 8;

	/**
	 * @return the PBKDF2 hash of the password with the salt (20 bytes)
	 */
	public byte[] getEncryptedPassword(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, DERIVED_KEY_LENGTH);
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		return factory.generateSecret(spec).getEncoded();
	}

	/**
	 * @return a new random salt (8 bytes)
	 */
	public byte[] generateSalt() throws NoSuchAlgorithmException {
		SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
		byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		return salt;
	}
}
