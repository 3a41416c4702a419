/*
 * Wraps a byte array in an object; wrap stores the given reference itself and getBytes returns
 * that same array.
 */
package com.zallarix.huazhi.modules.publish.model;

public class BytesHolder {

    private byte[] bytes;

    public static BytesHolder wrap(byte[] bytes){
        BytesHolder ret = new BytesHolder();
        ret.bytes = bytes;
        return ret;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
