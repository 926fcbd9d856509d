package com.calmetra.mobilesharelib.util;

import com.calmetra.stubs.backend.Backend;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the settings assets configuration.properties.dat and local_confs.dat in the form
 * EncryptedObjects reads, pointing at this machine's stand-ins on loopback. Run from the project's
 * root, after the test classes are built:
 * java -cp target/classes:target/test-classes com.calmetra.mobilesharelib.util.SettingsAssets
 */
public final class SettingsAssets {

    public static void main(String[] args) throws Exception {
        String backend = "http://127.0.0.1:" + Backend.PORT;
        String box = "http://127.0.0.1:18082";
        Properties app = new Properties();
        app.setProperty("service.url", backend);
        app.setProperty("service.path.profile", "/profile");
        app.setProperty("service.path.contacts", "/contacts");
        app.setProperty("service.path.share", "/share");
        app.setProperty("service.check.app.update", backend + "/app/update");
        app.setProperty("service.url.confs", backend + "/settings");
        app.setProperty("service.url.whitelist", backend + "/whitelist");
        app.setProperty("service.url.help", backend + "/help");
        app.setProperty("service.url.terms", backend + "/terms");
        app.setProperty("service.platform.key", Backend.PLATFORM_KEY);
        app.setProperty("https.mutual.auth.enabled", "false");
        app.setProperty("service.validate.ssl", "true");
        app.setProperty("google.analytics.property.id", "UA-00000000-1");
        app.setProperty("debug.mode", "false");
        app.setProperty("bypass.transcode", "false");
        app.setProperty("video.service.protocol", "http");
        app.setProperty("video.service.host", "127.0.0.1");
        app.setProperty("video.service.port", "18081");
        app.setProperty("video.service.path", "/live/{share_id}?user={user_id}&device={device_id}&protocol={protocol}");
        app.setProperty("video.share.finish.time", "3000");
        app.setProperty("upload.service.path", "/upload");
        app.setProperty("companion.pairing.url", backend + "/companion/pair");
        app.setProperty("companion.ssdp.target", "127.0.0.1:1900");
        app.setProperty("companion.open.share.url", box + "/share/open?type={type}&ip={ip}&port={port}");
        // Six keys in all, a share URL and an event URL for each media type; for example,
        // companion.share.video.url becomes the box URL plus "/share/video?v=1".
        for (String type : new String[] {"picture", "video", "music"}) {
            app.setProperty("companion.share." + type + ".url", box + "/share/" + type + "?v=1");
            app.setProperty("companion.share." + type + ".event.url", box + "/share/" + type + "/event");
        }
        write(app, "src/main/assets/configuration.properties.dat");

        // Starting from Backend.settings() keeps every other setting equal to the backend's, so
        // only the three keys set here tell the two apart.
        Properties local = Backend.settings();
        local.setProperty("config.name", "local");
        local.setProperty("config.version", "1");
        local.setProperty("share.max.contacts", "10");
        write(local, "src/main/assets/local_confs.dat");
    }

    private static void write(Object object, String path) throws Exception {
        // A new 16-byte IV for each file; 16 bytes is the AES block size.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(EncryptedObjects.TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(EncryptedObjects.KEY, "AES"), new IvParameterSpec(iv));
        try (OutputStream file = new FileOutputStream(path)) {
            // The IV is written unencrypted before any ciphertext, so a reader must take the first
            // 16 bytes as the IV before decrypting the rest.
            file.write(iv);
            // Closing the ObjectOutputStream closes the CipherOutputStream, which finishes the
            // cipher and writes its last block. Without that close, the file would end truncated.
            try (ObjectOutputStream out = new ObjectOutputStream(new CipherOutputStream(file, cipher))) {
                out.writeObject(object);
            }
        }
    }
}
