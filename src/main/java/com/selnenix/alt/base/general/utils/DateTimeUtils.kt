/*
 * Converts between strings, java.util.Date and date4j DateTime values, and builds zero-padded
 * display text for days, months, hours and minutes. Parsing and formatting use patterns from
 * Common.DateFormatKinds together with the device's default locale and time zone, so results
 * follow device settings. Many methods return null, false, zero or an empty string for null input
 * instead of throwing. Localized day and month names come from string-array resources, indexed by
 * a one-based Calendar or DateTime field minus one. Apart from a fixed day length the class keeps
 * no state, so its methods can be called in any order.
 */
package com.selnenix.alt.base.general.utils

import android.content.Context
import android.text.format.DateFormat
import com.selnenix.alt.R
import com.selnenix.alt.base.general.Common
import hirondelle.date4j.DateTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DateTimeUtils {

    /**
     * Equals 86,400,000, which fits in an Int. getYesterday and getTomorrow add or subtract it as
     * a fixed span, so across a daylight-saving change the wall-clock time of their result moves
     * by the size of the shift.
     */
    val MILLIS_IN_DAY = 1000 * 60 * 60 * 24

    fun convertStringToDate(date: String?, format: Common.DateFormatKinds): Date? {
        if (date == null) {
            return null
        }
        val dateFormat = SimpleDateFormat(format.value, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()
        var retDate: Date? = null
        // A ParseException is swallowed and null is returned. SimpleDateFormat.parse(String) reads
        // from the start of the text and may ignore trailing characters, so partly matching input
        // can still yield a date.
        try {
            retDate = dateFormat.parse(date)
        } catch (e: ParseException) {
        }

        return retDate
    }

    fun convertDateToFormat(date: Date?, format: Common.DateFormatKinds): String {
        val dateFormat = SimpleDateFormat(format.value, Locale.getDefault())
        dateFormat.timeZone = TimeZone.getDefault()

        return if (date == null) "" else dateFormat.format(date)

    }

    fun convertDateTimeToFormat(dateTime: DateTime?, format: Common.DateFormatKinds): String? {
        var dateString: String? = null
        if (dateTime != null) {
            // If the requested pattern throws, the ShortDateDateTime pattern is tried next. If
            // that also fails, or dateTime is null, the result is null.
            try {
                dateString = dateTime.format(format.value)
            } catch (e: Exception) {
                try {
                    //no format found -> will try default format for dates
                    dateString = dateTime.format(Common.DateFormatKinds.ShortDateDateTime.value)
                } catch (e1: Exception) {
                }

            }

        }
        return dateString
    }

    fun convertStringToDateTime(date: String?): DateTime? {
        var dateTime: DateTime? = null
        try {
            // Null and empty strings give null without calling the constructor, and any exception
            // the constructor throws is also turned into null.
            if (date != null && !date.isEmpty()) {
                dateTime = DateTime(date)
            }
        } catch (e: Exception) {
        }

        return dateTime
    }

    fun getCurrentDateTime(): DateTime {
        return DateTime.now(TimeZone.getDefault())
    }

    fun isToday(date: Date?): Boolean {
        if (date == null) {
            return false
        }

        // Both calendars use the default time zone. Comparing era, year and day-of-year, rather
        // than elapsed milliseconds, means 23:59 yesterday is not today even though it was one
        // minute ago.
        val calendar1 = GregorianCalendar()
        calendar1.time = date
        val calendar2 = Calendar.getInstance()
        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)

    }

    fun getShowDate(context: Context, date: Date?): ShowDate {
        try {
            if (date == null) {
                return ShowDate.empty()
            }

            // DAY_OF_WEEK runs from 1 (Sunday) to 7 and "MM" gives "01" to "12", so each is
            // reduced by one to index days2 and months2. For a Wednesday in March that is days[3]
            // and months[2]. Both arrays must have at least 7 and 12 entries.
            val showDayOfMonth = DateFormat.format("dd", date) as String
            val showMonth = DateFormat.format("MM", date) as String

            val cal = Calendar.getInstance()
            cal.time = date
            val showDayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK)

            val days = context.resources.getStringArray(R.array.days2)
            val months = context.resources.getStringArray(R.array.months2)

            val showDayOfWeek = days[showDayOfWeekIndex - 1]
            val showMonthText = if (showMonth.equals("", ignoreCase = true)) "" else months[showMonth.toInt() - 1]

            return ShowDate(showDayOfMonth, showDayOfWeek, showMonthText)
        } catch (e: NullPointerException) {
            return ShowDate.empty()
        }

    }

    fun getShowDate(context: Context, dateTime: DateTime): ShowDate {
        val date = Date()
        // The DateTime fields are read as local time in the default zone to get the epoch
        // milliseconds.
        date.time = dateTime.getMilliseconds(TimeZone.getDefault())
        return getShowDate(context, date)
    }

    fun leftDays(start: DateTime?, end: DateTime?): Long {
        // TimeUnit conversion truncates toward zero, so 36 hours gives 1 and 23 hours gives 0. An
        // end before the start gives a negative count.
        return if (start != null && end != null) TimeUnit.DAYS.convert(end.getMilliseconds(TimeZone.getDefault()) - start.getMilliseconds(TimeZone.getDefault()), TimeUnit.MILLISECONDS) else 0
    }

    fun getDateTimeWithoutTime(dateTime: DateTime?): DateTime {
        // Time is dropped only insofar as the ServerDateTime pattern omits it, because the value
        // is formatted with that pattern and then parsed back.
        return DateTime(convertDateTimeToFormat(dateTime, Common.DateFormatKinds.ServerDateTime))
    }

    /**
     * Clearing the hour, minute, second and millisecond fields in the default zone gives the start
     * of the current local day.
     */
    fun getTodayMidnight(): Date {
        val now = Date()
        val cal = Calendar.getInstance()
        cal.time = now
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    fun getFormattedTime(hourOrMinuteDate: Int): String {
        // Numbers below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
        return if (hourOrMinuteDate < 10) String.format("0%s", hourOrMinuteDate) else String.format("%s", hourOrMinuteDate)
    }

    fun getFormattedHourAndMinute(hour: Int, minute: Int): String {
        return String.format("%s:%s", getFormattedTime(hour), getFormattedTime(minute))
    }

    /**
     * Formatting in GMT treats the value as a duration rather than an instant. For example,
     * 3,725,000 ms becomes "01:02:05". Spans of 24 hours or more wrap around, so 90,000,000 ms
     * gives "01:00:00".
     */
    fun getDateFromMillis(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return simpleDateFormat.format(time)
    }

    fun getYesterday(date: Date?): Date {
        val fromDate = date ?: Date()
        val millis = fromDate.time
        return Date(millis - MILLIS_IN_DAY)
    }

    fun getTomorrow(date: Date?): Date {
        val fromDate = date ?: Date()
        val millis = fromDate.time
        return Date(millis + MILLIS_IN_DAY)
    }

    fun getTomorrowWithoutTime(): Date {
        val cal = GregorianCalendar.getInstance()
        // Takes local midnight of today, adds one day, and converts the result back to
        // milliseconds in the default zone.
        cal.timeInMillis = DateTime.today(TimeZone.getDefault()).plusDays(1).getMilliseconds(TimeZone.getDefault())
        return cal.time
    }

    fun getHourAndMinuteFromDate(date: Date?): String {
        if (date == null) {
            return ""
        }
        val cal = GregorianCalendar.getInstance()
        cal.time = date
        var time = ""
        // HOUR_OF_DAY is 0 to 23, so the output is always 24-hour "HH:mm".
        time += if (cal.get(Calendar.HOUR_OF_DAY) < 10) String.format("0%s:", cal.get(Calendar.HOUR_OF_DAY)) else String.format("%s:", cal.get(Calendar.HOUR_OF_DAY))
        time += if (cal.get(Calendar.MINUTE) < 10) String.format("0%s", cal.get(Calendar.MINUTE)) else String.format("%s", cal.get(Calendar.MINUTE))

        return time
    }

    fun getHourAndMinuteFromDateTime(dateTime: DateTime?): String {
        if (dateTime == null) {
            return ""
        }
        var time = ""
        time += if (dateTime.hour < 10) String.format("0%s:", dateTime.hour) else String.format("%s:", dateTime.hour)
        time += if (dateTime.minute < 10) String.format("0%s", dateTime.minute) else String.format("%s", dateTime.minute)

        return time
    }

    fun getHourFromCurrentToDateTime(dateTime: DateTime?): String {
        var time = ""
        // Output is produced only when the difference is positive. Hours are not capped at a day,
        // so 90,000 seconds gives "25". A zero count gives an empty string rather than "00".
        val diff = getCurrentDateTime().numSecondsFrom(dateTime)
        if (diff > 0) {
            val hours = diff / 3600
            if (hours != 0.toLong()) {
                time += if (hours < 10) String.format("0%s", hours) else String.format("%s", hours)
            }
        }
        return time
    }

    fun getMinFromCurrentToDateTime(dateTime: DateTime?): String {
        var time = ""
        val diff = getCurrentDateTime().numSecondsFrom(dateTime)
        if (diff > 0) {
            // Only the minute part within the hour is kept. For example, 3,725 seconds is 62
            // minutes, and 62 % 60 gives "02".
            val minute = diff / 60 % 60
            if (minute != 0.toLong()) {
                time += if (minute < 10) String.format("0%s", minute) else String.format("%s", minute)
            }
        }
        return time
    }

    fun getHourFromDate(date: Date): Int {
        val cal = GregorianCalendar.getInstance()
        cal.time = date
        return cal.get(Calendar.HOUR_OF_DAY)
    }

    fun getMinFromDate(date: Date): Int {
        val cal = GregorianCalendar.getInstance()
        cal.time = date
        return cal.get(Calendar.MINUTE)
    }

    fun getDayOfMonthFromDate(date: Date?): String {
        if (date == null) {
            return ""
        }
        val cal = GregorianCalendar.getInstance()
        cal.time = date
        return cal.get(Calendar.DAY_OF_MONTH).toString()
    }

    fun dateFormatToShowWhen(dateTime: Date?): String {
        if (dateTime == null) {
            return ""
        }
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.time = dateTime
        var time = ""
        // Calendar.MONTH is zero-based, hence the +1 below. The 5th of March becomes "05/03".
        time += if (cal.get(Calendar.DAY_OF_MONTH) < 10) String.format("0%s/", cal.get(Calendar.DAY_OF_MONTH)) else String.format("%s/", cal.get(Calendar.DAY_OF_MONTH))
        time += if (cal.get(Calendar.MONTH) + 1 < 10) String.format("0%s", cal.get(Calendar.MONTH) + 1) else String.format("%s", cal.get(Calendar.MONTH) + 1)

        return time
    }

    fun timeFormatToShowWhen(dateTime: Date?): String {
        if (dateTime == null) {
            return ""
        }
        var time = ""
        // Uses the Date hour and minute getters, which read the value in the default time zone.
        time += if (dateTime.hours < 10) String.format("0%s:", dateTime.hours) else String.format("%s:", dateTime.hours)
        time += if (dateTime.minutes < 10) String.format("0%s", dateTime.minutes) else String.format("%s", dateTime.minutes)

        return time
    }

    fun dateTimeFormatToShowRideSubtitle(context: Context, startDateTime: DateTime?, endDateTime: DateTime?): String {
        if (startDateTime == null || endDateTime == null) {
            return ""
        }

        var time = ""
        // The date4j fields are nullable, and !! throws if the DateTime lacks that unit. The year
        // is reduced to its last two digits without padding, so 2024 adds "24" while 2005 adds
        // "5".
        time += if (startDateTime.day!! < 10) String.format("0%s/", startDateTime.day) else String.format("%s/", startDateTime.day)
        time += if (startDateTime.month!! < 10) String.format("0%s/", startDateTime.month) else String.format("%s/", startDateTime.month)

        time += startDateTime.year!! % 100
        time += ", "
        // date4j weekDay runs from 1 (Sunday) to 7, so minus one indexes the days array.
        time += context.resources.getStringArray(R.array.days)[startDateTime.weekDay!! - 1]
        time += ", "
        time += timeFormatToShowRideSubtitle(startDateTime, endDateTime)
        return time
    }

    fun timeFormatToShowRideSubtitle(startDateTime: DateTime?, endDateTime: DateTime?): String {
        if (startDateTime == null || endDateTime == null) {
            return ""
        }
        var time = ""
        // Builds a range such as "09:05-17:30" from the hour and minute of each endpoint. Both
        // endpoints must carry hour and minute fields.
        time += if (startDateTime.hour!! < 10) String.format("0%s:", startDateTime.hour) else String.format("%s:", startDateTime.hour)
        time += if (startDateTime.minute!! < 10) String.format("0%s", startDateTime.minute) else String.format("%s", startDateTime.minute)
        time += "-"
        time += if (endDateTime.hour!! < 10) String.format("0%s:", endDateTime.hour) else String.format("%s:", endDateTime.hour)
        time += if (endDateTime.minute!! < 10) String.format("0%s", endDateTime.minute) else String.format("%s", endDateTime.minute)


        return time
    }

    fun dateTimeFormatToShowTimeSelector(context: Context, dateTime: Date?): String {
        if (dateTime == null) {
            return ""
        }

        val cal = Calendar.getInstance()
        cal.time = dateTime

        var time = ""

        // Produces text such as "<day name>, 05/03/24", with the day name first, unlike
        // dateTimeFormatToShowRideSubtitle.
        time += context.resources.getStringArray(R.array.days)[cal.get(Calendar.DAY_OF_WEEK) - 1]
        time += ", "

        time += if (cal.get(Calendar.DAY_OF_MONTH) < 10) String.format("0%s/", cal.get(Calendar.DAY_OF_MONTH)) else String.format("%s/", cal.get(Calendar.DAY_OF_MONTH))
        time += if (cal.get(Calendar.MONTH) + 1 < 10) String.format("0%s/", cal.get(Calendar.MONTH) + 1) else String.format("%s/", cal.get(Calendar.MONTH) + 1)

        time += cal.get(Calendar.YEAR) % 100

        return time
    }

    /**
     * Holds the pieces built by getShowDate. The month is declared nullable, but both getShowDate
     * and empty() always fill it with a string.
     */
    class ShowDate(var dayOfMonth: String, var dayOfWeek: String, var month: String?) {
        companion object {

            fun empty(): ShowDate {
                return ShowDate("", "", "")
            }
        }
    }
}
