package com.calbedor.jni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Description: TRS JNI部署接口类</p>
 */
public class DeployJNI {
    /**
     * deploy 部署JNI文件
     * @param jniName JNI文件名称
     * @return true when a file was copied, false when both were already there
     * @throws IOException
     */
    public static boolean deploy(String jniName) throws IOException {
        // "|" rather than "||", so that the jar is deployed even when the library was copied.
        return deployDLL(jniName) | deployJar(jniName);
    }

    public static boolean deployDLL(String jniName) throws IOException {
        // Must run before getSrcDLLFile. getDestDLLFile calls getDLLPath, which sets the prefix
        // and extension that the source name is built from.
        File destDll = new File(JNIPath.getDestDLLFile(jniName));
        final String jniFile = JNIPath.getSrcDLLFile(jniName);
        boolean copied = extractFile(jniFile, destDll);
        final String _osName = JNIPath.getOSName();
        if (_osName.equals("hpux")) {
            // 在HPUX平台上为库文件加上执行权限
            chmod(destDll, "+x");
        }
        return copied;
    }

    public static boolean deployJar(String jniName) throws IOException {
        final String sDestJar = JNIPath.getDestJarFile(jniName);
        if (sDestJar == null) throw new IOException("java.ext.dirs is not set");
        File destJar = new File(sDestJar);
        final String jniFile = JNIPath.getSrcJarFile(jniName);
        return extractFile(jniFile, destJar);
    }

    // 目标文件不存在时，从类路径资源中复制出来
    private static boolean extractFile(String jniFile, File destFile) throws IOException {
        // An existing file is never overwritten, so whatever copy is already there stays.
        if (!destFile.exists()) {
            // A name without a leading "/" resolves under this class's package. For example,
            // "linux/amd64/libtrsbean.so" becomes com/calbedor/jni/linux/amd64/libtrsbean.so.
            InputStream dllIn = DeployJNI.class.getResourceAsStream(jniFile);
            // Checked before the destination is created, so a resource that is not packaged
            // leaves no empty file behind.
            if (dllIn == null) throw new FileNotFoundException("resource " + jniFile);
            try (InputStream in = dllIn; FileOutputStream dllOut = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int bytes = 0;
                // read returns -1 at end of stream. With a nonzero length it blocks rather than
                // returning 0.
                while ((bytes = in.read(buffer, 0, 1024)) > 0) {
                    dllOut.write(buffer, 0, bytes);
                }
            }
            return true;
        }
        return false;
    }

    private static boolean chmod(File file, String attrib) {
        String sFile = file.getAbsolutePath();
        int exitValue = -1;
        Runtime rt = Runtime.getRuntime();
        try {
            Process proc = rt.exec(new String[] {"chmod", attrib, sFile});
            proc.waitFor();
            exitValue = proc.exitValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays -1 when exec or waitFor threw, so true means chmod ran and exited 0.
        if (exitValue == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        try {
            DeployJNI.deploy("trsbean");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
