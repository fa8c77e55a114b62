package share;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Solar hijri date of a moment, taken on the Tehran calendar day, as "day month year" with
 * Persian digits and the Persian month name. For example, 17 December 2026 gives "۲۶ آذر ۱۴۰۵".
 */
public class PersianDate {

    private static final String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    // Days before the first of each Gregorian month in a common year.
    private static final int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * A null date, as for a news item without a time, gives "".
     */
    public static String getPersianDate(Date date) {
        if (date == null)
            return "";

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tehran"));
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);

        // Day count from a fixed origin, with the Gregorian leap days up to this date. February 29
        // is counted in the next year's term, so March onwards uses gy + 1.
        int gy2 = (gm > 2) ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];

        // 12053 days make a 33-year cycle, and 1461 days a 4-year group inside it.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }

        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + days / 31;
            jd = 1 + days % 31;
        } else {
            jm = 7 + (days - 186) / 30;
            jd = 1 + (days - 186) % 30;
        }

        return ShareCalculation.updateInputStringNumber(Integer.toString(jd)) + " " + monthNames[jm - 1] + " "
                + ShareCalculation.updateInputStringNumber(Integer.toString(jy));
    }
}
