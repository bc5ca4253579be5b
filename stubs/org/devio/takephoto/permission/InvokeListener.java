/*
 * Stand-in for the TakePhoto library's InvokeListener (org.devio.takephoto, not served by Maven
 * Central or Google): asked before each pick or photo whether its permissions are held.
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
