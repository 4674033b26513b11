/*
 * Stand-in for the native libraries of the trscrypt and trsbean JNI packages, which cannot be
 * had here. The build compiles this file into libtrscrypt.so and libtrsbean.so. It needs no
 * functions: the stand-ins only have to be loadable by System.loadLibrary.
 */
