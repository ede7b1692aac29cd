package app.picker;

import android.content.Context;

import androidx.leanback.widget.picker.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;

/** Compile stand-in: a DatePicker exposing the column indices, columns, views and dates it keeps private (TaskRunnable case 16). */
public class DatePickerColumns extends DatePicker {
    public static final int[] C = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
    public int u = -1, t = -1, v = -1;
    public ArrayList c = new ArrayList();
    public ArrayList b = new ArrayList();
    public Calendar y = Calendar.getInstance(), z = Calendar.getInstance(), A = Calendar.getInstance();

    public DatePickerColumns(Context context) {
        super(context, null);
    }
}
