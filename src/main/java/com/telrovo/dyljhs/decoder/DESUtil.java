package com.telrovo.dyljhs.decoder;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密：UTF-8文本加密后以Base64文本给出，反之亦然
 */
public class DESUtil {
    private static final String KEY = "tlv@dylj";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(UTF_8), "DES");

    public String encryptStr(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return BASE64Util.encryptBASE64(cipher.doFinal(plainText.getBytes(UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptStr(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(BASE64Util.decryptBASE64(cipherText)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
