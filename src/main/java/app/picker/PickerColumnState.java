package app.picker;

import androidx.leanback.widget.picker.PickerColumn;

/** Compile stand-in for the picker column bounds that DatePicker reads directly (TaskRunnable case 16). */
public class PickerColumnState extends PickerColumn {
    public int minValue;
    public int maxValue;
    public int currentValue;
}
