package com.zaldavan.gxydbs.module.bsfw.shbxfsb.entities;

/** The selected social insurance vouchers; the same carrier as the tax payment's. */
public class SerialaizableMap extends com.zaldavan.gxydbs.module.bsfw.skjn.entities.SerialaizableMap {
}
