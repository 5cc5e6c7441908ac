/*
 * Covers ConsentLauncherActivity. Agreeing stores a flag and starts MainActivity, and a later
 * launch goes straight to MainActivity. Refusing finishes the activity without storing anything.
 * Each link in the consent text opens AgreementWebActivity with the matching asset page. The tests
 * use ScreenTest's launch, follow, nextStarted and compose helpers.
 */
package com.zenvelix.jswzs

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import android.webkit.WebView

class ConsentTest : ScreenTest() {
    /**
     * Reads the same preference file and key that the consent screen writes. The false default
     * means a missing key counts as not agreed.
     */
    private fun agreed() = app.getSharedPreferences("jsw_launch_privacy", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false)

    @Test
    fun agreeStoresTheFlagOpensMainAndLaterLaunchesSkipTheDialog() {
        val first = launch(ConsentLauncherActivity::class.java)
        compose.onNodeWithText("用户协议与隐私政策").assertExists()
        compose.onNodeWithText("已阅读并同意").performClick()
        assertTrue(agreed())
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(first.isFinishing)

        // No click on this launch: MainActivity starting at once shows that the stored flag makes
        // the dialog skip.
        val second = launch(ConsentLauncherActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(second.isFinishing)
    }

    @Test
    fun rejectClosesWithoutStoringConsent() {
        val activity = launch(ConsentLauncherActivity::class.java)
        compose.onNodeWithText("不同意并退出").performClick()
        assertTrue(activity.isFinishing)
        assertFalse(agreed())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measurement, to tap each link by its position
    fun eachLinkOpensItsDocumentUnderTheTopBar() {
        launch(ConsentLauncherActivity::class.java)
        val links = "查看《用户协议》及《隐私政策》"
        for ((label, doc) in listOf("用户协议" to "user_agreement", "隐私政策" to "privacy_policy")) {
            val node = compose.onNodeWithText(links)
            val layout = mutableListOf<TextLayoutResult>()
            // Asks the text node for its layout result, which the action appends to the list.
            node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
            // Adding one to indexOf picks a character inside the link rather than its edge. The
            // first label starts at index 3, so the box of character 4 is tapped; the second
            // starts at 10, giving 11.
            val at = layout[0].getBoundingBox(links.indexOf(label) + 1).center
            node.performTouchInput { click(Offset(at.x, at.y)) }
            compose.waitForIdle()
            val intent = nextStarted()
            assertEquals(doc, intent.getStringExtra(AgreementWebActivity.EXTRA_DOC_TYPE))
            val page = follow(intent)
            compose.onNodeWithText(label).assertExists()
            val web = findWebView(page.window.decorView)!!
            assertEquals("file:///android_asset/$doc.html", shadowOf(web).lastLoadedUrl)
            assertTrue(app.assets.open("$doc.html").reader().readText().contains(label))
            // Finishing the document page brings back the consent screen, so the next iteration
            // finds the links text again.
            page.finish()
        }
    }

    private fun findWebView(v: android.view.View): WebView? = when (v) {
        is WebView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }
}
