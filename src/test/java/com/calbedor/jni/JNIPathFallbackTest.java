package com.calbedor.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * JNIPath keeps its naming fields for the life of the JVM once the fallback is taken, so these run
 * in a JVM of their own (surefire's reuseForks is false).
 */
public class JNIPathFallbackTest extends JREFolderCase {
    @Test
    public void namesLikeTheJRELibraryFoundUnderAnotherName() throws Exception {
        useJRE("libjava.sl");

        assertEquals(lib + File.separator + "libtrsbean.sl", JNIPath.getDestDLLFile("trsbean"));
        assertEquals("linux/" + JNIPath.getOSArch() + "/libtrsbean.sl", JNIPath.getSrcDLLFile("trsbean"));
    }

    @Test
    public void findsNoLibraryFolderWithoutTheJRELibrary() throws Exception {
        System.setProperty("java.library.path", tmp.newFolder().getPath());
        assertNull(JNIPath.getDLLPath());
    }
}
