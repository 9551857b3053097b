/*
 * Grades a password into a Level by counting the character classes it uses, plus a bonus for
 * length.
 */
package com.zaldavan.gxydbs.module.root;

/**
 * 密码强度：数字、小写字母、大写字母、其他符号每含一类得一分，长度不少于 12 位再得一分，
 * 1 分为 PLONE，5 分为 PLFIVE。
 */
class Type {

    static Level check(String pwd) {
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int score = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        if (pwd.length() >= 12) {
            score++;
        }
        // Example: "Abc123" scores 3 and gives values()[2]; an empty string scores 0, which is
        // raised to 1, so it gives values()[0].
        return Level.values()[Math.max(score, 1) - 1];
    }
}
