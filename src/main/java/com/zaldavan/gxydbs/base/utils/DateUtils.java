/*
 * Formats, parses and does calendar arithmetic on date text, and fetches the tax service's clock.
 * All text input goes through parseDate, which picks the pattern by length. calendarOf falls back
 * to the current time when parsing fails, so addToDate, getPeriodRange and showDatePicker quietly
 * work from today on bad input. Each call builds its own SimpleDateFormat, so no formatter state
 * is shared. The server-time methods are asynchronous: D1011 is invoked remotely, the listener
 * runs from the response handler, and getServerTimeMillis chains onto getServerTime.
 */
package com.zaldavan.gxydbs.base.utils;

import java.util.Map;
import java.util.HashMap;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期文本统一为 yyyy-MM-dd，时间为 yyyy-MM-dd HH:mm:ss。
 */
public class DateUtils {
    /**
     * Also serves parseDate as the pattern for any text of 19 characters or more.
     */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** 当天日期 yyyy-MM-dd */
    public static String getCurrentDate() {
        return format(new Date(), DATE_PATTERN);
    }

    /** 当前时间，按给定格式 */
    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    /** 毫秒数转为日期 yyyy-MM-dd */
    public static String formatMillis(long millis) {
        return format(new Date(millis), DATE_PATTERN);
    }

    /**
     * 日期（Date 或 "yyyy-MM-dd[ HH:mm:ss]"、"yyyy/MM/dd" 文本）转为 yyyy-MM-dd；
     * null 或空为 ""，认不出的文本原样返回。
     */
    public static String formatDate(Object date) {
        if (date == null) {
            return "";
        }
        if (date instanceof Date) {
            return format((Date) date, DATE_PATTERN);
        }
        String s = date.toString().trim();
        Date d = parseDate(s);
        return d == null ? s : format(d, DATE_PATTERN);
    }

    /** 日期文本（yyyy-MM-dd，可带时间，可用 / 分隔）转为 Date；空或认不出为 null */
    public static Date parseDate(String date) {
        // Anything shorter than 8 characters after trimming cannot hold a full date and is
        // rejected before any parse is attempted.
        if (date == null || date.trim().length() < 8) {
            return null;
        }
        String s = date.trim().replace('/', '-');
        // Length 19 or more means a time part is present, and longer text, such as fractional
        // seconds, is cut to 19 characters at the parse. Text of 8 to 18 characters uses the
        // date-only pattern, and parse(String) reads only the leading match, so a trailing partial
        // time is ignored.
        String pattern = s.length() >= 19 ? DEFAULT_PATTERN : DATE_PATTERN;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient, so month 13 or day 32 fails and returns null instead of rolling into the
        // next month or year.
        sdf.setLenient(false);
        try {
            return sdf.parse(s.length() > 19 ? s.substring(0, 19) : s);
        } catch (ParseException e) {
            return null;
        }
    }

    /** first 早于 second（按日期比较）；任一认不出时为 false */
    public static boolean isBefore(String first, String second) {
        Date a = parseDate(first);
        Date b = parseDate(second);
        return a != null && b != null && a.before(b);
    }

    /** 日期加减：field 为 Calendar 字段（如 Calendar.MONTH），结果为 yyyy-MM-dd */
    public static String addToDate(String date, int field, int amount) {
        // An unparsable date starts from the current moment rather than failing.
        Calendar c = calendarOf(date);
        // Calendar.add carries over and clamps: the 31st plus one MONTH lands on the last day of a
        // shorter month.
        c.add(field, amount);
        return format(c.getTime(), DATE_PATTERN);
    }

    /**
     * 日期所在的所属期起止 [起, 止]：type 0 月，1 季，2 年，3 半年；其他按月。
     */
    public static String[] getPeriodRange(String date, int type) {
        Calendar c = calendarOf(date);
        int month = c.get(Calendar.MONTH);
        int first;
        int months;
        if (type == 1) {
            // Integer division snaps the zero-based month to its quarter start: August is month 7,
            // 7/3*3 = 6 (July), giving July 1 to September 30.
            first = month / 3 * 3;
            months = 3;
        } else if (type == 2) {
            first = 0;
            months = 12;
        } else if (type == 3) {
            // Same snapping by halves: month 7 gives 7/6*6 = 6, so the second half starts in July;
            // months 0 to 5 give 0, January.
            first = month / 6 * 6;
            months = 6;
        } else {
            first = month;
            months = 1;
        }
        // The day is set to 1 before the month moves, so a day 31 cannot overflow when the month
        // changes to a shorter one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, first);
        String start = format(c.getTime(), DATE_PATTERN);
        // Adding the period length and then stepping back one day gives the last day of the final
        // month, whatever its length, leap years included. For example, a quarter starting July 1
        // plus 3 months is October 1, minus 1 day is September 30.
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new String[]{start, format(c.getTime(), DATE_PATTERN)};
    }

    /** 选择日期，选定后以 yyyy-MM-dd 写入 view；初始为 initial，没有时为 view 中的日期或当天 */
    public static void showDatePicker(Context context, Object initial, final TextView view) {
        // When initial is null, the TextView's current text is used, and text that calendarOf
        // cannot parse opens the picker on today.
        showDatePicker(context, initial != null ? initial : view.getText(), new ServerTimeListener() {
            @Override
            public void onServerTime(String date) {
                view.setText(date);
            }
        });
    }

    /** 选择日期，选定的日期 yyyy-MM-dd 交给 listener；初始为 initial，没有时为当天 */
    public static void showDatePicker(Context context, Object initial, final ServerTimeListener listener) {
        Calendar c = calendarOf(initial != null ? initial.toString() : null);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // The dialog's month is already zero-based as Calendar expects, so it passes
                // through unchanged; the time of day stays at now and is dropped by the date-only
                // format.
                picked.set(year, month, day);
                // The listener type is reused for the picked date, even though its method is named
                // onServerTime.
                listener.onServerTime(format(picked.getTime(), DATE_PATTERN));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static Calendar calendarOf(String date) {
        Calendar c = Calendar.getInstance();
        Date d = parseDate(date);
        if (d != null) {
            c.setTime(d);
        }
        return c;
    }

    private static String format(Date date, String pattern) {
        // A new formatter on every call, because SimpleDateFormat is not thread-safe and would
        // otherwise be shared between callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

	/** The tax service's date (yyyy-MM-dd) through D1011, handed to the listener on the main thread. */
	public static void getServerTime(Context context, ServerTimeListener listener) {
		getServerTime(context, null, listener);
	}

	/** As getServerTime, formatted with pattern (yyyy-MM-dd when null). */
	public static void getServerTime(Context context, final String pattern, final ServerTimeListener listener) {
		// D1011 is sent with an empty parameter map.
		RemoteServiceInvoker.invoke("D1011", new HashMap<String, Object>(), new ServiceResponseHandler(context) {
			@Override
			public void onSuccess(Object data) {
				// Expects data to be a map whose data entry is a map holding dateStr in yyyy-MM-dd
				// HH:mm:ss. A missing value becomes the text "null" through String.valueOf, which
				// then fails the parse and takes the error path.
				String dateStr = String.valueOf(((Map) ((Map) data).get("data")).get("dateStr"));
				try {
					java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
					listener.onServerTime(new SimpleDateFormat(pattern == null ? "yyyy-MM-dd" : pattern).format(date));
				} catch (ParseException e) {
					// A parse failure goes to the handler's own onError with the raw text as
					// detail, so callers see the same error route as a failed call.
					onError(new com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError("服务器时间格式错误: " + dateStr), dateStr);
				}
			}
		});
	}

	/** The tax service's time in milliseconds, as text (the real-name face check's three-minute window). */
	public static void getServerTimeMillis(Context context, final ServerTimeListener listener) {
		// Asks for the full pattern so parseDate sees 19 characters and keeps the time. The text
		// is then read in the device's default time zone to get epoch milliseconds.
		getServerTime(context, DEFAULT_PATTERN, new ServerTimeListener() {
			@Override
			public void onServerTime(String time) {
				listener.onServerTime(String.valueOf(parseDate(time).getTime()));
			}
		});
	}
}
