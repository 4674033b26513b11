package com.calbedor.jni;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DeployJNITest extends JREFolderCase {
    @Test
    public void deployCopiesThePackagedFilesAndKeepsThoseAlreadyThere() throws Exception {
        useJRE("libjava.so");
        DeployJNI.deploy("trsbean");
        assertArrayEquals(packaged("linux/" + JNIPath.getOSArch() + "/libtrsbean.so"),
                Files.readAllBytes(new File(lib, "libtrsbean.so").toPath()));
        File jar = new File(ext, "trsbean.jar");
        assertArrayEquals(packaged("trsbean.jar"), Files.readAllBytes(jar.toPath()));

        Files.write(jar.toPath(), "mine".getBytes("UTF-8"));
        DeployJNI.deploy("trsbean");
        assertArrayEquals("mine".getBytes("UTF-8"), Files.readAllBytes(jar.toPath()));
    }

    private static byte[] packaged(String name) throws Exception {
        return Files.readAllBytes(Paths.get(DeployJNI.class.getResource(name).toURI()));
    }
}
