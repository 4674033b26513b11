/*
 * Runs JNIDeployServlet.init with a hand-built ServletConfig, whose trscrypt and javabean
 * parameters choose which packages to check, inside JRE folders made by useJRE. A SecurityManager
 * installed before each test turns System.exit into an ExitTrapped carrying the status, and it is
 * removed after the test. The tests expect missing packages to be deployed and followed by exit
 * status 0, no exit when the files exist, and checks only for parameters equal to "true".
 */
package com.calbedor.jni.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import com.calbedor.jni.JREFolderCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The stand-in native libraries are not on this JVM's library path, so both packages read as not
 * deployed. System.exit is trapped by a SecurityManager (the test JVM runs with
 * -Djava.security.manager=allow).
 */
public class JNIDeployServletTest extends JREFolderCase {
    /**
     * Being a SecurityException lets it escape from checkExit and reach the test's catch with the
     * requested status.
     */
    static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    @Before
    public void setUp() throws Exception {
        useJRE("libjava.so");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
    }

    @After
    public void removeSecurityManager() {
        System.setSecurityManager(null);
    }

    @Test
    public void deploysTheMissingPackagesThenEndsTheJVM() throws Exception {
        try {
            new JNIDeployServlet().init(config("true", "true"));
            fail("the JVM was not asked to exit");
        } catch (ExitTrapped e) {
            assertEquals(0, e.status);
        }
        // The names are sorted because File.list gives no fixed order; this shows both native
        // libraries joined libjava.so.
        assertArrayEquals(new String[] {"libjava.so", "libtrsbean.so", "libtrscrypt.so"}, sorted(lib));
        assertArrayEquals(new String[] {"trsbean.jar", "trscrypt.jar"}, sorted(ext));
    }

    @Test
    public void doesNotEndTheJVMWhenThePackageFilesAreThereButDoNotLoad() throws Exception {
        // With every package file already in place, init must return normally; a call to exit
        // would throw ExitTrapped and fail the test.
        for (String name : new String[] {"libtrsbean.so", "libtrscrypt.so"})
            new File(lib, name).createNewFile();
        for (String name : new String[] {"trsbean.jar", "trscrypt.jar"})
            new File(ext, name).createNewFile();
        new JNIDeployServlet().init(config("true", "true"));
    }

    @Test
    public void checksOnlyThePackagesWhoseParameterIsExactlyTrue() throws Exception {
        // "TRUE" differs in case and null is absent, so neither package is checked and both
        // folders stay as useJRE left them.
        new JNIDeployServlet().init(config("TRUE", null));
        assertArrayEquals(new String[] {"libjava.so"}, sorted(lib));
        assertArrayEquals(new String[0], sorted(ext));
    }

    private static String[] sorted(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    private static ServletConfig config(String trscrypt, String javabean) {
        final Map<String, String> params = new HashMap<String, String>();
        // A null value stays in the map, so getInitParameter returns null just as for a missing
        // parameter.
        params.put("trscrypt", trscrypt);
        params.put("javabean", javabean);
        return new ServletConfig() {
            public String getServletName() {
                return "JNIDeployServlet";
            }

            public ServletContext getServletContext() {
                return null;
            }

            public String getInitParameter(String name) {
                return params.get(name);
            }

            public Enumeration<String> getInitParameterNames() {
                return Collections.enumeration(params.keySet());
            }
        };
    }
}
