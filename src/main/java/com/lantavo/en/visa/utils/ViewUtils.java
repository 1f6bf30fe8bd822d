/*
 * Static helpers for screen metrics, date comparison and display, request signing, text grouping
 * in an edit field and password checks. The date display methods share getMonthNames, which builds
 * month names from translations with a resource array as fallback. They pick a name by the
 * two-digit month of a yyyy-MM-dd string. signParams joins parameters and encrypts them twice,
 * with signSuffix in between. addSpaceGrouping attaches a TextWatcher that regroups typed text
 * into blocks of four characters.
 */
package com.lantavo.en.visa.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.en.visa.MyApplication;
import com.lantavo.en.visa.R;
import com.lantavo.intlapp.utils.PasswordEncryptor;
import com.lantavo.intlapp.utils.ValidationUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    /**
     * 获取屏幕宽度
     */

    public static int getScreenWidth(Context context) {
        WindowManager windowsManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowsManager.getDefaultDisplay();
        // Width of the default display, read from the window service.
        return display.getWidth();
    }

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dip at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dip * density + (float) 0.5);
    }

    /**
     * 判断第一个date和第二个date的关系<br>
     *
     * return 1表示 第一个数大 <br>
     * return 0 表示 两个数相等<br>
     * return -1 表示第二个数大
     */

    @SuppressWarnings("deprecation")
    public static int compareDate(Date firstDate, Date sencondDate) {
        // Compares millisecond times. Any exception, such as a null date, is printed and 0 is
        // returned, the same result as equal dates.
        try {
            if (firstDate.getTime() > sencondDate.getTime()) {
                return 1;
            } else if (firstDate.getTime() < sencondDate.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据key取翻译的表示月份的值，如果取到为空，则返回defaultName
     *
     * @param i
     * @param defaultName
     * @return
     */
    private static String getMonthName(int i, String[] defaultName) {
        // The key is the fixed prefix plus the month number 1 to 12. An empty translation falls
        // back to defaultName[i - 1], so i must lie within 1..defaultName.length.
        String key = "Limousine_SearchFlightNO_month" + i;
        String tran = LanguageUtils.translate(key);
        if (TextUtils.isEmpty(tran)) {
            tran = defaultName[i - 1];
        }
        return tran;
    }

    /**
     * 将 yyyy-MM-dd 格式的日期转为“日 月 年”的展示格式
     */
    public static String formatDisplayDate(String date, Context context) {
        // Empty input or anything shorter than 10 characters gives an empty string.
        if (TextUtils.isEmpty(date) || date.length() < 10) {
            return "";
        }
        String[] defaultNames = getMonthNames();
        // Fixed positions of yyyy-MM-dd: year is characters 0-3, month is 5-6, day is 8-9.
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);

        String monthString = month;
        // Month "03" maps to the third name. A month outside "01".."12" is kept as its two digits.
        switch (month) {
            case "01":
                monthString = defaultNames[0];
                break;
            case "02":
                monthString = defaultNames[1];
                break;
            case "03":
                monthString = defaultNames[2];
                break;
            case "04":
                monthString = defaultNames[3];
                break;
            case "05":
                monthString = defaultNames[4];
                break;
            case "06":
                monthString = defaultNames[5];
                break;
            case "07":
                monthString = defaultNames[6];
                break;
            case "08":
                monthString = defaultNames[7];
                break;
            case "09":
                monthString = defaultNames[8];
                break;
            case "10":
                monthString = defaultNames[9];
                break;
            case "11":
                monthString = defaultNames[10];
                break;
            case "12":
                monthString = defaultNames[11];
                break;
            default:
                break;
        }
        // Result is "day month year", e.g. day "05" and month "03" give "05 <third month name>
        // <year>".
        StringBuffer sb = new StringBuffer(day)
                .append(" ").append(monthString).append(" ").append(year);
        return sb.toString();
    }

    public static String convertDateFormat(String fromFormat, String toFormat, String dateString) {
        try {
            // Both formats use the default locale. If parsing or formatting fails, the exception
            // is printed and the input string is returned unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);
            Date date = sdf.parse(dateString);
            dateString = new SimpleDateFormat(toFormat).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formatDate(Date date, Context context) {
        // Weekday, day and month, without the year.
        return formatDateFull(date, context, true, false);
    }

    public static String formatDateFull(Date date, Context context, boolean needDayWord, boolean withYear) {
        if (date == null || context == null) {
            return "";
        }
        String originFormat = "yyyy-MM-dd";
        // The date is first formatted to yyyy-MM-dd, then split by position like
        // formatDisplayDate.
        String dateTime = new SimpleDateFormat(originFormat).format(date);
        if (TextUtils.isEmpty(dateTime) || dateTime.length() < 10) {
            return "";
        }
        String[] defaultNames = getMonthNames();
        String year = dateTime.substring(0, 4);
        String month = dateTime.substring(5, 7);
        String day = dateTime.substring(8, 10);

        Log.e("MyUtils", "formatTime, current locale: " + Locale.getDefault());
        // "E" gives the short weekday name in the default locale, separate from the translated
        // month names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.getDefault());
        String dayWord = dateFormat.format(date);
        String monthString = month;
        switch (month) {
            case "01":
                monthString = defaultNames[0];
                break;
            case "02":
                monthString = defaultNames[1];
                break;
            case "03":
                monthString = defaultNames[2];
                break;
            case "04":
                monthString = defaultNames[3];
                break;
            case "05":
                monthString = defaultNames[4];
                break;
            case "06":
                monthString = defaultNames[5];
                break;
            case "07":
                monthString = defaultNames[6];
                break;
            case "08":
                monthString = defaultNames[7];
                break;
            case "09":
                monthString = defaultNames[8];
                break;
            case "10":
                monthString = defaultNames[9];
                break;
            case "11":
                monthString = defaultNames[10];
                break;
            case "12":
                monthString = defaultNames[11];
                break;
            default:
                break;
        }
        StringBuilder sb = new StringBuilder();
        // Assembled as "[weekday] day month[ year]", with the optional parts controlled by the two
        // flags.
        if (needDayWord) {
            sb.append(dayWord);
        }
        sb.append(" ")
                .append(day).append(" ").append(monthString);
        if (withYear) {
            sb.append(" ").append(year);
        }

        return sb.toString();
    }

    /**
     * Appended to the first encryption result before the second encryption in signParams.
     */
    public static String signSuffix = "_APP_SIGN_SUFFIX_PLACEHOLDER";

    /**
     * 参数按照键值对之间用“&”连接，然后进行加密。
     *
     * @param params
     * @return 加密之后的字符串
     */
    public static String signParams(Map<String, String> params) {
        String result = "";

        if (params == null)
            return result;

        try {
            StringBuffer content = new StringBuffer();
            // Pairs follow the map's keySet iteration order. A null or empty value becomes "key=",
            // other values are trimmed, e.g. a=" 1 " and b=null give "a=1&b=".
            for (String key : params.keySet()) {

                content.append(key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : params.get(key).trim())
                        + "&");
            }
            // Drops the final separator so the string ends with the last value.
            if (content.toString().endsWith("&")) {
                content.deleteCharAt(content.lastIndexOf("&"));
            }

            // The joined text is encrypted, signSuffix is appended, and the combination is
            // encrypted again.
            result = PasswordEncryptor
                    .encrypt(PasswordEncryptor.encrypt(content.toString()) + signSuffix);
        } catch (Exception e) {
            // On any exception the empty initial result is returned.
            e.printStackTrace();
        }

        return result;
    }

    public static void addSpaceGrouping(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {


            private char[] chars;
            int preLen = 0; // 编辑框原始字符串的长度
            int curLen = 0; // 编辑框被编辑后的字符串长度
            // Set when an edit changed the length and the text needs regrouping in
            // afterTextChanged.
            boolean backSpace = false; // 是否需要重新分组格式化
            int selection = 0;
            // Holds the text after the edit; it is stripped of spaces and regrouped.
            private StringBuffer code = new StringBuffer();
            // Number of spaces before the edit, compared with the regrouped count to move the
            // cursor.
            int blank = 0;

            @Override
            public void afterTextChanged(Editable s) {

                if (backSpace) {
                    selection = editText.getSelectionEnd();
                    int i = 0;

                    // Removes every space, so grouping starts from the bare characters.
                    while (i < code.length()) {
                        if (code.charAt(i) == ' ') {
                            code.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }

                    int nowBlank = 0;
                    int codeLen = 0;
                    int codePos = 0;
                    // Inserts a space at indexes 4, 9, 14 and so on. For "123456789" the first
                    // insert gives "1234 56789", and at index 9 another gives "1234 5678 9".
                    while (codePos < code.length()) {
                        codeLen = codePos + 1;
                        if (codeLen % 5 == 0) {
                            code.insert(codePos, ' ');
                            nowBlank++;
                        }
                        codePos++;
                    }
                    // When grouping added spaces, the cursor moves right by the number added.
                    if (nowBlank > blank) {
                        selection += (nowBlank - blank);
                    }

                    chars = new char[code.length()];
                    code.getChars(0, code.length(), chars, 0);
                    String str = code.toString();

                    // Keeps the cursor within the new text.
                    if (selection > str.length()) {
                        selection = str.length();
                    } else if (selection < 0) {
                        selection = 0;
                    }
                    // setText runs this watcher again. Because backSpace is still true,
                    // onTextChanged computes false and the nested afterTextChanged skips
                    // regrouping. The flag is cleared here afterwards.
                    editText.setText(str);
                    Selection.setSelection(editText.getText(), selection);
                    backSpace = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length and space count before the edit and empties the buffer for
                // the new text.
                preLen = s.length();
                if (code.length() > 0) {
                    code.delete(0, code.length());
                }
                int i = 0;
                blank = 0;
                while (i < s.length()) {
                    if (s.charAt(i) == ' ') {
                        blank++;
                    }
                    i++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                curLen = s.length();
                code.append(s.toString());
                // Regroup only when the length changed, the text is longer than 3 characters, and
                // this is not the nested call caused by setText.
                backSpace = curLen != preLen && curLen > 3 && !backSpace;
            }
        });
    }

    public static void setHintWithSize(TextView editText, String hint, int size) {
        SpannableString spannableString = new SpannableString(hint);
        // The true argument makes the size a dip value. The span covers the whole hint.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableString);
    }

    /**
     * 判断密码是否合法
     * 8-16位，须同时包含字母和数字
     */

    public static boolean isValidPassword(String password) {
        // Lookaheads require at least one digit and one letter. The whole string must be 8 to 16
        // characters from letters, digits and the listed symbols, so "abc12345" matches and
        // "abcdefgh" does not. The password must not be null.
        String letterAndNumberReg = "^(?=.*\\d)(?=.*[a-zA-Z])[\\da-zA-Z~!@#$%^&*\\-_=+|.?]{8,16}$";
        Pattern pattern = Pattern.compile(letterAndNumberReg);
        Matcher m = pattern.matcher(password);
        return m.matches();
    }

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * 获取表示月份的文本
     *
     * @return
     */
    public static String[] getMonthNames() {
        // The resource array sets how many names exist; each entry is replaced by its translation
        // when one exists.
        String[] defaultNames = MyApplication.getInstance().getResources().getStringArray(R.array.month_text);
        String[] monthNames = new String[defaultNames.length];
        try {
            for (int i = 1; i <= defaultNames.length; ++i) {
                monthNames[i - 1] = getMonthName(i, defaultNames);
            }
            return monthNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while translating falls back to the untranslated resource names.
        return defaultNames;
    }

    /**
     * 获取两个日期之间相隔的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int daysBetween(Date date1, Date date2) {
        // Counts calendar days by year and day-of-year, so the time of day is ignored.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        // 不同年
        if (year1 != year2) {
            if (year1 > year2) {
                // An earlier second date is handled by swapping the dates and negating the result.
                return -daysBetween(date2, date1);
            }
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Leap years are those divisible by 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {
                    timeDistance += 366;
                } else
                // 不是闰年
                {
                    timeDistance += 365;
                }
            }
            // Full years from year1 up to year2 - 1 are added, then the day-of-year difference.
            // E.g. the last day of a common year (day 365) to the first day of the next gives 365
            // + (1 - 365) = 1.
            return timeDistance + (day2 - day1);
        } else // 同年
        {
            // Same year: the plain day-of-year difference, also printed to standard output.
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }
    }

    public static boolean isValidInput(String value) {
        return ValidationUtils.isValid(value);
    }

    public static String formatDateWithYear(Date date, Context context) {
        return formatDateFull(date, context, true, true);
    }
}
