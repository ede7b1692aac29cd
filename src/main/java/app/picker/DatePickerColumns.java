package app.picker;

import android.content.Context;

import androidx.leanback.widget.picker.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;

/** Compile stand-in: a DatePicker exposing the column indices, columns, views and dates it keeps private (TaskRunnable case 16). */
public class DatePickerColumns extends DatePicker {
    public static final int[] DATE_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
    public int dayColumnIndex = -1, monthColumnIndex = -1, yearColumnIndex = -1;
    public ArrayList columns = new ArrayList();
    public ArrayList columnViews = new ArrayList();
    public Calendar minDate = Calendar.getInstance(), maxDate = Calendar.getInstance(), currentDate = Calendar.getInstance();

    public DatePickerColumns(Context context) {
        super(context, null);
    }
}
