/*
 * Builds an RSA public key from decimal modulus and exponent strings and encrypts UTF-8 text with
 * it, splitting the input into chunks sized to the key so each fits one PKCS#1 block, and joins
 * the hex of each block.
 */
package com.belrerel.lrw.master.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /** 由十进制的模和公钥指数得到公钥 */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) throws Exception {
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /** 公钥加密(PKCS1)，分段加密，返回大写十六进制密文 */
    public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] bytes = data.getBytes("UTF-8");
        // Per-chunk plaintext limit: key size in bytes minus the 11 bytes PKCS#1 v1.5 padding
        // needs, so a 1024-bit modulus gives 128 - 11 = 117.
        int block = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        StringBuilder sb = new StringBuilder();
        // The i == 0 term makes empty input still encrypt one zero-length chunk; 300 bytes with a
        // 117 block run as 117, 117 and 66, giving three 128-byte blocks, or 768 hex characters.
        for (int i = 0; i < bytes.length || i == 0; i += block) {
            for (byte b : cipher.doFinal(bytes, i, Math.min(block, bytes.length - i))) {
                // Masking with 0xff keeps a negative byte to two hex digits.
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
