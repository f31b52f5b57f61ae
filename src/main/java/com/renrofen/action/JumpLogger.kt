/*
 * Logs elapsed uptime between named steps. startTrack sets both the step mark and the total mark
 * to now. Each track call logs the time since the previous step and since the start, then moves
 * the step mark; reset zeroes both marks.
 */
package com.renrofen.action

import android.os.SystemClock
import com.renrofen.core.log.Logger

object JumpLogger {

  @JvmStatic
  var stepStartMillis = 0L
  @JvmStatic
  var totalStartMillis = 0L
  const val HEAD_VIEW_LOG_TAG = "StepTrack"

  @JvmStatic
  fun reset() {
    stepStartMillis = 0L
    totalStartMillis = 0L
  }
  @JvmStatic
  fun startTrack() {
      stepStartMillis = SystemClock.uptimeMillis()
      totalStartMillis = SystemClock.uptimeMillis()
      Logger.e(HEAD_VIEW_LOG_TAG, "startTrack")
  }

  @JvmStatic
  fun track(stepName: String = "") {
      val time = SystemClock.uptimeMillis()
      Logger.e(HEAD_VIEW_LOG_TAG, "track $stepName , step use:${time - stepStartMillis}" +
          " , all track use:${time - totalStartMillis}")
      stepStartMillis = time
  }

  @JvmStatic
  fun stopTrack() {}

  @JvmStatic
  fun endTrack() {}
}
