package com.zaldavan.orm.base;

/** The arguments of one JS bridge call, handed back to execJs. */
public class CIArgs {
}
