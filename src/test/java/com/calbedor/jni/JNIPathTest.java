/*
 * Checks how JNIPath names source resources and destination files, how it maps os.name and
 * os.arch, and how it picks the extension folder. Every answer is driven by system properties,
 * which JREFolderCase puts back after each test, so the order of the tests does not matter.
 */
package com.calbedor.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class JNIPathTest extends JREFolderCase {
    @Test
    public void namesPackageFilesFromTheJREFolders() throws Exception {
        useJRE("libjava.so");
        // The empty folder comes first on the library path, yet the expected destination is lib,
        // so JNIPath must pass over a folder that lacks the JRE library.
        System.setProperty("java.library.path", tmp.newFolder("empty") + File.pathSeparator + lib);

        assertEquals(lib + File.separator + "libtrscrypt.so", JNIPath.getDestDLLFile("trscrypt"));
        assertEquals(ext + File.separator + "trscrypt.jar", JNIPath.getDestJarFile("trscrypt"));
        assertEquals("linux/" + JNIPath.getOSArch() + "/libtrscrypt.so", JNIPath.getSrcDLLFile("trscrypt"));
        assertEquals("trscrypt.jar", JNIPath.getSrcJarFile("trscrypt"));
    }

    @Test
    public void mapsOSNamesAndArchitectures() {
        // Each pair is input then expected name; "Windows 10" shows a prefix match, and "Plan9"
        // shows an unknown name coming back in lower case.
        String[][] names = {{"Windows 10", "windows"}, {"Linux", "linux"}, {"SunOS", "solaris"},
                {"FreeBSD", "bsd"}, {"Plan9", "plan9"}};
        for (String[] name : names) {
            System.setProperty("os.name", name[0]);
            // The input doubles as the assertion message, so a failure names the case that broke.
            assertEquals(name[0], name[1], JNIPath.getOSName());
        }
        // "i686" is expected to fold into i386, and "itanium-32-64" into ia32.
        String[][] archs = {{"amd64", "amd64"}, {"aarch64", "aarch64"}, {"i686", "i386"},
                {"PPC64", "ppc64"}, {"itanium-32-64", "ia32"}};
        for (String[] arch : archs) {
            System.setProperty("os.arch", arch[0]);
            assertEquals(arch[0], arch[1], JNIPath.getOSArch());
        }
    }

    @Test
    public void getJARPathTakesTheFirstNonEmptyExtFolder() {
        // Empty entries are skipped: "a::b:" gives a, and "::b" gives b.
        System.setProperty("java.ext.dirs", "a::b:");
        assertEquals("a", JNIPath.getJARPath());
        System.setProperty("java.ext.dirs", "::b");
        assertEquals("b", JNIPath.getJARPath());
        System.setProperty("java.ext.dirs", "a");
        assertEquals("a", JNIPath.getJARPath());
        // With no extension folder set, both the folder and the jar destination come back null.
        System.clearProperty("java.ext.dirs");
        assertNull(JNIPath.getJARPath());
        assertNull(JNIPath.getDestJarFile("trscrypt"));
    }
}
