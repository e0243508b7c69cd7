// Stand-in for the keystore library's key store (the served library needs the device's AndroidKeyStore, which the host lacks): one AES key per alias, kept in a file under the app's files dir.
package com.yakivmospan.scytale;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Store {
    private final File dir;

    public Store(Context context) {
        dir = new File(context.getFilesDir(), "keystore");
    }

    public boolean hasKey(String alias) {
        return keyFile(alias).exists();
    }

    /** Makes a new key for the alias and stores it; the password is not used. */
    public SecretKey generateSymmetricKey(String alias, char[] password) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            dir.mkdirs();
            Files.write(keyFile(alias).toPath(), key.getEncoded());
            return key;
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored key of the alias, or null when it has none. */
    public SecretKey getSymmetricKey(String alias, char[] password) {
        try {
            return hasKey(alias) ? new SecretKeySpec(Files.readAllBytes(keyFile(alias).toPath()), "AES") : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private File keyFile(String alias) {
        return new File(dir, alias + ".key");
    }
}
