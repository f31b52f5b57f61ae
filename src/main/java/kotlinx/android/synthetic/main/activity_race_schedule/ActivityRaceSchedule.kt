/*
 * Looks up the top bar and schedule views of activity_race_schedule by id each time a property is
 * read.
 */
package kotlinx.android.synthetic.main.activity_race_schedule

import android.app.Activity
import com.renrofen.plugin.details.view.RaceScheduleView
import com.renrofen.plugin.details.views.TopView
import tv.newtv.plugin.mainpage.R

val Activity.top_view: TopView
    get() = findViewById(R.id.top_view)

val Activity.race_schedule_view: RaceScheduleView
    get() = findViewById(R.id.race_schedule_view)
