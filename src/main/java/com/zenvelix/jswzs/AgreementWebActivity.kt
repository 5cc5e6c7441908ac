package com.zenvelix.jswzs

import android.os.Bundle
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme
import com.zenvelix.jswzs.util.BaseJswActivity

class AgreementWebActivity : BaseJswActivity() {

    companion object {
        const val EXTRA_DOC_TYPE = "doc_type"
        const val TYPE_PRIVACY_POLICY = "privacy_policy"
        const val TYPE_USER_AGREEMENT = "user_agreement"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the privacy policy; any other string is passed to
        // AgreementContent as is.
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
