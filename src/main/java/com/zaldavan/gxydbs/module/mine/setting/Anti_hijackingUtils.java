/*
 * A process-wide singleton that stores three flags set by callers: enabled, checkEnabled and
 * internalJump. This class only stores them and never reads them back.
 */
package com.zaldavan.gxydbs.module.mine.setting;

/**
 * 防劫持开关：主界面打开时启用，退出时关闭；调起外部页面（认证、选图）前后关闭或恢复检查，
 * 应用内跳转时标记为内部跳转。
 */
public class Anti_hijackingUtils {
    private static final Anti_hijackingUtils instance = new Anti_hijackingUtils();

    private boolean enabled;
    private boolean checkEnabled = true;
    private boolean internalJump;

    public static Anti_hijackingUtils getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The parameter is a boxed Boolean that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setCheckEnabled(Boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void setInternalJump(boolean internalJump) {
        this.internalJump = internalJump;
    }
}
