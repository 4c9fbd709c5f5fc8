/*
 * Builds a bottom-docked dialog with year, month and day picker wheels whose choices are limited
 * to a min-to-max date range and, by default, to weekdays. buildYears, buildMonths and buildDays
 * turn the bounds into the string lists that feed the three PickerView wheels; months with no
 * selectable day are skipped, and an edge year can be dropped the same way. The dialog is created
 * lazily by initDialog on the first show() or applySelection, and from then on setMinDate and
 * setMaxDate rebuild the wheels directly. Wheel changes flow through onSelect into the selected
 * fields and updatePickers, and the OK button reports those fields with a 1-based month.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarPickerDialog implements View.OnClickListener,PickerView.OnSelectListener {
    private AlertDialog dialog;

    private PickerView yearPicker;
    private PickerView monthPicker;
    private PickerView dayPicker;
    /**
     * Wheel contents as decimal strings; month labels are 1-based, so month index 0 is shown as
     * "1".
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    /**
     * Bounds copied from the int fields by setMinDate, setMaxDate and refreshPickers; the build
     * methods read the upper bound mostly through maxCalendar and the lower bound through the int
     * fields.
     */
    private Calendar minCalendar = Calendar.getInstance();
    private Calendar maxCalendar = Calendar.getInstance();
    private Calendar calendar = Calendar.getInstance();

    private Context context;
    private DateSelectListener selectListener;
    private DialogStateListener dialogListener;
    /**
     * Set once initDialog has created the dialog and looked up the pickers. Before that the picker
     * fields are null, so setMinDate and setMaxDate only store values.
     */
    private boolean initialized = false;

    /**
     * Lower bound, with a zero-based month as in Calendar.MONTH; setMinDate converts from the
     * 1-based DateValue month.
     */
    public int minYear = 2016;
    public int minMonth = 6;
    public int minDay = 26;
    /**
     * Upper bound defaults to the current date, read from maxCalendar, which is initialised just
     * above.
     */
    public int maxYear = maxCalendar.get(Calendar.YEAR);
    public int maxMonth = maxCalendar.get(Calendar.MONTH);
    public int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Current choice; unlike the bounds, selectedMonth is 1-based, hence minMonth + 1.
     */
    private int selectedYear = minYear, selectedMonth = minMonth + 1, selectedDay = minDay;
    /**
     * When true, buildDays leaves out Saturdays and Sundays, which can also empty a month or an
     * edge year.
     */
    private boolean weekdaysOnly = true;

    /**
     * Receives the confirmed date from the OK button, with a 1-based month, or a cancel notice
     * from the cancel button.
     */
    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
        void cancel();
    }

    /**
     * Optional hooks forwarded from the dialog's show and dismiss listeners; the dismiss hook
     * fires after both OK and cancel, because each of them dismisses the dialog.
     */
    public interface DialogStateListener {
        void onShow2(DialogInterface dialog);
        void onDismiss2();
    }

    public CalendarPickerDialog(Context context, DateSelectListener selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }


    public CalendarPickerDialog(Context context, DateSelectListener selectListener,
             DialogStateListener dialogListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.dialogListener = dialogListener;
    }

    /**
     * Converts the 1-based DateValue month to the zero-based minMonth, so month 3 becomes 2.
     * Before the dialog exists, refreshPickers applies the stored values when initDialog runs.
     */
    public void setMinDate(DateValue dateValue) {
        this.minYear = dateValue.year;
        this.minMonth = dateValue.month - 1;
        this.minDay = dateValue.day;
        minCalendar.set(minYear, minMonth, minDay);
        if (initialized) {
            refreshPickers();
        }
    }

    /**
     * Same conversion for the upper bound; maxYear and maxMonth feed buildYears, while maxCalendar
     * feeds the other build methods.
     */
    public void setMaxDate(DateValue dateValue) {
        this.maxYear = dateValue.year;
        this.maxMonth = dateValue.month - 1;
        this.maxDay = dateValue.day;
        maxCalendar.set(maxYear, maxMonth, maxDay);
        if (initialized) {
            refreshPickers();
        }
    }

    /**
     * Acts only when the DateValue carries a date. It first forces dialog creation, which shows
     * the dialog on first use. The month is then taken as-is because selectedMonth is 1-based, and
     * the wheels are moved to match.
     */
    public void applySelection(DateValue dateValue) {
        if (dateValue.dateSet) {
            initDialog();
            selectedYear = dateValue.year;
            selectedMonth = dateValue.month;
            selectedDay = dateValue.day;
            updatePickers();
        }
    }

    /**
     * Only stores the flag; it takes effect the next time a list is rebuilt, by refreshPickers,
     * onSelect or updatePickers.
     */
    public void setWeekdaysOnly(boolean value) {
        this.weekdaysOnly = value;
    }

    /**
     * The first call builds the dialog, and createDialog shows it; later calls reshow the same
     * instance.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        } else {
            initDialog();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs its body once. Listeners are wired after createDialog because the pickers and buttons
     * exist only after its layout is set.
     */
    private void initDialog() {
        if (!initialized) {
            initialized = true;
            createDialog();
            yearPicker.setOnSelectListener(this);
            monthPicker.setOnSelectListener(this);
            dayPicker.setOnSelectListener(this);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
            dialog.findViewById(R.id.tv_ok).setOnClickListener(this);
            refreshPickers();
            // Defaults the selection to the last entry of each list, which is the latest available
            // date. For example, with weekdaysOnly and a maximum date of Sunday the 10th, the day
            // becomes Friday the 8th.
            if (years.size() > 0) {
                selectedYear = Integer.parseInt(years.get(years.size() - 1));
            }
            if (months.size() > 0) {
                selectedMonth = Integer.parseInt(months.get(months.size() - 1));
            }
            if (days.size() > 0) {
                selectedDay = Integer.parseInt(days.get(days.size() - 1));
            }
        }
    }

    /**
     * 初始化pickerView中item的数据源
     */
    public void refreshPickers() {
        // Re-syncs both Calendars from the public int fields, then builds months for the max year
        // and days for the last of those months, with - 1 turning its label back into a zero-based
        // index.
        minCalendar.set(minYear, minMonth, minDay);
        maxCalendar.set(maxYear, maxMonth, maxDay);
        //初始化的时候添加年份
        years = buildYears();
        //初始化时添加月份
        months = buildMonths(maxCalendar.get(Calendar.YEAR));
        //初始化时添加天
        if (years.size() > 0 && months.size() > 0) {
            days = buildDays(Integer.parseInt(years.get(years.size() - 1)), Integer.parseInt(months.get(months.size() - 1)) - 1);
        }

        // Only replaces the wheel data; no wheel position is set here.
        yearPicker.setData(years);
        monthPicker.setData(months);
        dayPicker.setData(days);
    }

    /**
     * 根据最大日期和最小日期构建年份
     */
    public List<String> buildYears() {
        List<String> yearsList = new ArrayList<>();
        for (int y = minYear; y <= maxCalendar.get(Calendar.YEAR); y++) {
            yearsList.add(y + "");
        }

        //最小日期开头和结尾的年份可能没有日期，过滤掉这些无用的年份
        if (minMonth == 11 && buildDays(minYear, 11).size() == 0) {
            yearsList.remove(minYear + "");
        }
        if (maxMonth == 0 && buildDays(maxYear, 0).size() == 0) {
            yearsList.remove(maxYear + "");
        }

        return yearsList;
    }

    /**
     * 根据年份构建月份
     */
    public List<String> buildMonths(int year) {
        // Zero-based month indexes. The bounds clamp the range only in the min and max years, and
        // both bounds apply when min and max fall in the same year.
        int startMonth = 0;
        int endMonth = 11;
        List<String> monthsList = new ArrayList<>();
        //minYear可能等于maxYear，比如：同一年，这时月份就只能在最小日与最大日的范围内
        if (year == minYear && year != maxCalendar.get(Calendar.YEAR)) {
            startMonth = minMonth;
        } else if (year == maxCalendar.get(Calendar.YEAR) && year != minYear) {
            endMonth = maxCalendar.get(Calendar.MONTH);
        } else if (year == maxCalendar.get(Calendar.YEAR) && year == minYear) {
            startMonth = minMonth;
            endMonth = maxCalendar.get(Calendar.MONTH);
        }
        for (int m = startMonth; m <= endMonth; m++) {
            //因为年份可能没有日期，月份同样会出现没有日期的情况,还有就是最小日期的年的月开始，最大日期的年的月结束
            List<String> daysList = buildDays(year, m);
            // A month is listed only if its day list is non-empty, so each listed month has at
            // least one day under the current bounds.
            if (daysList.size() > 0) {
                // 1-based label: with minMonth 6 in the min year, indexes 6 to 11 appear as "7" to
                // "12".
                monthsList.add("" + (m + 1));
            }
        }

        return monthsList;
    }

    /**
     * 根据年份和月份构建日
     */
    public List<String> buildDays(int year, int month) {
        List<String> days = new ArrayList<>();
        //因为年份可能没有日期，月份同样会出现没有日期的情况
        Calendar c = Calendar.getInstance();
        int startDay = 1;
        int endDay = getDaysInMonth(year, month);

        // When min and max share a year and month, the range is minDay to the max day, whatever
        // year and month were passed in.
        if (minYear == maxCalendar.get(Calendar.YEAR) && minMonth == maxCalendar.get(Calendar.MONTH)) {
            startDay = minDay;
            endDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (year == minYear && month == minMonth) {
            startDay = minDay;
        } else if (year == maxCalendar.get(Calendar.YEAR) && month == maxCalendar.get(Calendar.MONTH)) {
            endDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        }

        for (int i = startDay; i <= endDay; i++) {
            // set() replaces year, month and day, so the reused Calendar yields the weekday of
            // exactly this date.
            c.set(year, month, i);
            int wd = c.get(Calendar.DAY_OF_WEEK);
            // For example, a month that starts on a Saturday loses days 1 and 2 under
            // weekdaysOnly, so its list starts at "3".
            if(weekdaysOnly) {
                // 只配置工作日
                if (wd != Calendar.SUNDAY && wd != Calendar.SATURDAY) {
                    days.add("" + i);
                }
            }else{
                days.add("" + i);
            }
        }

        return days;
    }

    private void createDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onDismiss2();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onShow2(dialog);
                }
            }
        });
        // The dialog is shown before setContentView so that the custom layout goes into the window
        // the AlertDialog has already built; the findViewById calls below depend on that layout.
        dialog.show();
        // Tapping outside dismisses the dialog, which fires onDismiss2 but not
        // DateSelectListener.cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dailog_three_calendar);
        Window window = dialog.getWindow();
        // Docks the dialog at the bottom at full screen width, with the height of its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        yearPicker = (PickerView) dialog.findViewById(R.id.pickerView_year);
        monthPicker = (PickerView) dialog.findViewById(R.id.pickerView_month);
        dayPicker = (PickerView) dialog.findViewById(R.id.pickerView_day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                selectListener.cancel();
                dialog.dismiss();
                break;
            case R.id.tv_ok:
                // Reports the last values set by onSelect, applySelection or initDialog; the
                // dismiss that follows triggers onDismiss2.
                selectListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onSelect(PickerView view, String text) {
        // Picker text is the numeric label, so the month wheel gives a 1-based month.
        int value = Integer.parseInt(text);
        switch (view.getId()) {
            case R.id.pickerView_year:
                selectedYear = value;
                // Changing the year resets month and day to the first available entries. Picking
                // the min year, for example, jumps to the first month from minMonth that has a
                // selectable day, and to that month's first such day.
                selectedMonth = Integer.parseInt(buildMonths(selectedYear).get(0));
                selectedDay = Integer.parseInt(buildDays(selectedYear, selectedMonth - 1).get(0));
                updatePickers();
                break;
            case R.id.pickerView_month:
                selectedMonth = value;
                // - 1 turns the 1-based month back into the zero-based index that buildDays
                // expects.
                selectedDay = Integer.parseInt(buildDays(selectedYear, selectedMonth - 1).get(0));
                updatePickers();
                break;
            case R.id.pickerView_day:
                // Picking a day changes no other list, so the wheels are not rebuilt.
                selectedDay = value;
                break;
        }
    }

    /**
     * Rebuilds the lists top-down from the current selection and moves each wheel to its selected
     * value; a value missing from its new list falls back to the first position.
     */
    private void updatePickers() {
        years = buildYears();
        yearPicker.setData(years);
        int yearPosition = years.indexOf(selectedYear + "");
        if (yearPosition == -1) {
            yearPosition =  0;
        }
        yearPicker.setSelected(yearPosition);

        months = buildMonths(selectedYear);
        monthPicker.setData(months);
        int monthPosition = months.indexOf(selectedMonth + "");
        if (monthPosition == -1) {
            monthPosition =  0;
        }
        monthPicker.setSelected(monthPosition);

        days = buildDays(selectedYear, selectedMonth - 1);
        dayPicker.setData(days);
        int dayPosition = days.indexOf(selectedDay + "");
        if (dayPosition == -1) {
            dayPosition =  0;
        }
        dayPicker.setSelected(dayPosition);
    }

    /**
     * 获取指定月份的天数
     */
    private int getDaysInMonth(int year,int month){
        Calendar date = Calendar.getInstance();
        // clear() leaves the day of month at 1, so setting the month cannot roll over from a
        // leftover day. With a current day of 31, February would otherwise become March and report
        // 31 days.
        date.clear();                                       // 这个地方需要重置
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        // getActualMaximum accounts for leap years, giving 29 for February in a leap year.
        int ndays = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        return ndays;                                       // 这时是返回结果
    }
}
