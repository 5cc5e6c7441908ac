/*
 * Robolectric tests built on ScreenTest's app and follow helpers. The first resolves the package's
 * launcher intent, follows it to the started activity and checks that it is
 * ConsentLauncherActivity. It then saves a PNG of the screen with the consent dialog drawn over
 * it. The second checks that resource ids resolve to the expected entry names and to usable
 * resources.
 */
package com.zenvelix.jswzs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

class AppStartTest : ScreenTest() {
    /** The README's start command: the launcher activity from the manifest, drawn to target/screenshots/start.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startsTheLauncherActivityAndWritesAScreenshot() {
        assertTrue(app is JswApplication)
        // The !! makes the test fail at once if the manifest declares no launcher activity.
        val intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = follow(intent)
        assertEquals(ConsentLauncherActivity::class.java, activity.javaClass)
        val root = activity.window.decorView
        // The bitmap matches the decor view's size, so the view must already be laid out with a
        // nonzero width and height.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // The consent dialog has a window of its own: dim the screen and draw it centred on top.
        val dialog = ShadowDialog.getLatestDialog()!!.window!!.decorView
        canvas.drawARGB(0x99, 0, 0, 0)
        // Centres the dialog. For example, a 1080-pixel-wide root and a 960-pixel-wide dialog give
        // an x shift of 60.
        canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
        dialog.draw(canvas)
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot -> ${out.absolutePath}")
    }

    @Test
    fun handWrittenIdsNameTheCompiledResources() {
        assertEquals("返回", app.getString(R.string.back))
        assertEquals("back", app.resources.getResourceEntryName(R.string.back))
        assertEquals("jsw_enter_right", app.resources.getResourceEntryName(R.anim.jsw_enter_right))
        assertTrue(AnimationUtils.loadAnimation(app, R.anim.jsw_enter_right) is TranslateAnimation)
        assertEquals("ic_back", app.resources.getResourceEntryName(R.drawable.ic_back))
        assertTrue(app.getDrawable(R.drawable.ic_back)!!.intrinsicWidth > 0)
    }
}
