// Plain stand-in for the umeng SDK class com.umeng.message.proguard.C (no registry serves the
// SDK). Only its nested exception type e is used.
package com.umeng.message.proguard;

public class C {

    public static class e extends Exception {
    }
}
