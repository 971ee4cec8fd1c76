package com.galdalio.broadcaster;

/** Loads the broadcaster's native library (src/main/c), which backs AacEncoder's native methods. */
final class NativeUtils {
    static {
        // Runs once, on first use of the class; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("broadcaster");
    }
}
