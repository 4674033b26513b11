package com.calbedor.jni;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: temporary JRE folders, and every system property put back after each test.
 */
public abstract class JREFolderCase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File lib;
    protected File ext;
    private Properties saved;

    @Before
    public void saveProperties() {
        saved = (Properties) System.getProperties().clone();
    }

    @After
    public void restoreProperties() {
        System.setProperties(saved);
    }

    // java.library.path names a folder holding the JRE's library as javaLibrary, java.ext.dirs an empty one
    protected void useJRE(String javaLibrary) throws IOException {
        lib = tmp.newFolder("lib");
        ext = tmp.newFolder("ext");
        new File(lib, javaLibrary).createNewFile();
        System.setProperty("java.library.path", lib.getPath());
        System.setProperty("java.ext.dirs", ext.getPath());
    }
}
