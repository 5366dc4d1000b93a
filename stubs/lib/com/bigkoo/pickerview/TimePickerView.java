// A small stand-in for PickerView's TimePickerView (com.bigkoo.pickerview), which no registry
// serves here.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with one number column for each field the type turns on (year, month, day, hour,
 * minute, second); OK hands the picked date, kept within the range, to the listener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    /** The date shown when the dialog opens: the builder's date, then the last one picked. */
    private final Calendar selected = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        if (builder.date != null) selected.setTimeInMillis(builder.date.getTimeInMillis());
    }

    public void show() {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) continue;
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min(i));
            picker.setMaxValue(max(i));
            // Months are shown 1-12; Calendar counts them from 0.
            picker.setValue(selected.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            picker.setWrapSelectorWheel(false);
            row.addView(picker);
            pickers[i] = picker;
            if (builder.labels[i] != null && builder.labels[i].length() > 0) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                row.addView(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pick(pickers);
                        builder.listener.onTimeSelect(selected.getTime(), null);
                    }
                })
                .show();
    }

    private int min(int i) {
        if (i == 0) return builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        return i == 1 || i == 2 ? 1 : 0;
    }

    private int max(int i) {
        switch (i) {
            case 0: return builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
            case 1: return 12;
            case 2: return 31;
            case 3: return 23;
            default: return 59;
        }
    }

    /** Reads the columns into selected (other fields keep their value), within the range. */
    private void pick(NumberPicker[] pickers) {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = pickers[i] != null ? pickers[i].getValue() - (i == 1 ? 1 : 0) : selected.get(FIELDS[i]);
        }
        selected.set(values[0], values[1], 1, values[3], values[4], values[5]);
        selected.set(Calendar.MILLISECOND, 0);
        // A day past the month's end becomes its last day instead of running into the next month.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(values[2], selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (builder.startDate != null && selected.before(builder.startDate)) {
            selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && selected.after(builder.endDate)) {
            selected.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = new String[6];
        private Calendar date, startDate, endDate;
        private boolean centerLabel;
        private int dividerColor, contentSize, backgroundId;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second can be picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Texts shown after the year, month, day, hour, minute and second columns. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Styling, stored only. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Styling, stored only. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Styling, stored only. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Styling, stored only. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** Stored only: the picker always opens as a dialog. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
