/*
 * Checks that DeployJNI.deploy copies the packaged native library and jar into the temporary JRE
 * folders, and that it leaves a jar already there untouched. It also checks that an unknown
 * package name throws FileNotFoundException without leaving a file behind. Expected bytes come
 * from the classpath resources beside DeployJNI.
 */
package com.calbedor.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DeployJNITest extends JREFolderCase {
    @Test
    public void deployCopiesThePackagedFilesAndKeepsThoseAlreadyThere() throws Exception {
        // useJRE must run first, so that lib and ext exist and the library and extension paths
        // point at them before deploy works out its destinations.
        useJRE("libjava.so");
        DeployJNI.deploy("trsbean");
        assertArrayEquals(packaged("linux/" + JNIPath.getOSArch() + "/libtrsbean.so"),
                Files.readAllBytes(new File(lib, "libtrsbean.so").toPath()));
        File jar = new File(ext, "trsbean.jar");
        assertArrayEquals(packaged("trsbean.jar"), Files.readAllBytes(jar.toPath()));

        // Replacing the jar's contents and deploying again shows that a file already present is
        // kept, not overwritten.
        Files.write(jar.toPath(), "mine".getBytes("UTF-8"));
        DeployJNI.deploy("trsbean");
        assertArrayEquals("mine".getBytes("UTF-8"), Files.readAllBytes(jar.toPath()));
    }

    @Test
    public void aPackageThatIsNotPackagedFailsAndLeavesNoFile() throws Exception {
        useJRE("libjava.so");
        try {
            DeployJNI.deploy("nosuch");
            fail("deployed a package that is not packaged");
        } catch (FileNotFoundException e) {
        }
        // Only the JRE library remains, so the failed deploy created no partial file in lib.
        assertArrayEquals(new String[] {"libjava.so"}, lib.list());
    }

    private static byte[] packaged(String name) throws Exception {
        // getResource resolves a relative name against the com/calbedor/jni package, so name is a
        // path under that package.
        return Files.readAllBytes(Paths.get(DeployJNI.class.getResource(name).toURI()));
    }
}
