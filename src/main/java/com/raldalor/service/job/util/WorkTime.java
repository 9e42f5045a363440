/*
 * Models a job's working schedule as one of four kinds: specific dates, weekdays, a date range, or
 * to-be-decided (TBD). Each kind can carry an optional daily time window. The schedule converts to
 * and from a compact string of the form "type;description@begin-end". Both toString and fromString
 * run validate, which checks the fields the chosen kind needs, truncates dates to midnight in
 * Asia/Shanghai, and nulls the fields that belong to other kinds, so the object is rewritten in
 * place. One static SimpleDateFormat is shared by all instances, and each use locks on it because
 * that class keeps mutable parsing state.
 */
package com.raldalor.service.job.util;

import com.raldalor.service.job.constant.WorkTimeType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WorkTime {
    private final static String timeZoneString = "Asia/Shanghai";
    /**
     * Shared by every instance and every thread, so each format or parse call below runs inside
     * synchronized (dateFormat). Like any SimpleDateFormat it is lenient by default, so
     * out-of-range day or month digits roll over instead of failing.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    static {
        // Fixing the formatter's zone to the same zone normalizeTime uses means a date truncated
        // to midnight formats back to the same calendar day on any JVM.
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneString));
    }

    private WorkTimeType workTimeType;

    /**
     * Used only for SPECIFIC; validate requires 1 to 7 entries and replaces the list with a new
     * one holding the midnight-truncated copies.
     */
    private List<Date> specifiedDates;

    /**
     * Used only for WEEKDAYS; validate requires 1 to 7 entries but does not check the values
     * themselves.
     */
    private List<Integer> weekdays;

    /**
     * Used only for RANGE together with endDate; after truncation to midnight, endDate must fall
     * on a later calendar day than beginDate.
     */
    private Date beginDate;

    private Date endDate;

    /**
     * beginTime and endTime are HHmm integers, so 930 means 09:30; validate keeps them only when
     * both are set and begin is strictly before end.
     */
    private Integer beginTime;

    private Integer endTime;

    public WorkTimeType getWorkTimeType() {
        return workTimeType;
    }

    public void setWorkTimeType(WorkTimeType workTimeType) {
        this.workTimeType = workTimeType;
    }

    public List<Date> getSpecifiedDates() {
        return specifiedDates;
    }

    public void setSpecifiedDates(List<Date> specifiedDates) {
        this.specifiedDates = specifiedDates;
    }

    public List<Integer> getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(List<Integer> weekdays) {
        this.weekdays = weekdays;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Integer beginTime) {
        this.beginTime = beginTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() throws IllegalArgumentException {
        // validate throws on incomplete state and also normalizes and clears fields, so the string
        // reflects the cleaned-up values rather than the raw input.
        validate();
        StringBuilder sb = new StringBuilder();
        // Example: WEEKDAYS with weekdays [1, 3] and times 900 and 1800 produce the type code,
        // then ";1,3@900-1800".
        sb.append(workTimeType.getType()).append(";");
        if (workTimeType.equals(WorkTimeType.SPECIFIC)) {
            for (int i = 0; i < specifiedDates.size(); i++) {
                Date date = specifiedDates.get(i);
                synchronized (dateFormat) {
                    sb.append(dateFormat.format(date));
                }
                if (i != specifiedDates.size() - 1)
                    sb.append(",");
            }
        } else if (workTimeType.equals(WorkTimeType.WEEKDAYS)) {
            for (int i = 0; i < weekdays.size(); i++) {
                Integer weekday = weekdays.get(i);
                sb.append(weekday.toString());
                if (i != weekdays.size() - 1)
                    sb.append(",");
            }
        } else if (workTimeType.equals(WorkTimeType.RANGE)) {
            synchronized (dateFormat) {
                sb.append(dateFormat.format(beginDate)).append(",").append(dateFormat.format(endDate));
            }
        }

        // TBD never gets a time suffix; validate has already nulled its times, and this check also
        // keeps the "@" out of the output.
        if (!workTimeType.equals(WorkTimeType.TBD) && beginTime != null && endTime != null)
            sb.append("@").append(beginTime).append("-").append(endTime);

        return sb.toString();
    }

    /**
     * Inverse of toString. Any malformed piece is rethrown as IllegalArgumentException, and the
     * result is then validated like a hand-built object.
     */
    public static WorkTime fromString(String workTimeString) throws IllegalArgumentException {
        WorkTime workTime = new WorkTime();
        try {
            // parts[0] is the numeric type code and parts[1] the description; for TBD any text
            // after the ';' is ignored.
            String[] parts = workTimeString.split(";");
            WorkTimeType workTimeType = WorkTimeType.parse(Integer.parseInt(parts[0]));
            workTime.setWorkTimeType(workTimeType);

            if (!WorkTimeType.TBD.equals(workTimeType)) {
                // Non-TBD kinds need exactly one ';'. "type;" with nothing after it also fails,
                // because split drops the trailing empty string.
                if (parts.length != 2)
                    throw new IllegalStateException("missing time description");

                // Splits off the optional "@begin-end" suffix, leaving the date or weekday list in
                // parts[0].
                parts = parts[1].split("@");
                if (WorkTimeType.SPECIFIC.equals(workTimeType)) {
                    String[] dateParts = parts[0].split(",");
                    List<Date> dateList = new ArrayList<>();
                    synchronized (dateFormat) {
                        for (String date : dateParts)
                            dateList.add(dateFormat.parse(date));
                    }
                    workTime.setSpecifiedDates(dateList);
                } else if (WorkTimeType.WEEKDAYS.equals(workTimeType)) {
                    String[] weekdayParts = parts[0].split(",");
                    List<Integer> weekdayList = new ArrayList<>();
                    for (String weekday : weekdayParts)
                        weekdayList.add(Integer.parseInt(weekday));
                    workTime.setWeekdays(weekdayList);
                } else if (WorkTimeType.RANGE.equals(workTimeType)) {
                    // RANGE expects exactly "begin,end"; a missing second date throws an index
                    // error, which the catch below wraps.
                    String[] dates = parts[0].split(",");
                    synchronized (dateFormat) {
                        workTime.setBeginDate(dateFormat.parse(dates[0]));
                        workTime.setEndDate(dateFormat.parse(dates[1]));
                    }
                }

                // The time suffix is optional; "@900" without a '-' fails on times[1] and is
                // wrapped by the catch.
                if (parts.length == 2) {
                    String[] times = parts[1].split("-");
                    workTime.setBeginTime(Integer.parseInt(times[0]));
                    workTime.setEndTime(Integer.parseInt(times[1]));
                }
            }
        } catch (Exception e) {
            // Wraps number, date-parse, index and unknown-type failures with the cause attached.
            // validate runs after the try, so its own IllegalArgumentException propagates
            // unwrapped.
            throw new IllegalArgumentException(e);
        }

        workTime.validate();
        return workTime;
    }

    /**
     * Enforces the rules for the current kind, then the time-window rules, and mutates fields
     * along the way; both conversions depend on this.
     */
    private void validate() throws IllegalArgumentException {
        if (workTimeType == null)
            throw new IllegalArgumentException("workTimeType must not be null");

        if (workTimeType.equals(WorkTimeType.SPECIFIC)) {
            if (specifiedDates == null || specifiedDates.size() == 0)
                throw new IllegalArgumentException("specifiedDates must not be null or empty");
            if (specifiedDates.size() > 7)
                throw new IllegalArgumentException("specifiedDates must be less than or equal to 7");

            // Builds a new list instead of writing into the caller's list.
            List<Date> normalizedDates = new ArrayList<>();
            for (Date date : specifiedDates)
                normalizedDates.add(normalizeTime(date));
            specifiedDates = normalizedDates;
            weekdays = null;
            beginDate = null;
            endDate = null;
        } else if (workTimeType.equals(WorkTimeType.WEEKDAYS)) {
            if (weekdays == null || weekdays.size() == 0)
                throw new IllegalArgumentException("weekdays must not be null or empty");
            if (weekdays.size() > 7)
                throw new IllegalArgumentException("weekdays must be less than or equal to 7");

            specifiedDates = null;
            beginDate = null;
            endDate = null;
        } else if (workTimeType.equals(WorkTimeType.RANGE)) {
            if (beginDate == null)
                throw new IllegalArgumentException("beginDate must not be null");
            if (endDate == null)
                throw new IllegalArgumentException("endDate must not be null");

            beginDate = normalizeTime(beginDate);
            endDate = normalizeTime(endDate);
            // Equal days are rejected. For example, 08:00 and 20:00 on the same day both truncate
            // to that day's midnight, so the range fails.
            if (!endDate.after(beginDate))
                throw new IllegalArgumentException("endDate must later than beginDate");

            specifiedDates = null;
            weekdays = null;
        } else if (workTimeType.equals(WorkTimeType.TBD)){
            specifiedDates = null;
            weekdays = null;
            beginDate = null;
            endDate = null;
            beginTime = null;
            endTime = null;
        }

        // If only one of the two times is set, both are silently dropped rather than rejected.
        if (beginTime != null && endTime != null) {
            validateTime(beginTime);
            validateTime(endTime);
            // For example, 900 to 900 is rejected, while 900 to 901 passes.
            if (beginTime >= endTime)
                throw new IllegalArgumentException("endTime must later than beginTime");
        } else {
            beginTime = null;
            endTime = null;
        }
    }

    /**
     * Truncates the instant to 00:00:00.000 of its calendar day in Asia/Shanghai. For example,
     * 15:30 local time becomes midnight of that same local day, whatever the JVM's default zone.
     */
    private Date normalizeTime(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneString));
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Splits an HHmm value with integer arithmetic. For example, 1830 gives hour 18 and minute 30
     * and passes; 1275 fails on minute 75; 2400 fails on hour 24.
     */
    private void validateTime(int time) throws IllegalArgumentException {
        int minute = time % 100;
        int hour = time / 100;
        if (minute >= 60)
            throw new IllegalArgumentException("invalid time");
        if (hour < 0 || hour >= 24)
            throw new IllegalArgumentException("invalid time");
    }
}
