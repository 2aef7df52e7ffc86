package unnamed

import android.content.Context

import app.util.AppUtils

/**
 * The body both alarm receivers run inside goAsync. Kind 0 (ReceiverScheduleExactAlarm): exact
 * alarms became allowed, so the refresh alarm is set again at its planned time. Kind 1
 * (ReceiverTimeChanged): the clock or time zone changed, so the next time is counted again from
 * now before the alarm is set.
 */
class AlarmCoroutine(private val context: Context, private val kind: Byte)
    : suspend () -> Unit {

    override suspend fun invoke() {
        if (kind.toInt() == 1) {
            AppUtils.setNextAlarmTime(context)
        }
        AppUtils.resetAlarm(context)
    }
}
