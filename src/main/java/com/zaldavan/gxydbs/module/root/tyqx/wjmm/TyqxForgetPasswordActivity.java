package com.zaldavan.gxydbs.module.root.tyqx.wjmm;

import com.zaldavan.gxydbs.module.root.ValidatePasswordActivity;

/**
 * 忘记密码（统一身份登录）：与自然人忘记密码相同，身份证号码与实名登记的手机号码验证后重置密码
 */
public class TyqxForgetPasswordActivity extends ValidatePasswordActivity {
}
