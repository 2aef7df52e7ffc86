package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.CoroutineScope
import net.raltatia.hot_trends.MyApplication
import net.raltatia.hot_trends.R

// MyApplication's start-up work, run on Dispatchers.IO.
class StartupTask(private val application: MyApplication) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
            application.run {
                val notificationManager = getSystemService(NotificationManager::class.java)
                // The channel is created only when missing, so running this again leaves an
                // existing channel as it is.
                if (notificationManager.getNotificationChannel("news_developer") == null) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            "news_developer",
                            getString(R.string.channel_news_developer),
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                    )
                }
                // This runs on every call, after the channel is sure to exist. Without Firebase
                // options in the resources it returns null and sets nothing up.
                FirebaseApp.initializeApp(this)
            }
    }
}
