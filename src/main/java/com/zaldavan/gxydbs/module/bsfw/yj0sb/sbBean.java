/*
 * Declares a class with no fields or methods of its own.
 */
package com.zaldavan.gxydbs.module.bsfw.yj0sb;

public class sbBean {
}
