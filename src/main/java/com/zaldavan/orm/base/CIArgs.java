package com.zaldavan.orm.base;

/** The arguments of one JS bridge call: the call id and its parameters. */
public class CIArgs {
    public String ciid;
    public String[] params;
}
