/*
 * Turns market values, given as comma-grouped strings or Doubles, into display colors, round
 * background drawables and formatted text, and steps prices up or down by a tick that depends on
 * the price band. The color checks compare a current value with a reference, and in some overloads
 * with a ceiling and a floor. They return a resolved color int from the app's color resources.
 * Overloads with a Context parameter use it; the others read the static Resource.context, which
 * must be set before they run. The formatters build DecimalFormat patterns and strip commas before
 * parsing, and on bad input most fall back to "0", "-", "" or the input. Every member is static,
 * and the class keeps no state of its own.
 */
package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

import java.text.DecimalFormat;

/**
 * Every member is static, so the class is always used through its name, never through an instance.
 */
public abstract class FormatAndCheckColor {

    /**
     * A current value above the reference gives the down color and one below gives the up color.
     * For example, current "12.50" with reference "12.00" gives down. A reference of "ATO", "ATC"
     * or "-", in any case, gives par without parsing anything. Any other non-numeric input throws
     * NumberFormatException to the caller.
     */
    public static int checkColor(Context context, String strValue1, String refValue) {
        if (!refValue.equalsIgnoreCase("ATO") && !refValue.equalsIgnoreCase("ATC") && !refValue.equalsIgnoreCase("-")) {
            Double curValue, refVal;
            // Only the exact string "0" is caught here, before the reference is parsed, so "0.00"
            // is still parsed and compared.
            if (strValue1.equalsIgnoreCase("0")) {
                return context.getResources().getColor(R.color.par);
            } else {
                curValue = Double.parseDouble(strValue1.replace(",", ""));
            }
            refVal = Double.parseDouble(refValue.replace(",", ""));

            // A zero reference wins over every comparison and gives par whatever the current value
            // is.
            if (refVal == 0) {
                return context.getResources().getColor(R.color.par);

            } else if (curValue > refVal) {
                return context.getResources().getColor(R.color.down);

            } else if (curValue < refVal) {
                return context.getResources().getColor(R.color.up);

            } else {
                return context.getResources().getColor(R.color.par);

            }
        } else return context.getResources().getColor(R.color.par);
    }

    /**
     * Works like the three-argument check, but ceiling and floor can replace the up and down
     * colors when they equal the reference. A current value of "-" also gives par. An empty
     * reference returns 0 instead of a resource color, and a color int of 0 is fully transparent.
     */
    public static int checkColor(Context context, String strCurValue, String strCeiling, String strFloor, String strRefValue) {
        if (strRefValue.equalsIgnoreCase("ATO") || strRefValue.equalsIgnoreCase("ATC") || strRefValue.equalsIgnoreCase("MP") || strRefValue.equalsIgnoreCase("-") || strCurValue.equalsIgnoreCase("-")) {
            return context.getResources().getColor(R.color.par);
        } else if (strRefValue.equals("")) {
            return 0;
        } else {
            double curValue, refValue, ceiling, floor;
            if (strCurValue.equalsIgnoreCase("0")) {
                return context.getResources().getColor(R.color.par);
            } else {
                curValue = Double.parseDouble(strCurValue.replace(",", ""));
            }
            refValue = Double.parseDouble(strRefValue.replace(",", ""));
            // Ceiling and floor are parsed on every numeric path, so both must be numeric even
            // when the comparison never uses them.
            ceiling = Double.parseDouble(strCeiling.replace(",", ""));
            floor = Double.parseDouble(strFloor.replace(",", ""));

            if (refValue == 0) {
                return context.getResources().getColor(R.color.par);
            } else if (curValue > refValue) {
                // The parsed values are compared as exact doubles, so "10" and "10.00" count as
                // equal. With current 10.5, reference 10 and floor "10.00", the result is the
                // floor color, not down.
                if (floor == refValue) {
                    return context.getResources().getColor(R.color.floor);
                } else {
                    return context.getResources().getColor(R.color.down);
                }
            } else if (curValue < refValue) {
                if (ceiling == refValue) {
                    return context.getResources().getColor(R.color.ceiling);
                } else {
                    return context.getResources().getColor(R.color.up);
                }
            } else {
                // Ceiling is tested before floor, so when both equal the reference the ceiling
                // color wins.
                if (ceiling == refValue) {
                    return context.getResources().getColor(R.color.ceiling);
                } else if (floor == refValue) {
                    return context.getResources().getColor(R.color.floor);
                } else {
                    return context.getResources().getColor(R.color.par);
                }
            }
        }
    }

    /**
     * Unlike checkColor, this method has no keyword check. Both strings are parsed first, so "-"
     * or an empty string throws NumberFormatException before any zero test.
     */
    public static int checkTfexColor(Context context, String strCurValue, String strRefValue) {
        Double curValue, refValue;

        curValue = Double.parseDouble(strCurValue.replace(",", ""));
        refValue = Double.parseDouble(strRefValue.replace(",", ""));
        // a zero reference value always shows as unchanged
        if (refValue == 0) {
            return context.getResources().getColor(R.color.par);
        }
        // This literal "0" test runs only after the parse, so a current of "0.00" skips it and is
        // compared as a number.
        if (strCurValue.equalsIgnoreCase("0")) {
            return context.getResources().getColor(R.color.par);
        } else if (curValue > refValue) {
            return context.getResources().getColor(R.color.down);
        } else if (curValue < refValue) {
            return context.getResources().getColor(R.color.up);
        } else {
            return context.getResources().getColor(R.color.par);
        }
    }

    /**
     * Maps a one-letter side code, in any case, to a color: "S" gives down, "B" up, "C" ceiling
     * and "H" floor. Any other string gives black. It pairs with the "B"/"S" output of
     * checkSidefromCometd.
     */
    public static int checkColorBS(String value) {
        if (value.equalsIgnoreCase("S")) {
            return Resource.context.getResources().getColor(R.color.down);
        } else if (value.equalsIgnoreCase("B")) {
            return Resource.context.getResources().getColor(R.color.up);
        } else if (value.equalsIgnoreCase("C")) {
            return Resource.context.getResources().getColor(R.color.ceiling);
        } else if (value.equalsIgnoreCase("H")) {
            return Resource.context.getResources().getColor(R.color.floor);
        } else {
            return Resource.context.getResources().getColor(R.color.black);
        }
    }

    /**
     * A minus sign anywhere in the string gives down without parsing, so a lone "-" never reaches
     * Double.parseDouble.
     */
    public static int checkColor(String value) {
        if (value.contains("-")) {
            return Resource.context.getResources().getColor(R.color.down);
        } else {
            return checkColorByValue(value);
        }
    }

    /**
     * Strips "+" and commas before parsing, so "+1,234.5" becomes 1234.5 and gives up. Zero gives
     * par, and a non-numeric string throws NumberFormatException.
     */
    public static int checkColorByValue(String value) {
        double num;
        num = Double.parseDouble(value.replace("+",
                "").replace(",", ""));

        if (num < 0) {
            return Resource.context.getResources().getColor(R.color.down);
        } else if (num > 0) {
            return Resource.context.getResources().getColor(R.color.up);
        } else {
            return Resource.context.getResources().getColor(R.color.par);
        }
    }

    /**
     * The Double is unboxed for the comparison, so a null value throws NullPointerException.
     */
    public static int checkColor(Double value) {
        if (value < 0) {
            return Resource.context.getResources().getColor(R.color.down);
        } else if (value > 0) {
            return Resource.context.getResources().getColor(R.color.up);
        } else {
            return Resource.context.getResources().getColor(R.color.par);
        }
    }

    /**
     * Same minus-sign shortcut as checkColor(String), but it hands off to the variant that shows
     * zero in white.
     */
    public static int checkColorWhichWhite(String value) {
        if (value.contains("-")) {
            return Resource.context.getResources().getColor(R.color.down);
        } else {
            return checkColorByValueWithWhite(value);
        }
    }

    /**
     * Parses like checkColorByValue; only zero maps differently, to white instead of par.
     */
    public static int checkColorByValueWithWhite(String value) {
        double num;
        num = Double.parseDouble(value.replace("+",
                "").replace(",", ""));

        if (num < 0) {
            return Resource.context.getResources().getColor(R.color.down);
        } else if (num > 0) {
            return Resource.context.getResources().getColor(R.color.up);
        } else {
            return Resource.context.getResources().getColor(R.color.white);
        }
    }

    /**
     * Returns a round background drawable by sign. "-" and the empty string are treated as "0.00",
     * so they get the par drawable instead of a parse error.
     */
    public static Drawable checkColor(Context context, String value) {
        value = value.equalsIgnoreCase("-") || value.equalsIgnoreCase("") ? "0.00" : value;
        double num = Double.parseDouble(value.replace(",", ""));

        if (num < 0) {
            return context.getDrawable(R.drawable.round_down);
        } else if (num > 0) {
            return context.getDrawable(R.drawable.round_up);
        } else return context.getDrawable(R.drawable.round_par);
    }

    /**
     * Handles percentage text such as "3.5%" by removing "%" before parsing. Positive gives up and
     * negative gives down. Zero, "n/a" (any case) and "" return the framework constant
     * Color.BLACK, not a resource color.
     */
    public static int checkColorSBP(String value) {
        if (value.compareToIgnoreCase("n/a") != 0 && value.compareToIgnoreCase("") != 0) {
            double newValue = Double.parseDouble(value.replace("%", ""));
            if (newValue > 0)
                return Resource.context.getResources().getColor(R.color.up);
            else if (newValue < 0)
                return Resource.context.getResources().getColor(R.color.down);
        }
        return Color.BLACK;
    }

    /**
     * Decides from the sign characters alone, with no parsing. "-0.50" gives down, "+0.50" up, and
     * "0.50" par. A lone "-" also gives par, because the down branch needs more than one
     * character.
     */
    public static Drawable checkColorWithChangeSign(Context context, String value) {
        if (value.contains("-") && value.length() > 1) {
            return context.getDrawable(R.drawable.round_down);
        } else if (value.contains("+")) {
            return context.getDrawable(R.drawable.round_up);
        } else {
            return context.getDrawable(R.drawable.round_par);
        }
    }

    /**
     * "#,##0.00" groups thousands and forces two decimals, so 1234.5 becomes "1,234.50".
     * DecimalFormat rounds half-even by default. Any exception during formatting is printed and
     * the method returns "-".
     */
    public static String numberFormat(Double value) {
        String newStr = "-";
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(value);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newStr;
    }

    /**
     * Same as numberFormat(Double) but with four decimals: 0.5 becomes "0.5000".
     */
    public static String numberFormatfourDigit(Double value) {
        String newStr = "-";
        try {
            DecimalFormat format = new DecimalFormat("#,##0.0000");
            return format.format(value);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newStr;
    }

    /**
     * An empty string is formatted as zero, giving "0.0000". An unparseable string returns "0"
     * with no decimals.
     */
    public static String numberFormatfourDigit(String value) {
        DecimalFormat format = new DecimalFormat("#,##0.0000");
        double newValue;
        if (value.equalsIgnoreCase("") || value == null) {
            value = "0";
        }
        try {
            newValue = Double.parseDouble(value.replace(",", ""));
            return format.format(newValue);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Strings containing an uppercase "A", "M" or "L" are returned unchanged. Other strings are
     * parsed and formatted with two decimals, so "1234.5" becomes "1,234.50". A string such as "-"
     * reaches the parse and returns "0". Any other exception, such as a null string, returns the
     * input as given.
     */
    public static String numberFormat(String strValue) {
        double newValue = 0;
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            if ((!strValue.equals("null") || !strValue.equalsIgnoreCase("") || !strValue.equalsIgnoreCase("-")) && !strValue.contains("A") && !strValue.contains("M") && !strValue.contains("L")) {
                newValue = Double.parseDouble(strValue.replace(",", ""));
                return format.format(newValue);
            } else {
                return strValue;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            return strValue;
        }
        return "0";
    }

    /**
     * Groups only the part before the decimal point and keeps the fraction digits exactly as
     * written. For example, "1234.567" becomes "1,234.567", with no rounding of the fraction.
     */
    public static String numberNotRoundFormat(final String strValue) {

        try {
            DecimalFormat decimalFormat = new DecimalFormat("#,##0");
            String aValue = strValue;
            // A string with more than one dot splits into more than two parts, matches neither
            // length check below, and returns "0".
            String []array = strValue.split("\\.");
            {
                // For these strings the method returns the text before the first dot, ungrouped.
                if (aValue.contains("A") || aValue.contains("M") || aValue.contains("L") || aValue .equalsIgnoreCase("-") ) {
                    return array[0];
                }
                // Integer.parseInt limits the integer part to the int range; anything larger, or
                // empty, throws NumberFormatException and the method returns "0".
                double newValue = Integer.parseInt(array[0].replace(",", ""));

                array[0] = decimalFormat.format(newValue);
            }
            if (array.length==1) {
                return String.valueOf(array[0]);
            } else if (array.length==2){
                return String.valueOf(array[0])+"."+String.valueOf(array[1]);
            }

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return "0";
        }
        return "0";
    }

    /**
     * Formats to digit decimal places with thousands grouping. A digit below 2 is raised to 2, so
     * 3 decimals gives "#,##0.000" and "1234.5" becomes "1,234.500".
     */
    public static String numberTfexFormat(String strValue, int digit) {
        double newValue = 0;
        try {
            String format = "#,##0";
            if (digit < 2) digit = 2;
            if (digit != 0) {
                format = "#,##0" + ".";
                for (int i = 0; i < digit; i++) {
                    format = format + "0";
                }
            }

            DecimalFormat decimalFormat = new DecimalFormat(format);
            // Strings containing "A", "M" or "L", and the string "-", are returned as given. Any
            // other string is parsed, and a failed parse formats 0 instead, giving "0.00" at two
            // digits.
            if (!strValue.contains("A") && !strValue.contains("M") && !strValue.contains("L") && (strValue.equalsIgnoreCase("") || strValue == null || !strValue.equalsIgnoreCase("-"))) {
                try {
                    newValue = Double.parseDouble(strValue.replace(",", ""));
                } catch (Exception ex) {
                    newValue = 0;
                    ex.printStackTrace();
                }
                strValue = decimalFormat.format(newValue);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return "-";
        }
        return strValue;
    }

    /**
     * Values above 999 are divided by 1000 and get a "K" suffix, so "12,500" becomes "12.50K".
     * Smaller values, including all negatives, keep two decimals with no suffix. An unparseable
     * string is treated as 0.
     */
    public static String valueFormatWithK(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#,##0.00");

        if (amount > 999) {
            value = format.format(amount / 1000) + "K";

        } else {
            value = format.format(amount);
        }

        return value;
    }

    /**
     * Uses the same threshold and divisor as valueFormatWithK(String) but appends "M": 2500
     * becomes "2.50M".
     */
    public static String mktValueFormatWithM(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#,##0.00");
        if (amount > 999) {
            value = format.format(amount / 1000) + "M";

        } else {
            value = format.format(amount);
        }

        return value;
    }

    /**
     * Same rule for a Double: 2500.0 becomes "2.50M". A null amount throws NullPointerException on
     * unboxing.
     */
    public static String mktValueFormatWithM(Double amount) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        {
            if (amount > 999) {
                return format.format(amount / 1000) + "M";
            } else {
                return format.format(amount);
            }
        }
    }

    /**
     * The "K" form starts only above 1,000,000 and still divides by 1000, so 2,500,000 becomes
     * "2,500.00K". Smaller amounts are shown as whole grouped numbers.
     */
    public static String valueFormatWithK(Double amount) {
        if (amount > 1000000) {//1M
            return new DecimalFormat("#,##0.00").format(amount / 1000) + "K";
        } else {
            return new DecimalFormat("#,##0").format(amount);
        }
    }


    /**
     * Above 999,999 the amount is divided by 1000 and gets "M" (2,000,000 becomes "2,000.00M").
     * Otherwise the whole number gets "K" appended, so 500 becomes "500K".
     */
    public static String mktVolumeFormatWithKM(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (amount > 999999) {//1M
            return new DecimalFormat("#,##0.00").format(amount / 1000) + "M";
        } else {
            return new DecimalFormat("#,##0").format(amount) + "K";
        }
    }

    /**
     * 1,000,000 up to 999,999,998 is divided by 1000 with "K" (5,000,000 becomes "5,000.00K").
     * Above 999,999,999 it is divided by 1,000,000 with "M". Exactly 999,999,999 matches neither
     * range and is shown whole, as "999,999,999".
     */
    public static String volumeFormat(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (amount > 999999 && amount < 999999999) {
            return new DecimalFormat("#,##0.00").format(amount / 1000) + "K";

        } else if (amount > 999999999) {
            return new DecimalFormat("#,##0.00").format(amount / 1000000) + "M";

        } else {
            return new DecimalFormat("#,##0").format(amount);
        }

    }

    /**
     * Above 999,999 the amount is divided by 1000 with "K". Smaller values still show two
     * decimals, so 1234 becomes "1,234.00".
     */
    public static String volumeFormatK(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#,##0.00");

        if (amount > 999999) {
            return format.format(amount / 1000) + "K";

        } else {
            return format.format(amount);
        }
    }

    /**
     * Above 999,999 the amount is divided by 1000 with "K"; otherwise it is a whole grouped
     * number. A null amount fails on unboxing, is caught, and returns "0".
     */
    public static String volumeFormatWithK(Double amount) {
        try {
            if (amount > 999999) {
                return new DecimalFormat("#,##0.00").format(amount / 1000) + "K";
            } else {
                return new DecimalFormat("#,##0").format(amount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0";

    }

    /**
     * Like volumeFormatWithK(Double) with a threshold of 100,000,000, so 50,000,000 stays whole as
     * "50,000,000".
     */
    public static String volumeFormatK(Double amount) {
        try {
            if (amount > 100000000) {//100M
                return new DecimalFormat("#,##0.00").format(amount / 1000) + "K";
            } else {
                return new DecimalFormat("#,##0").format(amount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0";

    }


    /**
     * Above 999,999 the amount is divided by 1,000,000 with "M", so 2,500,000 becomes "2.50M";
     * smaller amounts keep two decimals.
     */
    public static String numFormatM(String value) {
        if (value.equalsIgnoreCase("")) {
            value = "0";
        }
        double amount = 0;

        try {
            amount = Double.parseDouble(value.replace(",", ""));

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#,##0.00");

        if (amount > 999999) {//1M
            return format.format(amount / 1000000) + "M";
        } else {
            return format.format(amount);
        }
    }

    /**
     * Rounds to a whole grouped number: "1,234.6" becomes "1,235". Empty, a single space, "-" and
     * unparseable strings all return "0".
     */
    public static String numberFormatWithOutDigit(String value) {
        String newStr = "0";
        try {
            DecimalFormat format = new DecimalFormat("#,##0");
            if (value.equalsIgnoreCase("") || value.equalsIgnoreCase(" ") || value == null)
                return format.format(0);
            else if (value.equalsIgnoreCase("-"))
                return newStr;
            double newValue = Double.parseDouble(value.replace(",", ""));
            return format.format(newValue);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return newStr;
    }

    /**
     * Behaves exactly like numberFormatWithOutDigit(String): the result is always a whole grouped
     * number, and blank, "-" or unparseable input gives "0".
     */
    public static String numberTfexFormatWithOutDigit(String value, int digit) {
        String newStr = "0";
        try {
            DecimalFormat format = new DecimalFormat("#,##0");
            if (value.equalsIgnoreCase("") || value.equalsIgnoreCase(" ") || value == null)
                return format.format(0);
            else if (value.equalsIgnoreCase("-"))
                return newStr;
            double newValue = Double.parseDouble(value.replace(",", ""));
            return format.format(newValue);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return newStr;
    }

    /**
     * Half-even rounding applies here, so 2.5 becomes "2" and 3.5 becomes "4".
     */
    public static String numberFormatWithOutDigit(Double value) {
        String newStr = "0";
        try {
            DecimalFormat format = new DecimalFormat("#,##0");
            return format.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newStr;
    }

    /**
     * Adds "+" only for positive values. Negatives get their "-" from DecimalFormat, and zero gets
     * no sign: 1.5 gives "+1.50", and -0.25 gives "-0.25". On an exception, such as a null value,
     * it returns "".
     */
    public static String changeFormat(Double value) {
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            {
                return ((value > 0) ? "+" : "") + format.format(value);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Signed like changeFormat, with digit decimal places (at least 2): 1.2 with digit 3 gives
     * "+1.200". Failures return "0" here, not "".
     */
    public static String changeTfexFormat(Double value, int digit) {
        try {
            String format = "#,##0";
            if (digit < 2) digit = 2;
            if (digit != 0) {
                format = "#,##0" + ".";
                for (int i = 0; i < digit; i++) {
                    format = format + "0";
                }
            }
            DecimalFormat decimalFormat = new DecimalFormat(format);
            return ((value > 0) ? "+" : "") + decimalFormat.format(value);

        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }

    }

    /**
     * String form of changeFormat: "1,234" gives "+1,234.00", and an unparseable string gives "".
     */
    public static String changeFormat(String strValue) {
        DecimalFormat format;
        Double newValue;
        try {
            newValue = Double.parseDouble(strValue.replace(",", "").replace(",", ""));
            format = new DecimalFormat("#,##0.00");
            return ((newValue > 0) ? "+" : "") + format.format(newValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Converts a numeric side code to the letter checkColorBS expects: "1" becomes "B", "-1"
     * becomes "S", and anything else becomes "".
     */
    public static String checkSidefromCometd(String side) {
        if (side.equalsIgnoreCase("1")) {
            return "B";
        } else if (side.equalsIgnoreCase("-1")) {
            return "S";
        } else {
            return "";
        }
    }

    /**
     * True when the name is a key in either of the two static maps held by Resource.
     */
    public static boolean CheckIsQuote(String strToCheck) {
        return Resource.hAllQuoteNameIsSET.containsKey(strToCheck) || Resource.hSeriesInfo.containsKey(strToCheck);
    }

    /**
     * A quantity containing L, A, M or F in any case gives "N/A". Otherwise price times quantity
     * goes to Resource.numberFormat, so "10.50" and "1,000" pass 10500.0. If either string fails
     * to parse, the result is "0".
     */
    public static String calTotalAmouunt(String value, String quantity) {
        String amount = "0";
        if (quantity.toUpperCase().contains("L") || quantity.toUpperCase().contains("A") || quantity.toUpperCase().contains("M") || quantity.toUpperCase().contains("F")) {
            amount = "N/A";
            return amount;
        } else {
            try {
                double nMount = Double.parseDouble(value.replace(",", ""));
                double qty = Double.parseDouble(quantity.replace(",", ""));
                amount = Resource.numberFormat(nMount * qty);
            } catch (NumberFormatException e) {
                amount = "0";
            }
            return amount;
        }
    }

    /**
     * Chooses a two- or three-decimal pattern from the double's string form. The substring runs
     * from the dot up to, but not including, the last character. For 12.5 ("12.5") that is ".", so
     * two decimals are used. For 12.125 it is ".12", so three decimals are used. Zero always takes
     * two.
     */
    public static String checkTfexPriceFormat(double price) {
        String number = String.valueOf(price);
        if (number.length() > 0 && !number.equals("0.0")) {
            String fep = number.substring(number.indexOf("."), number.length() - 1);
            if (fep.length() <= 2)
                return "#,##0.00";
            else
                return "#,##0.000";
        } else {
            return "#,##0.00";
        }
    }

    /**
     * Compares like checkColor with ceiling and floor, but the result never uses them; they are
     * still parsed, so they must be numeric. A zero reference or an equal value gives cond_par.
     * The keyword and "0" shortcuts give par. An empty reference fails in parsing.
     */
    public static int checkColorCondition(Context context, String strCurValue, String strCeiling, String strFloor, String strRefValue) {
        if (strRefValue.equalsIgnoreCase("ATO") || strRefValue.equalsIgnoreCase("ATC") || strRefValue.equalsIgnoreCase("MP") || strRefValue.equalsIgnoreCase("-") || strCurValue.equalsIgnoreCase("-")) {
            return context.getResources().getColor(R.color.par);
        } else {
            Double curValue, refValue, ceiling, floor;
            if (strCurValue.equalsIgnoreCase("0")) {
                return context.getResources().getColor(R.color.par);
            } else {
                curValue = Double.parseDouble(strCurValue.replace(",", ""));
            }
            refValue = Double.parseDouble(strRefValue.replace(",", ""));
            ceiling = Double.parseDouble(strCeiling.replace(",", ""));
            floor = Double.parseDouble(strFloor.replace(",", ""));

            if (refValue == 0) {
                return context.getResources().getColor(R.color.cond_par);
            } else if (curValue > refValue) {
                return context.getResources().getColor(R.color.down);
            } else if (curValue < refValue) {
                return context.getResources().getColor(R.color.up);
            } else {
                return context.getResources().getColor(R.color.cond_par);
            }
        }
    }

    /**
     * Two decimals with no added plus sign, so 1.5 gives "1.50". Only NumberFormatException is
     * caught, and then the method returns "".
     */
    public static String changeFormatNoSign(Double value) {
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00");
            return format.format(value);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the price one step higher as text. With market id "percent" the step is 1, and the
     * whole-number pattern rounds the result: 3.4 gives "4". Other prices step by a tick chosen
     * from the band the price falls in. They use the "0.00" pattern with no grouping, which also
     * hides floating-point drift: 1.99 gives "2.00".
     */
    public static String increaseSET(double dbPrice, String strMktId) {
        String strResult = "";
        DecimalFormat decimalFormat;

        if (strMktId.equals("percent")) {
            dbPrice = dbPrice + 1.00;
            // keep the percentage within +/-1000
            if (dbPrice < Constant.MIN_PERCENT_PRICE) {
                dbPrice = Constant.MIN_PERCENT_PRICE;
            } else if (dbPrice > Constant.MAX_PERCENT_PRICE) {
                dbPrice = Constant.MAX_PERCENT_PRICE;
            }
            decimalFormat = new DecimalFormat("0");
        } else {
            decimalFormat = new DecimalFormat("0.00");
            // Band edges are lower-inclusive, so a price on an edge steps by the larger tick of
            // the band above: 5.00 gives 5.05, and 400 gives 402.00.
            if (dbPrice < 2.00) {
                dbPrice = dbPrice + 0.01;
            } else if ((dbPrice >= 2.00) && (dbPrice < 5.00)) {
                dbPrice = dbPrice + 0.02;
            } else if ((dbPrice >= 5.00) && (dbPrice < 10.00)) {
                dbPrice = dbPrice + 0.05;
            } else if ((dbPrice >= 10.00) && (dbPrice < 25.00)) {
                dbPrice = dbPrice + 0.10;
            } else if ((dbPrice >= 25.00) && (dbPrice < 100.00)) {
                dbPrice = dbPrice + 0.25;
            } else if ((dbPrice >= 100.00) && (dbPrice < 200.00)) {
                dbPrice = dbPrice + 0.50;
            } else if ((dbPrice >= 200.00) && (dbPrice < 400)) {
                dbPrice = dbPrice + 1.00;
            } else if ((dbPrice >= 400)) {
                dbPrice = dbPrice + 2.00;
            }
        }

        strResult = "" + decimalFormat.format(dbPrice);
        return strResult;
    }

    /**
     * Mirror of increaseSET(double, String). This overload does not limit the result at zero, so
     * 0.00 with a non-percent id gives "-0.01".
     */
    public static String decreaseSET(double dbPrice, String strMktId) {
        String strResult = "";
        DecimalFormat decimalFormat;

        if (strMktId.equals("percent")) {
            dbPrice = dbPrice - 1.00;
            // keep the percentage within +/-1000
            if (dbPrice < Constant.MIN_PERCENT_PRICE) {
                dbPrice = Constant.MIN_PERCENT_PRICE;
            } else if (dbPrice > Constant.MAX_PERCENT_PRICE) {
                dbPrice = Constant.MAX_PERCENT_PRICE;
            }
            decimalFormat = new DecimalFormat("0");
        } else {
            decimalFormat = new DecimalFormat("0.00");
            // Edges are upper-inclusive, so a price on an edge steps by the smaller tick of the
            // band below: 5.00 gives 4.98.
            if (dbPrice <= 2.00) {
                dbPrice = dbPrice - 0.01;
            } else if ((dbPrice > 2.00) && (dbPrice <= 5.00)) {
                dbPrice = dbPrice - 0.02;
            } else if ((dbPrice > 5.00) && (dbPrice <= 10.00)) {
                dbPrice = dbPrice - 0.05;
            } else if ((dbPrice > 10.00) && (dbPrice <= 25.00)) {
                dbPrice = dbPrice - 0.10;
            } else if ((dbPrice > 25.00) && (dbPrice <= 100.00)) {
                dbPrice = dbPrice - 0.25;
            } else if ((dbPrice > 100.00) && (dbPrice <= 200.00)) {
                dbPrice = dbPrice - 0.50;
            } else if ((dbPrice > 200.00) && (dbPrice <= 400)) {
                dbPrice = dbPrice - 1.00;
            } else if ((dbPrice > 400)) {
                dbPrice = dbPrice - 2.00;
            }
        }

        strResult = "" + decimalFormat.format(dbPrice);
        return strResult;
    }

    /**
     * Same bands as the non-percent branch of increaseSET(double, String), with no market id:
     * 24.90 gives "25.00".
     */
    public static String increaseSET(double dbPrice) {
        String strResult = "";
        DecimalFormat decimalFormat;

        decimalFormat = new DecimalFormat("0.00");
        if (dbPrice < 2.00) {
            dbPrice = dbPrice + 0.01;
        } else if ((dbPrice >= 2.00) && (dbPrice < 5.00)) {
            dbPrice = dbPrice + 0.02;
        } else if ((dbPrice >= 5.00) && (dbPrice < 10.00)) {
            dbPrice = dbPrice + 0.05;
        } else if ((dbPrice >= 10.00) && (dbPrice < 25.00)) {
            dbPrice = dbPrice + 0.10;
        } else if ((dbPrice >= 25.00) && (dbPrice < 100.00)) {
            dbPrice = dbPrice + 0.25;
        } else if ((dbPrice >= 100.00) && (dbPrice < 200.00)) {
            dbPrice = dbPrice + 0.50;
        } else if ((dbPrice >= 200.00) && (dbPrice < 400)) {
            dbPrice = dbPrice + 1.00;
        } else if ((dbPrice >= 400)) {
            dbPrice = dbPrice + 2.00;
        }

        strResult = "" + decimalFormat.format(dbPrice);
        return strResult;
    }

    /**
     * Same upper-inclusive bands as decreaseSET(double, String), except that a result below zero
     * is shown as "0.00".
     */
    public static String decreaseSET(double dbPrice) {
        String strResult = "";
        DecimalFormat decimalFormat;

        {
            decimalFormat = new DecimalFormat("0.00");
            if (dbPrice <= 2.00) {
                dbPrice = dbPrice - 0.01;
            } else if ((dbPrice > 2.00) && (dbPrice <= 5.00)) {
                dbPrice = dbPrice - 0.02;
            } else if ((dbPrice > 5.00) && (dbPrice <= 10.00)) {
                dbPrice = dbPrice - 0.05;
            } else if ((dbPrice > 10.00) && (dbPrice <= 25.00)) {
                dbPrice = dbPrice - 0.10;
            } else if ((dbPrice > 25.00) && (dbPrice <= 100.00)) {
                dbPrice = dbPrice - 0.25;
            } else if ((dbPrice > 100.00) && (dbPrice <= 200.00)) {
                dbPrice = dbPrice - 0.50;
            } else if ((dbPrice > 200.00) && (dbPrice <= 400)) {
                dbPrice = dbPrice - 1.00;
            } else if ((dbPrice > 400)) {
                dbPrice = dbPrice - 2.00;
            }
        }

        // The zero floor applies only to the text, so 0.00 steps to -0.01 and is shown as "0.00".
        strResult = "" + decimalFormat.format((dbPrice < 0) ? 0.00 : dbPrice);
        return strResult;
    }

    /**
     * A status of "L" or "U", in any case, skips the bands and always steps by 0.01, so 150 gives
     * "150.01". Any other status uses the lower-inclusive bands.
     */
    public static String increaseSET(String strMktStatus, double dbPrice) {
        String strResult = "";
        DecimalFormat decimalFormat;

        if (strMktStatus.equalsIgnoreCase("L") || strMktStatus.equalsIgnoreCase("U")) {
            dbPrice += 0.01;
            decimalFormat = new DecimalFormat("0.00");
        } else {
            decimalFormat = new DecimalFormat("0.00");
            if (dbPrice < 2.00) {
                dbPrice = dbPrice + 0.01;
            } else if ((dbPrice >= 2.00) && (dbPrice < 5.00)) {
                dbPrice = dbPrice + 0.02;
            } else if ((dbPrice >= 5.00) && (dbPrice < 10.00)) {
                dbPrice = dbPrice + 0.05;
            } else if ((dbPrice >= 10.00) && (dbPrice < 25.00)) {
                dbPrice = dbPrice + 0.10;
            } else if ((dbPrice >= 25.00) && (dbPrice < 100.00)) {
                dbPrice = dbPrice + 0.25;
            } else if ((dbPrice >= 100.00) && (dbPrice < 200.00)) {
                dbPrice = dbPrice + 0.50;
            } else if ((dbPrice >= 200.00) && (dbPrice < 400)) {
                dbPrice = dbPrice + 1.00;
            } else if ((dbPrice >= 400)) {
                dbPrice = dbPrice + 2.00;
            }
        }

        strResult = "" + decimalFormat.format(dbPrice);
        return strResult;
    }

    /**
     * A status of "L" or "U" always steps down by 0.01. Other statuses use the upper-inclusive
     * bands, and results below zero are shown as "0.00".
     */
    public static String decreaseSET(String strMktStatus, double dbPrice) {
        String strResult = "";
        DecimalFormat decimalFormat;

        if (strMktStatus.equalsIgnoreCase("L") || strMktStatus.equalsIgnoreCase("U")) {
            dbPrice = dbPrice - 0.01;
            decimalFormat = new DecimalFormat("0.00");
        } else {
            decimalFormat = new DecimalFormat("0.00");
            if (dbPrice <= 2.00) {
                dbPrice = dbPrice - 0.01;
            } else if ((dbPrice > 2.00) && (dbPrice <= 5.00)) {
                dbPrice = dbPrice - 0.02;
            } else if ((dbPrice > 5.00) && (dbPrice <= 10.00)) {
                dbPrice = dbPrice - 0.05;
            } else if ((dbPrice > 10.00) && (dbPrice <= 25.00)) {
                dbPrice = dbPrice - 0.10;
            } else if ((dbPrice > 25.00) && (dbPrice <= 100.00)) {
                dbPrice = dbPrice - 0.25;
            } else if ((dbPrice > 100.00) && (dbPrice <= 200.00)) {
                dbPrice = dbPrice - 0.50;
            } else if ((dbPrice > 200.00) && (dbPrice <= 400)) {
                dbPrice = dbPrice - 1.00;
            } else if ((dbPrice > 400)) {
                dbPrice = dbPrice - 2.00;
            }
        }

        strResult = "" + decimalFormat.format((dbPrice < 0) ? 0.00 : dbPrice);
        return strResult;
    }

    /**
     * Only "R", in any case, gives "Received"; every other string, including "", gives "Paid".
     */
    public static String settlement(String Type) {
        if(Type.equalsIgnoreCase("R"))
            return "Received";
        else
            return "Paid";
    }

    /**
     * Only a strictly positive value gives "Received"; zero and negatives give "Paid", and a null
     * value throws on unboxing.
     */
    public static String settlement(Double value) {
        if(value>0)
            return "Received";
        else
            return "Paid";
    }

}
