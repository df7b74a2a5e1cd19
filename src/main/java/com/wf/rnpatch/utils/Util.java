/*
 * Formats a Double as a string with two decimals and comma thousands separators, for example
 * -1234567.891 becomes "-1,234,567.89".
 */
package com.wf.rnpatch.utils;

import java.text.DecimalFormat;

public class Util {
    public static String transAmount(Double am) {
        String am_temp = "";
        // Both null and zero yield "0.00".
        if (am == null || am == 0) {
            am_temp = "0.00";
        } else {
            boolean isMinus;
            if (am < 0) {
                isMinus = true;
            } else {
                isMinus = false;
            }
            // The sign is recorded first and added back after grouping, so a small negative such
            // as -0.001 formats as "-0.00".
            am = Math.abs(am);
            DecimalFormat df = new DecimalFormat("0.00");
            am_temp = df.format(am);

            String am_left = am_temp.substring(0, am_temp.indexOf("."));

            // With fewer than three integer digits no grouping is needed. Exactly three digits
            // take the else branch, but the loop never runs, so "123.45" is unchanged.
            if (am_left.length() < 3) {
                if (isMinus) {
                    am_temp = "-" + am_temp;
                }
            } else {
                String am_right = am_temp.substring(am_temp.indexOf("."));
                String am_own = "";
                // Peels three digits at a time from the right: "1234567" becomes ",567", then
                // ",234,567", leaving "1" as the lead.
                while (am_left.length() > 3) {
                    String am_same = am_left.substring(am_left.length() - 3,
                            am_left.length()); // 首次为截取小数点左边的最后三位数字
                    am_left = am_left.substring(0, am_left.length() - 3); // 去除获取的三位数字并重新赋值给金额
                    am_own = "," + am_same + am_own;
                }
                am_own = am_left + am_own + am_right;
                if (isMinus) {
                    am_own = "-" + am_own;
                }
                am_temp = am_own;
            }
        }
        return am_temp;
    }
}
