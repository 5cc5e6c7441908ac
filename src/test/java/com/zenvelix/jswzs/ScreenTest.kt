package com.zenvelix.jswzs

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app's screens as Android does (manifest application, intents) and finds what they show or start. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val app: Application get() = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<*>>()

    fun <A : Activity> launch(cls: Class<A>, intent: Intent = Intent(app, cls)): A {
        val controller = Robolectric.buildActivity(cls, intent).also { controllers += it }.setup()
        compose.waitForIdle()
        return controller.get()
    }

    /** Launches the activity that [intent] names, as the system would after startActivity. */
    fun follow(intent: Intent): Activity =
        @Suppress("UNCHECKED_CAST")
        launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    @After
    fun destroyActivities() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
    }
}
