package com.zaldavan.orm.base;

/** A JS bridge plugin that starts a page and gets its result. */
public interface CIPlugin {
}
