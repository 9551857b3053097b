package com.zaldavan.gxydbs.module.root;

/**
 * 自然人忘记密码（西藏）：与 ValidatePasswordActivity 相同的身份、短信验证后重置密码
 */
public class ForgetPasswordForXZActivity extends ValidatePasswordActivity {
}
