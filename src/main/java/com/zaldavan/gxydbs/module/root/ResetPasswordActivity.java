package com.zaldavan.gxydbs.module.root;

import com.zaldavan.gxydbs.module.root.xj.ResetPwdNsr2Activity;

/**
 * 实名认证通过后重置密码：extra yhid 为要重置密码的用户
 */
public class ResetPasswordActivity extends ResetPwdNsr2Activity {
}
