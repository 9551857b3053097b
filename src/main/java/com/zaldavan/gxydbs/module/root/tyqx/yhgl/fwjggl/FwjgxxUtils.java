/*
 * Formats values for invoice-style forms: the text of any object, column totals via NumberUtils,
 * two-decimal amounts, and the Chinese capital form of an amount. toCapitalAmount rounds through
 * formatAmount's text, splits the result into yuan, jiao and fen, and passes the yuan digits to
 * integerPart.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhgl.fwjggl;

import com.zaldavan.gxydbs.base.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** 发票类表单取值：文本、列合计、金额与金额大写 */
public class FwjgxxUtils {
    private static final FwjgxxUtils instance = new FwjgxxUtils();
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万"};

    public static FwjgxxUtils getInstance() {
        return instance;
    }

    /** 值的文本；null 为 "" */
    public String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    /** 各行 field 列的合计；空值按 0 计 */
    public Double sumField(List<? extends Map<String, ?>> rows, String field) {
        Double sum = 0d;
        if (rows != null) {
            for (Map<String, ?> row : rows) {
                // A null row contributes null, which is summed like a missing value.
                sum = NumberUtils.add(sum, row == null ? null : row.get(field));
            }
        }
        return sum;
    }

    /** 金额文本：两位小数、四舍五入 */
    public String formatAmount(double amount) {
        return NumberUtils.format(amount);
    }

    /** 金额大写，如 1234.5 → 壹仟贰佰叁拾肆元伍角，1000 → 壹仟元整，0 → 零元整 */
    public String toCapitalAmount(double amount) {
        // Building the BigDecimal from the two-decimal text keeps it exact, so movePointRight(2)
        // yields whole fen. For example, 1234.5 becomes 123450 fen, which is 1234 yuan, 5 jiao and
        // 0 fen.
        BigDecimal value = new BigDecimal(NumberUtils.format(amount));
        StringBuilder sb = new StringBuilder();
        // The sign is written first and the rest works on the absolute value, e.g. -1.5 gives
        // 负壹元伍角.
        if (value.signum() < 0) {
            sb.append("负");
            value = value.negate();
        }
        long fen = value.movePointRight(2).longValue();
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        sb.append(yuan == 0 ? "零" : integerPart(yuan)).append("元");
        if (jiao == 0 && cent == 0) {
            return sb.append("整").toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS.charAt(jiao)).append("角");
        } else if (yuan > 0) {
            sb.append("零");
        }
        if (cent > 0) {
            sb.append(DIGITS.charAt(cent)).append("分");
        }
        return sb.toString();
    }

    /** 整数部分：从高位读起，连续的零读作一个“零”，每四位一节加“万”“亿” */
    private static String integerPart(long n) {
        String digits = Long.toString(n);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        boolean sectionHasDigit = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // pos counts digit places from the right: pos % 4 picks 拾, 佰 or 仟, and pos / 4 picks
            // the section word.
            int pos = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                // A pending zero is written once, just before the next non-zero digit. Runs of
                // zeros therefore collapse and trailing zeros add nothing, e.g. 1005 gives 壹仟零伍.
                if (zero) {
                    sb.append('零');
                    zero = false;
                }
                sb.append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
                sectionHasDigit = true;
            }
            if (pos % 4 == 0) {
                // A section made only of zeros gets no 万 or 亿. For example, 100000000 gives 壹亿,
                // while 10005000 gives 壹仟万零伍仟.
                if (sectionHasDigit) {
                    sb.append(SECTIONS[pos / 4]);
                }
                sectionHasDigit = false;
            }
        }
        return sb.toString();
    }
}
