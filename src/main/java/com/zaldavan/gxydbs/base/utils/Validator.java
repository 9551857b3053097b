/*
 * Validates user input with regular expressions and, for ID numbers, a weighted check character.
 * Every method returns its verdict through check, which also sets or clears the shared static
 * errorMessage. Callers read errorMessage right after a false result. Because it is one static
 * field, a later validation from anywhere overwrites it, and a passing one resets it to "".
 */
package com.zaldavan.gxydbs.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入校验。每项校验不通过时返回 false，并把原因写入 errorMessage，供界面提示。
 */
public class Validator {
    public static final String passwordRuleTip = "密码须为8至20位，且同时包含字母和数字";
    /** 最近一次校验不通过的原因 */
    public static String errorMessage = "";

    /**
     * Weights of the first 17 digits: index i multiplies id.charAt(i).
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, so a remainder of 0 gives '1' and a remainder of 2
     * gives 'X'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 姓名：2 至 30 个汉字，可含间隔号“·” */
    public static boolean isValidName(String name) {
        // Chinese characters are required at both ends, so a name cannot begin or end with a
        // separator, and the length is 2 to 30 (2 plus up to 28).
        return check(name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,28}[\\u4e00-\\u9fa5]"),
                "姓名格式不正确，请输入中文姓名");
    }

    /**
     * 居民身份证号码：18 位（前 17 位数字，出生日期有效，末位校验码按 GB 11643 计算，X 大小写均可），
     * 或 15 位旧号码（全数字，出生日期有效）。
     */
    public static boolean isValidIdNumber(String id) {
        if (id == null || !(id.matches("\\d{17}[0-9Xx]") || id.matches("\\d{15}"))) {
            return check(false, "身份证号码应为18位（或15位）数字，18位号码末位可为X");
        }
        // A 15-digit number holds a two-digit year at positions 6 to 11, so "19" is prefixed: the
        // digits "850312" become "19850312".
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthDate(birth)) {
            return check(false, "身份证号码中的出生日期不正确");
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Only digits reach this loop, because the pattern above fixes the first 17
                // characters to 0-9.
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // For example, a sum of 189 gives 189 % 11 = 2, so the 18th character must be X or x.
            char expected = ID_CHECK_CODES.charAt(sum % 11);
            return check(Character.toUpperCase(id.charAt(17)) == expected, "身份证号码校验位不正确");
        }
        // Reached only by valid 15-digit numbers, which have no check character.
        return check(true, null);
    }

    /** 手机号码：11 位，1 开头，第二位 3 至 9 */
    public static boolean isValidPhone(String phone) {
        return check(phone != null && phone.matches("1[3-9]\\d{9}"), "手机号码格式不正确");
    }

    /** 固定电话：区号（0 开头 3 至 4 位，可用 - 隔开）加 7 至 8 位号码，可带 - 分机号 */
    public static boolean isValidFixedPhone(String phone) {
        // Accepts, for example, 010-12345678-123 or 87654321; the local number may not begin with
        // 0 or 1.
        return check(phone != null && phone.matches("(0\\d{2,3}-?)?[2-9]\\d{6,7}(-\\d{1,6})?"), "固定电话格式不正确");
    }

    /** 电子邮箱 */
    public static boolean isValidEmail(String email) {
        return check(email != null && email.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}"),
                "电子邮箱格式不正确");
    }

    /** 用户名：4 至 20 位字母、数字或下划线 */
    public static boolean isValidUsername(String username) {
        return check(username != null && username.matches("\\w{4,20}"), "用户名须为4至20位字母、数字或下划线");
    }

    /** 密码：8 至 20 位，同时包含字母和数字，不含空白 */
    public static boolean isValidPassword(String password) {
        // Three tests: 8 to 20 non-blank characters, at least one ASCII letter, and at least one
        // digit. So abcdefg1 passes and abcdefgh fails.
        return check(password != null && password.matches("\\S{8,20}")
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*"), passwordRuleTip);
    }

    /** 两次输入的密码一致 */
    public static boolean isSamePassword(String password, String repeat) {
        return check(password != null && password.equals(repeat), "两次输入的密码不一致");
    }

    /** 验证码：4 至 6 位字母或数字 */
    public static boolean isVerifyCode(String code) {
        return check(code != null && code.matches("[A-Za-z0-9]{4,6}"), "验证码格式不正确");
    }

    private static boolean isValidBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as a 30 February instead of rolling them
        // into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Also rejects dates after now and text below 18000101. Comparing eight-digit yyyyMMdd
            // text orders the same way as the dates themselves.
            return !date.after(new Date()) && yyyyMMdd.compareTo("18000101") >= 0;
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean check(boolean ok, String message) {
        // A pass clears the message, so errorMessage always reflects only the latest call.
        errorMessage = ok ? "" : message;
        return ok;
    }
}
