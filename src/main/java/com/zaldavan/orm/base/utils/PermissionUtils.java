/*
 * Groups a request-code enum and a callback interface, both empty here.
 */
package com.zaldavan.orm.base.utils;

/** The permissions that a page asks for, and the answer. */
public class PermissionUtils {
    public enum REQUESTCODE {
    }

    public interface PermissionGrant {
    }
}
