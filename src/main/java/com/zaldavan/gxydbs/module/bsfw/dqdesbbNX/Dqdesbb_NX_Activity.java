/*
 * Reuses FjsfsbActivity unchanged except for the title, which defaultTitle replaces with the
 * fixed-period household surtax heading.
 */
package com.zaldavan.gxydbs.module.bsfw.dqdesbbNX;

import com.zaldavan.gxydbs.module.bsfw.fjsfsbxj.FjsfsbActivity;

/**
 * 定期定额户自行申报：定期定额户申报增值税之后，按同一所属期（extras sqq、sqz）申报其附加税费；
 * 计算与提交同附加税费申报。菜单"定期定额户附加税费申报"也打开它。
 */
public class Dqdesbb_NX_Activity extends FjsfsbActivity {
    @Override
    protected String defaultTitle() {
        return "定期定额户附加税费申报";
    }
}
