// Stand-in for KeyAPI of the trscrypt JNI package (trscrypt.jar and its native library trscrypt),
// which cannot be had here. It holds only what JNIDeployServlet calls.
package com.calbedor.crypt;

public class KeyAPI {
    // A JVM that cannot find the native library fails here, when the class is loaded.
    static {
        System.loadLibrary("trscrypt");
    }

    private static final KeyAPI instance = new KeyAPI();

    public static KeyAPI getInstance() {
        return instance;
    }
}
