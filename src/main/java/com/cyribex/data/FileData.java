/*
 * Holds one byte array through a setter and getter, with onSuccess and onError hooks that do
 * nothing here.
 */
package com.cyribex.data;

public class FileData {

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void onSuccess(String path){

    }
    public void onError(String path){

    }
}
