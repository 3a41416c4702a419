/*
 * Callback interface that receives a request code, a result code and an untyped data object.
 */
package com.zallarix.util;

public interface ResultCallback {
    void onResult(int requestCode, int resultCode, Object data);
}
