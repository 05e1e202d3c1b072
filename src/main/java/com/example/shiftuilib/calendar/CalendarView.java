package com.example.shiftuilib.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.shiftuilib.calendar.listeners.OnCalendarPageChangeListener;
import com.example.shiftuilib.calendar.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * A month calendar built in code: a header with the previous control "&lt;", the month name and
 * year and the next control "&gt;", a row with the days of the week, and up to six rows of day
 * numbers.
 * <p>
 * It opens on the current month; {@link #setDate(Calendar)} selects a day and shows its month.
 * Disabled days are drawn greyed and taps on them are ignored; a tap on any other day selects it
 * and is reported to the {@link OnDayClickListener}. The previous and next controls page one month
 * back or forward and then call their {@link OnCalendarPageChangeListener}.
 * </p>
 */
public class CalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    private static final int CL_TEXT = 0xDE000000;
    private static final int CL_TEXT_SECONDARY = 0x8A000000;
    private static final int CL_TEXT_DISABLED = 0x42000000;
    private static final int CL_ACCENT_DEFAULT = 0xFF2196F3;

    /**
     * The first day of the month shown, at midnight.
     */
    private Calendar currentPage;
    private Calendar selectedDate;
    /**
     * Disabled days as year * 10000 + month * 100 + day of month, so a day's time is ignored.
     */
    private final Set<Integer> disabledDays = new HashSet<>();

    private OnDayClickListener onDayClickListener;
    private OnCalendarPageChangeListener onPreviousPageChangeListener;
    private OnCalendarPageChangeListener onForwardPageChangeListener;

    private TextView tvPrevious;
    private TextView tvForward;
    private TextView tvMonthTitle;
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final TextView[] dayViews = new TextView[WEEKS * DAYS_IN_WEEK];

    private int clAccent = CL_ACCENT_DEFAULT;

    //Initialize
    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        clAccent = resolveAccentColor();

        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        currentPage = firstDayOfMonth(today);

        addView(createHeader(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(createWeekDaysRow(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int week = 0; week < WEEKS; week++) {
            weekRows[week] = createWeekRow(week);
            addView(weekRows[week], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        showPage();
    }

    private View createHeader() {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, dp(8), 0, dp(8));

        tvPrevious = createHeaderControl("<", "Previous month");
        tvPrevious.setOnClickListener(v -> showPreviousMonth());

        tvMonthTitle = new TextView(getContext());
        tvMonthTitle.setGravity(Gravity.CENTER);
        tvMonthTitle.setTextColor(CL_TEXT);
        tvMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvMonthTitle.setTypeface(Typeface.DEFAULT_BOLD);

        tvForward = createHeaderControl(">", "Next month");
        tvForward.setOnClickListener(v -> showForwardMonth());

        header.addView(tvPrevious, new LayoutParams(dp(48), dp(48)));
        header.addView(tvMonthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(tvForward, new LayoutParams(dp(48), dp(48)));
        return header;
    }

    private TextView createHeaderControl(String text, String description) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setContentDescription(description);
        control.setGravity(Gravity.CENTER);
        control.setTextColor(clAccent);
        control.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        control.setTypeface(Typeface.DEFAULT_BOLD);
        control.setClickable(true);
        control.setFocusable(true);
        return control;
    }

    private View createWeekDaysRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setPadding(0, 0, 0, dp(4));

        String[] names = new DateFormatSymbols(displayLocale()).getShortWeekdays();
        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Calendar numbers the days of the week from SUNDAY = 1 to SATURDAY = 7.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
            TextView tvName = new TextView(getContext());
            tvName.setText(names[dayOfWeek]);
            tvName.setGravity(Gravity.CENTER);
            tvName.setTextColor(CL_TEXT_SECONDARY);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private LinearLayout createWeekRow(int week) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView tvDay = new TextView(getContext());
            tvDay.setGravity(Gravity.CENTER);
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvDay.setMinHeight(dp(40));
            tvDay.setOnClickListener(this::onDayViewClick);
            dayViews[week * DAYS_IN_WEEK + i] = tvDay;
            row.addView(tvDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    //Drawing

    /**
     * Fills the header and the grid for the month of {@link #currentPage}. Cells before the first
     * and after the last day stay empty, and a sixth row is shown only when the month needs it.
     */
    private void showPage() {
        SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy", displayLocale());
        titleFormat.setTimeZone(currentPage.getTimeZone());
        tvMonthTitle.setText(titleFormat.format(currentPage.getTime()));

        int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        int offset = (currentPage.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        int daysInMonth = currentPage.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance(currentPage.getTimeZone());

        for (int i = 0; i < dayViews.length; i++) {
            TextView tvDay = dayViews[i];
            int day = i - offset + 1;
            if (day < 1 || day > daysInMonth) {
                tvDay.setTag(null);
                tvDay.setText("");
                tvDay.setBackground(null);
                tvDay.setEnabled(false);
                tvDay.setClickable(false);
                continue;
            }

            Calendar date = dayOf(day);
            boolean disabled = isDisabled(date);
            boolean selected = !disabled && selectedDate != null && sameDay(date, selectedDate);

            tvDay.setTag(day);
            tvDay.setText(String.valueOf(day));
            tvDay.setEnabled(!disabled);
            tvDay.setClickable(!disabled);
            tvDay.setTypeface(sameDay(date, today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(clAccent);
                tvDay.setBackground(circle);
                tvDay.setTextColor(Color.WHITE);
            } else {
                tvDay.setBackground(null);
                tvDay.setTextColor(disabled ? CL_TEXT_DISABLED : CL_TEXT);
            }
        }

        // The last row is needed only when the month runs past five weeks.
        int rowsNeeded = (offset + daysInMonth + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK;
        for (int week = 0; week < WEEKS; week++)
            weekRows[week].setVisibility(week < rowsNeeded ? VISIBLE : GONE);
    }

    private void onDayViewClick(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof Integer))
            return;
        Calendar date = dayOf((Integer) tag);
        // Checked here as well, because a disabled view still runs its listener on performClick.
        if (isDisabled(date))
            return;
        selectedDate = date;
        showPage();
        if (onDayClickListener != null)
            onDayClickListener.onDayClick(new EventDay((Calendar) date.clone()));
    }

    //Paging

    /**
     * Shows the month before the current page, then calls the previous page listener.
     */
    private void showPreviousMonth() {
        currentPage.add(Calendar.MONTH, -1);
        showPage();
        if (onPreviousPageChangeListener != null)
            onPreviousPageChangeListener.onChange();
    }

    /**
     * Shows the month after the current page, then calls the forward page listener.
     */
    private void showForwardMonth() {
        currentPage.add(Calendar.MONTH, 1);
        showPage();
        if (onForwardPageChangeListener != null)
            onForwardPageChangeListener.onChange();
    }

    //Public API

    /**
     * Selects the given day and shows its month. The page listeners are not called.
     */
    public void setDate(@NonNull Calendar date) {
        selectedDate = startOfDay(date);
        currentPage = firstDayOfMonth(date);
        showPage();
    }

    /**
     * The month shown: a new Calendar on its first day at midnight.
     */
    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    /**
     * Replaces the disabled days; only their year, month and day count. Null enables every day.
     */
    public void setDisabledDays(@Nullable List<Calendar> disabledDays) {
        this.disabledDays.clear();
        if (disabledDays != null) {
            for (Calendar day : disabledDays) {
                if (day != null)
                    this.disabledDays.add(dayKey(day));
            }
        }
        showPage();
    }

    public void setOnDayClickListener(@Nullable OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    public void setOnPreviousPageChangeListener(@Nullable OnCalendarPageChangeListener listener) {
        this.onPreviousPageChangeListener = listener;
    }

    public void setOnForwardPageChangeListener(@Nullable OnCalendarPageChangeListener listener) {
        this.onForwardPageChangeListener = listener;
    }

    /**
     * The "&lt;" control paging one month back.
     */
    public TextView getPreviousButton() {
        return tvPrevious;
    }

    /**
     * The "&gt;" control paging one month forward.
     */
    public TextView getForwardButton() {
        return tvForward;
    }

    /**
     * The cell of the given day of the month shown, or null when the month has no such day.
     */
    @Nullable
    public TextView getDayView(int dayOfMonth) {
        for (TextView tvDay : dayViews) {
            if (Integer.valueOf(dayOfMonth).equals(tvDay.getTag()))
                return tvDay;
        }
        return null;
    }

    //Helpers

    private Calendar dayOf(int dayOfMonth) {
        Calendar date = (Calendar) currentPage.clone();
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return date;
    }

    private boolean isDisabled(Calendar date) {
        return disabledDays.contains(dayKey(date));
    }

    private static boolean sameDay(Calendar first, Calendar second) {
        return dayKey(first) == dayKey(second);
    }

    private static int dayKey(Calendar date) {
        return date.get(Calendar.YEAR) * 10000 + date.get(Calendar.MONTH) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar start = Calendar.getInstance(date.getTimeZone());
        start.clear();
        start.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return start;
    }

    private static Calendar firstDayOfMonth(Calendar date) {
        Calendar first = Calendar.getInstance(date.getTimeZone());
        first.clear();
        first.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
        return first;
    }

    /**
     * The default locale, or English when its language is not a known one (for example a locale
     * built as new Locale("en_US"), whose language is "en_us").
     */
    private static Locale displayLocale() {
        Locale locale = Locale.getDefault();
        if (Arrays.asList(Locale.getISOLanguages()).contains(locale.getLanguage()))
            return locale;
        return Locale.ENGLISH;
    }

    private int resolveAccentColor() {
        TypedArray values = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return values.getColor(0, CL_ACCENT_DEFAULT);
        } finally {
            values.recycle();
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
