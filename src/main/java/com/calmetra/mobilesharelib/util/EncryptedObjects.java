package com.calmetra.mobilesharelib.util;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the objects the app ships encrypted (the settings assets configuration.properties.dat and
 * local_confs.dat). Format: a 16-byte IV, then the Java serialization of the object encrypted with
 * AES-128 in CBC mode with PKCS#5 padding under KEY.
 */
public final class EncryptedObjects {

    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    static final byte[] KEY = {
            0x4d, 0x53, 0x2d, 0x63, 0x6f, 0x6e, 0x66, 0x73, 0x2d, 0x61, 0x73, 0x73, 0x65, 0x74, 0x73, 0x31 };

    /**
     * @return the object, or null when the stream cannot be read, decrypted or deserialized. The
     * stream is closed.
     */
    public static Object readEncrypted(InputStream inputStream) {
        try (DataInputStream in = new DataInputStream(inputStream)) {
            byte[] iv = new byte[16];
            in.readFully(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            return new ObjectInputStream(new CipherInputStream(in, cipher)).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
