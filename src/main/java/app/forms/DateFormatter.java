package app.forms;

import java.util.Calendar;
import java.util.Date;

/** Dates as "yyyy/MM/dd HH:mm". */
public class DateFormatter {
    public String format(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) + "/" + two(c.get(Calendar.MONTH) + 1) + "/" + two(c.get(Calendar.DAY_OF_MONTH))
                + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
    }

    public Date parse(String s) {
        String[] parts = StringUtils.split(StringUtils.replace(StringUtils.normalizeNumber(s.trim()), " ", "/"), '/');
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        c.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
        String[] time = parts.length > 3 ? StringUtils.split(parts[3], ':') : new String[] {"0", "0"};
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : Integer.toString(n);
    }
}
