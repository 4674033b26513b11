/*
 * Works out where JNI files are read from and where they are written on the running JVM. Native
 * libraries are read from a classpath folder named by the normalized OS and architecture, and are
 * written to the directory that already holds the JVM's own java library. Jars go into the first
 * java.ext.dirs entry. If getDLLPath has to fall back to another name for the java library, it
 * records that file's prefix and extension in static fields, and both file-name builders then use
 * them. getSrcDLLFile does not call getDLLPath itself, so its name matches the destination only
 * after getDLLPath has run, which getDestDLLFile does first.
 */
package com.calbedor.jni;

import java.io.File;
import java.util.Vector;

/**
 * <p>Description: JNI DLL路径处理类</p>
 */
public class JNIPath {
    /**
     * Prefix and extension of the java library file matched by the fallback search in getDLLPath,
     * e.g. "lib" and ".a" for libjava.a; both stay empty unless that search finds a file.
     */
    private static String m_sRealLibNamePrefix = "";
    private static String m_sRealLibNameExt = "";
    /**
     * Set to false once getDLLPath misses the platform's mapped name, and never set back.
     */
    private static boolean m_bLibNameRight = true;//如果获取的文件和参数指定的不同，则需要额外修改文件后缀名

    //自定义的split算法
    private static String[] split(String strSrcValue, String strSeparator) {
        //解析剥离
        //参数有效性校验
        if (strSrcValue == null || strSeparator == null) return null;

        int _iEnd = 0; //开始的位置,始终是前一个分隔符之后
        Vector _vTemp = new Vector(); //用于保存临时结果
        // Each piece between separators is kept unless it is empty. For example, "a;;b;" with ";"
        // yields "a" and then "b"; the text after the last separator is handled below.
        for (
                int _iStart = strSrcValue.indexOf(strSeparator); //目前发现的第一个分隔符的位置，-1=没有发现
                _iStart != -1; //-1=没有发现，结束循环
                _iStart = strSrcValue.indexOf(strSeparator, _iEnd) //继续剥离
                ) {
            String _strSplitValue = strSrcValue.substring(_iEnd, _iStart);
            //避免把空字符串合并进来
            if (_strSplitValue.length() != 0) _vTemp.add(_strSplitValue);
            //处理下一分隔符之前
            _iEnd = _iStart + strSeparator.length(); //开始的位置（注意移到不同分隔符了）
        }
        //标记下一分隔符之前不为空,则需压入vector
        if(_iEnd!=0){
        	// Reached only when at least one separator was found; with none, the whole input is
        	// returned as a single element below.
        	String _strRemain = strSrcValue.substring(_iEnd);
        	if (_strRemain != null && _strRemain.length() != 0) _vTemp.add(_strRemain);
        }
        // When every piece was empty, as with ";;", the input itself comes back as one element, so
        // a non-null input never yields an empty array.
        if (_vTemp.size() > 0) {
            String[] _saWords = new String[_vTemp.size()];
            _vTemp.copyInto(_saWords);
            _vTemp.clear();
            return _saWords;
        } else {
            //没有找到任何分隔符
            String[] _saSingle = new String[1];
            _saSingle[0] = strSrcValue;
            return _saSingle;
        }
    }//end method

    /**
     * 得到JNI文件所在的JRE下的ext文件夹路径
     * @return String
     */
    public final static String getJARPath() {
        // An unset java.ext.dirs makes split return null, and then this returns null; otherwise
        // the first listed folder is used.
        String[] ExtPaths = split(System.getProperty("java.ext.dirs"), File.pathSeparatorChar + "");
        if (null == ExtPaths || ExtPaths.length == 0) return null;
        else return ExtPaths[0];
    }

    /**
     * 得到JNI文件所在的JRE下的[bin]bin文件夹路径
     * @return String
     */
    public final static String getDLLPath() {
        // Platform file name of the JVM's own java library, e.g. libjava.so on Linux or java.dll
        // on Windows; the deploy target is the search folder that holds it.
        String sJavaName = System.mapLibraryName("java");
        if(sJavaName==null) return null;
        //添加bin到JAVA_HOME
        String[] pLibPaths = split(
                System.getProperty("java.home") + File.separatorChar + "bin" +
                File.pathSeparatorChar + System.getProperty("java.library.path"),
                File.pathSeparatorChar + "");
        if (pLibPaths == null) return null;

        // java.home/bin is searched first, then each java.library.path entry, and the first folder
        // holding the file wins.
        String sLibPath = findFilePath(sJavaName, pLibPaths);
        if(sLibPath!=null) return sLibPath;
        //继续找
        m_bLibNameRight = false;
        String[] pJavaLibFile = {"libjava.so", "libjava.a",
                                "libjava.sl", "java.dll"};

        String sFileName = pJavaLibFile[0];
        for (int i = 0; i < pJavaLibFile.length; i++) {
            sFileName = pJavaLibFile[i];
            // The mapped name was already searched above, so it is skipped; the first alternative
            // found in any folder ends the loop.
            if (!sFileName.equalsIgnoreCase(sJavaName)) {
                sLibPath = findFilePath(sFileName, pLibPaths);
                if (sLibPath != null) break;
            }
        }
        if (sLibPath == null) {
            System.out.println("--------the libjava.so's path is empty--------");
            System.out.println("--------JNI自动部署时，获取到的java库文件所在的路径为空--------");
            return null;
        }

        // Example: a match on libjava.sl gives prefix "lib" and extension ".sl", so "trsbean" is
        // later named libtrsbean.sl; the extension starts at the first dot.
        if (sFileName.indexOf("lib") > -1) {
            m_sRealLibNamePrefix = "lib";
        }
        m_sRealLibNameExt = sFileName.substring(sFileName.indexOf("."));
        return sLibPath;
    }

    //根据文件名，查找到文件所在的路径
    private static String findFilePath(String sFileName, String[] pLibPaths) {
        if (pLibPaths.length == 0) return null;
        try {
            for (int i = 0; i < pLibPaths.length; i++) {
                String sLibPath = pLibPaths[i];
                if (sLibPath == null || sLibPath.length() == 0) continue;
                //对路径规范化
                sLibPath = (new File(sLibPath)).getCanonicalPath();

                File DLLFile = new File(
                        sLibPath + File.separatorChar + sFileName);
                // The existence test uses the canonical path, but the entry is returned as listed.
                if (DLLFile.exists()) return pLibPaths[i];
            }
            return null;

        } catch (Exception e) {
            // An exception while resolving any entry ends the whole search with null rather than
            // moving on to the next entry.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到操作系统名称
     * @return String
     */
    public static String getOSName() {
        // Maps os.name, lowercased, to the first folder of the packaged library path. For example,
        // "Windows 10" becomes windows and "SunOS" becomes solaris; a name that matches no rule
        // comes back lowercased but otherwise unchanged.
        String OSName = System.getProperty("os.name");
        if (OSName == null) return null;
        OSName = OSName.toLowerCase();
        if (OSName.startsWith("windows")) {
            OSName = "windows";
        } else if (OSName.startsWith("linux")) {
            // Linux and Linux Redhat
            OSName = "linux";
        } else if (OSName.startsWith("solaris") || OSName.startsWith("sun")) {
            OSName = "solaris";
        } else if (OSName.startsWith("hp-ux") || OSName.startsWith("hpux")) {
            OSName = "hpux";
        } else if (OSName.startsWith("aix")) {
            OSName = "aix";
        } else if (OSName.startsWith("mac")) {
            OSName = "mac";
        } else if (OSName.indexOf("bsd") != -1) {
            OSName = "bsd";
        } else if (OSName.indexOf("netware") != -1) {
            OSName = "netware";
        }
        return OSName;
    }

    /**
     * 得到操作系统体系结构
     * @return String
     */
    public static String getOSArch() {
        // Maps os.arch to the folder under the OS folder, e.g. x86_64 and x64 become amd64 and
        // i686 becomes i386; unmatched values come back lowercased. Branch order decides overlaps:
        // ia32 is caught first as i386, and an itanium name holding both 32 and 64 ends up as
        // ia32.
        String OSArch = System.getProperty("os.arch");
        if (OSArch == null) return null;
        OSArch = OSArch.toLowerCase();

        if (OSArch.equalsIgnoreCase("x86") || OSArch.startsWith("i386") ||
            OSArch.startsWith("i686")||OSArch.equalsIgnoreCase("ia32")) {
            OSArch = "i386";
        } else if (OSArch.equalsIgnoreCase("x86_64")
                   || OSArch.equalsIgnoreCase("x64") || OSArch.equalsIgnoreCase("amd64")) {
            OSArch = "amd64";
        } else if (OSArch.equalsIgnoreCase("sparc")) {
            OSArch = "sparc32";
        } else if (OSArch.equalsIgnoreCase("sparc64")) {
            OSArch = "sparc64";
        } else if (OSArch.equalsIgnoreCase("ppc") ||
                   OSArch.equalsIgnoreCase("powerpc") ||
                   OSArch.equalsIgnoreCase("power")
                   || OSArch.startsWith("power_")) {
            OSArch = "ppc32";
        } else if (OSArch.equalsIgnoreCase("ppc64")) {
            OSArch = "ppc64";
        } else if (OSArch.equalsIgnoreCase("pa_risc") || OSArch.equalsIgnoreCase("pa_risc2.0")) {
            OSArch = "pa32";
        } else if (OSArch.equalsIgnoreCase("pa_risc2.0w")) {
            OSArch = "pa64";
        } else if (OSArch.equalsIgnoreCase("ia64n") ||
                   (OSArch.indexOf("itanium") != -1 && OSArch.indexOf("32") != -1)) {
            OSArch = "ia32";
        } else if (OSArch.equalsIgnoreCase("ia64") || OSArch.equalsIgnoreCase("ia64w") ||
                   (OSArch.indexOf("itanium") != -1 && OSArch.indexOf("64") != -1)) {
            OSArch = "ia64";
        }
        return OSArch;
    }

    /**
     * 获取平台信息
     * @return String 如windows/i386
     */
    public static String getPlatform() {
        // Joined with File.separatorChar, so Windows gives windows\i386, unlike the slash-joined
        // resource path from getSrcDLLFile.
        return getOSName()+File.separatorChar+getOSArch();
    }

    //dll的存放文件夹路径
    public static String getDestDLLFile(String jniName) {
        // Must run before the flag below is read, because getDLLPath is what sets the fallback
        // prefix and extension.
        final String sDstFilePath = getDLLPath();
        String sDstFileName = System.mapLibraryName(jniName);
        // Example on Linux: mapLibraryName("trsbean") gives libtrsbean.so; after a fallback match
        // on libjava.a the name becomes libtrsbean.a.
        if (!m_bLibNameRight) sDstFileName = m_sRealLibNamePrefix + jniName +
                                             m_sRealLibNameExt;

        String dstdllfile = sDstFilePath + File.separatorChar + sDstFileName;
        return dstdllfile;
    }

    //jar的存放文件夹路径
    public static String getDestJarFile(String jniName) {
        // Null, like getJARPath, when java.ext.dirs is unset.
        final String sJarPath = getJARPath();
        if (sJarPath == null) return null;
        // Example: extension folder /jre/lib/ext and name trsbean give /jre/lib/ext/trsbean.jar.
        String dstJarFile = sJarPath + File.separator +  jniName + ".jar";
        return dstJarFile;
    }

    /**
     * getSrcDLLFile 得到dll的原始路径
     *
     * @return String
     */
    public static String getSrcDLLFile(String jniName) {
    	// Builds a relative resource name such as linux/amd64/libtrsbean.so, joined with "/" on
    	// every platform because class resource names use slashes. It reflects a fallback name
    	// only if an earlier getDLLPath call recorded one.
    	final String _osName=getOSName();
        String sSrcFileName = System.mapLibraryName(jniName);
        if (!m_bLibNameRight) sSrcFileName = m_sRealLibNamePrefix + jniName +
                                             m_sRealLibNameExt;
        String srcdllfile = _osName + "/" +
            getOSArch() + "/" + sSrcFileName;
        return srcdllfile;
    }

    /**
     * getSrcJarFile 得到jar的原始路径
     *
     * @return String
     */
    public static String getSrcJarFile(String jniName) {
        // Jar resources sit directly beside the class with no platform folder, e.g. trsbean.jar.
        String srcJarFile = jniName + ".jar";
        return srcJarFile;
    }

	/**
	 * Prints the computed platform and paths for trscrypt, for checking the results on a given
	 * JVM.
	 */
	public static void main(String[] args) {
		String sFileName = "trscrypt";
		System.out.println(getPlatform());
		System.out.println("dll path " + getDestDLLFile(sFileName));
		System.out.println("jar path : " + getDestJarFile(sFileName));

		System.out.println(System.getProperty("java.home"));
		System.out.println(System.getProperty("java.ext.dirs"));
		System.out.println(getSrcDLLFile(sFileName));

	}
}
