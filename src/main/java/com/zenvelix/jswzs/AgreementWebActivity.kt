/*
 * Shows one of two bundled HTML documents in a WebView under a titled top bar. The caller picks
 * the document with the EXTRA_DOC_TYPE string extra. onCreate reads that extra and passes it to
 * AgreementContent, which maps it to a title and an asset URL. Any value other than
 * TYPE_USER_AGREEMENT, including an unknown one, shows the privacy policy. The back action
 * finishes the activity.
 */
package com.zenvelix.jswzs

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.ui.common.JswSecondaryTopBar
import com.zenvelix.jswzs.util.BaseJswActivity

class AgreementWebActivity : BaseJswActivity() {

    /**
     * These are the key and the values callers put in the launching Intent. Only
     * TYPE_USER_AGREEMENT changes what is shown.
     */
    companion object {
        const val EXTRA_DOC_TYPE = "doc_type"
        const val TYPE_PRIVACY_POLICY = "privacy_policy"
        const val TYPE_USER_AGREEMENT = "user_agreement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the screen falls back to the privacy policy.
        val docType = intent.getStringExtra(EXTRA_DOC_TYPE) ?: TYPE_PRIVACY_POLICY
        setContent {
            JswTheme {
                AgreementContent(
                    docType,
                    { finish() }
                )
            }
        }
    }
}

@Composable
private fun AgreementContent(type: String, onBack: () -> Unit) {
    // The title and the url use the same comparison, so the title always matches the document that
    // loads.
    val title = if (type == AgreementWebActivity.TYPE_USER_AGREEMENT) "用户协议" else "隐私政策"
    val url = if (type == AgreementWebActivity.TYPE_USER_AGREEMENT) {
        "file:///android_asset/user_agreement.html"
    } else {
        "file:///android_asset/privacy_policy.html"
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        JswSecondaryTopBar(title, onBack, Modifier.padding(top = 20.dp))

        // loadUrl runs inside factory, which is called once when the view is created. There is no
        // update block, so a later recomposition with a different type would not reload the page.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // With a plain WebViewClient set, link navigation stays inside this WebView
                    // instead of being handed to another app.
                    webViewClient = WebViewClient()
                    // JavaScript and DOM storage are off, so the asset pages render as static HTML
                    // only.
                    settings.javaScriptEnabled = false
                    settings.domStorageEnabled = false
                    loadUrl(url)
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
