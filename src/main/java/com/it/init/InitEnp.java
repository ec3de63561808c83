/*
 * Loads the native library itinitenp when the class initializes, and declares two native methods
 * implemented in it.
 */
package com.it.init;

public class InitEnp {
    static {
        try {
            System.loadLibrary("itinitenp");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public native byte[] fileToText(byte[] info);
    public native String arrayToString(int[] array);
}
