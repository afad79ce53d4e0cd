/*
 * Seals and opens short strings under a key set beforehand. setKey must run before encrypt or
 * decrypt, since both read the two key halves it stores. encrypt lays out the IV, the AES-CBC body
 * and an HMAC over IV plus body, then hex-encodes the result. decrypt reverses this and checks the
 * HMAC before deciphering, so altered or foreign text is rejected before the cipher sees it.
 * Failures while deciphering give null; failures while enciphering throw IllegalStateException.
 */
package com.syledor.tapatalkpro.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Enciphers the developer payload of a purchase with a key, as lowercase hex, and deciphers what
 * it enciphered: AES/CBC under the first half of SHA-256(key), sealed with HMAC-SHA256 under the
 * second half. decrypt returns null for any text it did not make with the same key.
 */
public final class PayloadCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * AES block size, which is also the length of the IV at the head of the output.
     */
    private static final int IV_LENGTH = 16;
    /**
     * Length of the HMAC-SHA256 output, which is appended last.
     */
    private static final int TAG_LENGTH = 32;

    /**
     * Set only by setKey; both fields stay null until it runs.
     */
    private byte[] cipherKey;
    private byte[] macKey;

    public void setKey(String key) {
        try {
            // One digest gives 32 bytes: bytes 0–15 become the AES-128 key and bytes 16–31 the
            // HMAC key, so the two keys share no bytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
            cipherKey = Arrays.copyOfRange(digest, 0, 16);
            macKey = Arrays.copyOfRange(digest, 16, 32);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text enciphered under a fresh random IV, as hex of IV, cipher text and seal. */
    public String encrypt(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on every call means the same text enciphers differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cipherKey, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(UTF8));
            byte[] sealed = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, sealed, 0, IV_LENGTH);
            System.arraycopy(body, 0, sealed, IV_LENGTH, body.length);
            // The tag covers the IV as well as the body, so a changed IV is caught too.
            byte[] tag = seal(sealed);
            // The output is IV (16) | body | tag (32). A 5-byte text pads to 16 bytes, giving 64
            // bytes, or 128 hex characters.
            byte[] out = Arrays.copyOf(sealed, sealed.length + TAG_LENGTH);
            System.arraycopy(tag, 0, out, sealed.length, TAG_LENGTH);
            return toHex(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text that encrypt enciphered under the same key, or null for anything else. */
    public String decrypt(String hex) {
        byte[] data = fromHex(hex);
        // The minimum is 16 + one 16-byte block + 32 = 64 bytes, since PKCS5 padding always yields
        // at least one block.
        if (data == null || data.length < IV_LENGTH + 16 + TAG_LENGTH) {
            return null;
        }
        try {
            int sealedLength = data.length - TAG_LENGTH;
            byte[] sealed = Arrays.copyOf(data, sealedLength);
            byte[] tag = Arrays.copyOfRange(data, sealedLength, data.length);
            // Checked before deciphering, so a wrong key or edited text returns null without being
            // deciphered.
            if (!MessageDigest.isEqual(seal(sealed), tag)) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cipherKey, "AES"),
                    new IvParameterSpec(sealed, 0, IV_LENGTH));
            // Bad padding behind a valid tag throws a GeneralSecurityException, which is caught
            // below and turned into null.
            return new String(cipher.doFinal(sealed, IV_LENGTH, sealedLength - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private byte[] seal(byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble then the low one, in lower case: byte 0xAB gives "ab". The &
            // 0xf masks the sign bits that >> carries in from negative bytes.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // An odd length or any non-hex character gives null, which decrypt treats as foreign text;
        // upper-case hex digits are accepted too.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
