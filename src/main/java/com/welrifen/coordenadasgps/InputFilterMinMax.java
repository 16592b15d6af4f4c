/*
 * An InputFilter that builds the field's text as it would be after the edit, parses it as a
 * double, and refuses the edit when the number is outside [min, max], setting an error that shows
 * the range on the field.
 */
package com.welrifen.coordenadasgps;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/* Refuses an edit whose resulting number is outside [min, max], and says so on the field */
public class InputFilterMinMax implements InputFilter {

    private final double min, max;
    private final EditText field;

    public InputFilterMinMax(double min, double max, EditText field) {
        this.min = min;
        this.max = max;
        this.field = field;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // dest with dstart..dend replaced by source's start..end, e.g. dest "6" with "1" inserted
        // at 1 gives "61".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
            + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a number yet ("", "-", "."): let it be typed
            return null;
        }
        field.setError(min + " - " + max);
        // Returning the span being replaced keeps the old text unchanged.
        return dest.subSequence(dstart, dend);
    }
}
