package com.zenvelix.jswzs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app's screens as Android does (manifest application, intents) and finds what they show or start. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent(app, cls)): A {
        // As Android does, screens that finished are gone before the next one shows.
        controllers.filter { it.get().isFinishing }.forEach { controllers -= it; it.pause().stop().destroy() }
        val controller = Robolectric.buildActivity(cls, intent).also { controllers += it }.setup()
        compose.waitForIdle()
        return controller.get()
    }

    /** Launches the activity that [intent] names, as the system would after startActivity. */
    fun follow(intent: Intent): Activity =
        @Suppress("UNCHECKED_CAST")
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    /** Back to [activity] after another screen covered it: stopped, then shown again. */
    fun returnTo(activity: Activity) {
        controllers.first { it.get() === activity }.pause().stop().restart().start().resume()
        compose.waitForIdle()
    }

    /** Stores records as the repository keeps them, each [ageDays] old. */
    fun storeRecords(vararg records: Triple<String, Double, Boolean>, extraLine: String? = null) {
        val now = System.currentTimeMillis()
        val lines = records.mapIndexed { i, (title, ageDays, risky) ->
            listOf("id$i", (now - (ageDays * 86_400_000).toLong()).toString(), title, if (risky) "1" else "0", "摘要$i")
                .joinToString("\u001F")
        } + listOfNotNull(extraLine)
        app.getSharedPreferences("jsw_prefs", Context.MODE_PRIVATE).edit().putString("records_v1", lines.joinToString("\n")).commit()
    }

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    @After
    fun destroyActivities() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // Let Compose's UI dispatcher drain before Robolectric resets the looper, or later tests stop recomposing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}
