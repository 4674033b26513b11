// Stand-in for TRSConnection of the trsbean JNI package (trsbean.jar and its native library
// trsbean), which cannot be had here. It holds only what JNIDeployServlet calls.
package com.calbedor.client;

public class TRSConnection {
    // A JVM that cannot find the native library fails here, when the class is loaded.
    static {
        System.loadLibrary("trsbean");
    }

    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }
}
