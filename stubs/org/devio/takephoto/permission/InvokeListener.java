/*
 * Stand-in for TakePhoto 4.1.x (org.devio.takephoto.permission.InvokeListener), which no Maven registry
 * serves. Written from the app's callers.
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    /** Asked before a TakePhoto operation runs; only GRANTED or NOT_NEED let it run now. */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
