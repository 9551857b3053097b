/*
 * Five ordered enum constants, PLONE to PLFIVE, nothing else.
 */
package com.zaldavan.gxydbs.module.root;

enum Level{
						PLONE,
						PLTWO,
						PLTHREE,
						PLFOUR,PLFIVE;};
