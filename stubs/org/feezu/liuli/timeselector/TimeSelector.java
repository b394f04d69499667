package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the TimeSelector library, which no registry serves: only the calls this app makes.
 * a() shows a date picker limited to start..end; the picked day, at start's time of day, goes to
 * the handler as "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public enum MODE {
        YMD
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start;
    private final Calendar end;

    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    /** YMD, the only mode here, asks for the day alone. */
    public void setMode(MODE mode) {
    }

    /**
     * The platform DatePickerDialog stands in for the library's own wheel dialog, so no hour or
     * minute can be picked.
     */
    public void a() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = (Calendar) start.clone();
                picked.set(year, month, day);
                handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(picked.getTime()));
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        dialog.show();
    }

    private static Calendar parse(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}
