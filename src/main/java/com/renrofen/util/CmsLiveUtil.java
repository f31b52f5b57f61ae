/*
 * Turns CMS live-schedule settings into times. Clock strings such as "HH:mm:ss" become seconds
 * since midnight. Those seconds drive a yes/no check of whether a slot is live now, and also the
 * resolution of a slot's concrete start and end Date. With a weekday list present, parseLiveDates
 * tries a slot that started today, then one that began yesterday and runs past midnight, then the
 * nearest future weekday. It keeps the first result that fills both ends; without a list it parses
 * full date-time strings. A start later than the end marks a cross-midnight slot, and the
 * resolvers move one end by a whole day for it.
 */
package com.renrofen.util;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.renrofen.TimeUtil;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.core.log.Logger;

import java.util.Date;

/**
 * 功能:cms提供的直播解析工具类
 */
public final class CmsLiveUtil {

  /**
   * Values of the numeric type string read by isPlayable; any other number makes isPlayable return
   * false.
   */
  private static final int TYPE_DAILY = 1; // 1: "每天"
  private static final int TYPE_WEEKLY = 2; // 2:"每周"
  private static final int TYPE_DATE = 3; // 3:"指定日期"

  private static final String TAG = "CmsLiveUtil";
  /**
   * Pushes a cross-midnight end past the start in seconds, e.g. 22:00–02:00 gives an end of 7200 +
   * 86400 = 93600.
   */
  private static final int SECONDS_PER_DAY = 86400;

  private CmsLiveUtil() {
  }

  /**
   * Reads up to three colon-separated fields as hours, minutes and seconds; missing or empty
   * fields count as zero and extra fields are ignored. So "01:30" gives 3600 + 1800 = 5400 and
   * "::15" gives 15. Null gives 0, and a non-numeric field throws NumberFormatException.
   */
  public static int parseTimeToSeconds(String timeText) {
    if (timeText == null) {
      return 0;
    }
    String[] times = timeText.split(":");
    int seconds = 0;
    String time;

    for (int i = 0; i < 3; i++) {
      if (times.length < (i + 1)) {
        continue;
      }

      time = times[i];

      if (TextUtils.isEmpty(time)) {
        continue;
      }

      switch (i) {
        case 0:
          seconds += Integer.parseInt(time) * 3600;
          break;
        case 1:
          seconds += Integer.parseInt(time) * 60;
          break;
        default:
          seconds += Integer.parseInt(time);
      }
    }

    return seconds;
  }

  /**
   * Whole-day offset used to move parsed dates to yesterday, tomorrow or a later weekday.
   */
  private static final long MILLIS_PER_DAY = 86400000L;

  /**
   * Start of the current or next slot in epoch millis, or 0 when no start could be resolved.
   */
  public static long getLiveTimeMillis(LiveParam data) {
    Date dateTime = parseLiveDates(data)[0];
    return dateTime != null ? dateTime.getTime() : 0;
  }

  public static long getEndMillis(LiveParam data) {
    // Index 1 of parseLiveDates is the end; 0 is returned when it could not be resolved.
    Date dateTime = parseLiveDates(data)[1];
    return dateTime != null ? dateTime.getTime() : 0;
  }

  /**
   * True only when both clock strings are non-empty, the type's day rule matches today and the
   * current time of day lies in [start, end). A non-numeric type throws. The range is within a
   * single day, so a start later than the end gives an empty range.
   */
  public static boolean isPlayable(String type, String liveDate, String startTime, String endTime,
                                   ViewGroup itemRoot) {
    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
      return false;
    }
    boolean isLiving = false;

    Long start = Long.valueOf(parseTimeToSeconds(startTime));
    Long end = Long.valueOf(parseTimeToSeconds(endTime));

    // A null or empty type maps to 0, which reaches the default branch and leaves isLiving false.
    int liveType = !TextUtils.isEmpty(type) ? Integer.parseInt(type) : 0;

    switch (liveType) {
      case TYPE_DAILY:
        isLiving = isNowInRange(start, end);
        break;
      case TYPE_WEEKLY:
        // For weekly slots liveDate holds weekday numbers, matched as a substring against the
        // current weekday.
        if (isWeekdayMatch(liveDate)) {
          isLiving = isNowInRange(start, end);
        }
        break;
      case TYPE_DATE:
        // For fixed-date slots liveDate must equal today formatted as yyyy-MM-dd.
        if (isToday(liveDate)) {
          isLiving = isNowInRange(start, end);
        }
        break;
      default:
        break;
    }

    return isLiving;
  }


  /**
   * Half-open check, so the start second counts as live and the end second does not. E.g.
   * 10:00:00–11:00:00 is 36000 to 39600, so 11:00:00 itself is outside.
   */
  private static boolean isNowInRange(Long start, Long end) {
    long time = LiveCalendar.getInstance().getHour() * 3600L + LiveCalendar.getInstance().getMinute() * 60L
        + LiveCalendar.getInstance().getSecond();
    return start <= time && time < end;
  }

  /**
   * Null strings count as 0, so a null end never matches.
   */
  public static boolean isTimeStringInRange(String start, String end) {
    return isNowInRange((long) parseTimeToSeconds(start), (long) parseTimeToSeconds(end));
  }

  private static boolean isToday(String liveDate) {
    String today = TimeUtils.formatDate(new Date(), "yyyy-MM-dd");
    return liveDate.equals(today);
  }

  private static boolean isWeekdayMatch(String liveDate) {
    String weekday = Integer.toString(LiveCalendar.getCurrentWeekday());
    return !TextUtils.isEmpty(liveDate) && liveDate.contains(weekday);
  }

  /**
   * Only the exact string "1" counts as enabled; null and every other value give false.
   */
  public static boolean isEnabledFlag(String flag) {
    return TextUtils.equals("1", flag);
  }

  /**
   * Finds the nearest listed weekday, from today on, whose slot has not ended. Each "|"-separated
   * entry gives difference = listed day minus today's weekday. A negative difference gets +7, and
   * so does today's entry once now is at or after the end. E.g. today 5 with list "1|3" gives 3
   * and 5, so the slot is 3 days ahead. An empty list leaves both entries null.
   */
  public static Date[] parseFutureDates(LiveParam data) {
    Date[] dateTimes = new Date[2];
    try {
      String startTime = data.getPlayStartTime();
      String endTime = data.getPlayEndTime();
      int startSecond = parseTimeToSeconds(startTime);
      int endSecond = parseTimeToSeconds(endTime);

      String timeNow = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "HH:mm:ss");

      int timeNowSecond = parseTimeToSeconds(timeNow);

      // 第二天结束
      int nextDayEnd = startSecond > endSecond ? (endSecond + SECONDS_PER_DAY) : endSecond;

      String date = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "yyyy-MM-dd");

      int currentWeekday = LiveCalendar.getCurrentWeekday();
      String[] weekdays = data.getLiveParam().split("\\|");

      int minInterval = Integer.MAX_VALUE;

      for (String day : weekdays) {
        if (TextUtils.isEmpty(day)) {
          continue;
        }
        // A non-numeric entry throws; the catch below then leaves both results null.
        int dayOfWeek = Integer.parseInt(day);

        int difference = dayOfWeek - currentWeekday;

        if (difference < 0 || (difference == 0 && timeNowSecond >= nextDayEnd)) {
          difference += 7;
        }

        minInterval = Math.min(minInterval, difference);
      }

      Logger.e(TAG, "parseFuture min: " + minInterval);
      Date starTime = null;
      Date endDateTime = null;

      // Both ends are parsed on today's date and shifted by whole days, with one extra day for a
      // cross-midnight end. E.g. 3 days ahead with 22:00–02:00 ends 4 days after today's 02:00.
      if (minInterval != Integer.MAX_VALUE) {
        String nextStartTime = String.format("%s %s", date, startTime);
        Date nextStartTimeCalendar = TimeUtils.parseDate(nextStartTime, "yyyy-MM-dd HH:mm:ss");

        long diff = minInterval * MILLIS_PER_DAY;

        starTime = new Date(nextStartTimeCalendar.getTime() + diff);

        String nextEndTime = String.format("%s %s", date, endTime);
        Date nextEndTimeCalendar = TimeUtils.parseDate(nextEndTime, "yyyy-MM-dd HH:mm:ss");

        if (startSecond > endSecond) {

          endDateTime = new Date(nextEndTimeCalendar.getTime() + (minInterval + 1) * MILLIS_PER_DAY);
        } else {
          endDateTime = new Date(nextEndTimeCalendar.getTime() + diff);
        }
      }

      dateTimes[0] = starTime;
      dateTimes[1] = endDateTime;

    } catch (Exception e) {
      e.printStackTrace();
    }

    return dateTimes;
  }

  //解析直播时段：依次尝试今天、昨天、未来
  public static Date[] parseLiveDates(LiveParam data) {
    Date[] dateTimes = new Date[2];
    try {

      //开始时间和结束时间
      String startTime = data.getPlayStartTime();
      String endTime = data.getPlayEndTime();
      if (!TextUtils.isEmpty(data.getLiveParam())) {
        //今天
        dateTimes = parseTodayDates(data);
        Logger.e(TAG, "parseToday: " + dateTimes[0] + "," + dateTimes[1]);
        if (dateTimes[0] == null || dateTimes[1] == null) {
          //昨天
          dateTimes = parseYesterdayDates(data);
          Logger.e(TAG, "parseLiveParam: parseYesterday" + dateTimes[0] + "," + dateTimes[1]);
        }
        if (dateTimes[0] == null || dateTimes[1] == null) {
          //未来
          dateTimes = parseFutureDates(data);
          Logger.e(TAG, "parseLiveParam: parseFuture" + dateTimes[0] + "," + dateTimes[1]);
        }
      } else { //日期
        dateTimes[0] = TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
        dateTimes[1] = TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dateTimes;
  }

  //解析今天的直播时段
  public static Date[] parseTodayDates(LiveParam data) {
    Date[] dates = new Date[2];
    try {
      String startTime = data.getPlayStartTime();
      String endTime = data.getPlayEndTime();

      int startSecond = parseTimeToSeconds(startTime);
      int endSecond = parseTimeToSeconds(endTime);

      String timeNow = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "HH:mm:ss");

      int timeNowSecond = parseTimeToSeconds(timeNow);

      // 第二天结束
      int nextDayEnd = startSecond > endSecond ? (endSecond + SECONDS_PER_DAY) : endSecond;

      String date = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "yyyy-MM-dd");

      int currentWeekday = LiveCalendar.getCurrentWeekday();

      //今天 周几
      if (data.getLiveParam().contains(currentWeekday + "")) {
        //当前时间在直播时间段内
        if (timeNowSecond >= startSecond && timeNowSecond < nextDayEnd) {
          String startTimeS = String.format("%s %s", date, startTime);

          dates[0] = TimeUtils.parseDate(startTimeS, "yyyy-MM-dd HH:mm:ss");

          //结束时间早于开始时间，跨天
          if (endSecond < startSecond) {
            //结束时间在第二天
            String endTimeS = String.format("%s %s", date, endTime);
            Date tomorrowDate = TimeUtils.parseDate(endTimeS, "yyyy-MM-dd HH:mm:ss");
            dates[1] = new Date(tomorrowDate.getTime() + MILLIS_PER_DAY);
          } else {
            String endTimeS = String.format("%s %s", date, endTime);
            dates[1] = TimeUtils.parseDate(endTimeS, "yyyy-MM-dd HH:mm:ss");
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return dates;
  }

  //解析昨天的直播时段
  public static Date[] parseYesterdayDates(LiveParam data) {
    Date[] dates = new Date[2];
    try {
      //开始时间和结束时间
      String startTime = data.getPlayStartTime();
      String endTime = data.getPlayEndTime();

      int startSecond = parseTimeToSeconds(startTime);
      int endSecond = parseTimeToSeconds(endTime);

      String timeNow = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "HH:mm:ss");
      int timeNowSecond = parseTimeToSeconds(timeNow);

      String date = TimeUtils.formatDate(new Date(TimeUtil.currentTimeMillis()), "yyyy-MM-dd");
      int lastWeekday = LiveCalendar.getLastWeekday(); //昨天 周几
      if (endSecond < startSecond){
        //跨天
        if (data.getLiveParam().contains(lastWeekday + "")) {
          //昨天开始的
          if (timeNowSecond < endSecond) {
            String s = String.format("%s %s", date, startTime);
            Date dateTime = TimeUtils.parseDate(s, "yyyy-MM-dd HH:mm:ss");
            dates[0] = new Date(dateTime.getTime() - MILLIS_PER_DAY);
            String endTimeS = String.format("%s %s", date, endTime);
            dates[1] = TimeUtils.parseDate(endTimeS, "yyyy-MM-dd HH:mm:ss");
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dates;
  }

  /**
   * Inverse of parseTimeToSeconds with no range check, e.g. (1, 30, 0) gives 5400.
   */
  public static int toSeconds(int hour, int min, int sec) {
    return 0 + hour * 3600 + min * 60 + sec;
  }
}
