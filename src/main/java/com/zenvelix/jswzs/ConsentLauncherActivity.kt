package com.zenvelix.jswzs

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zenvelix.jswzs.theme.JswTheme

class ConsentLauncherActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val p = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // Consent already given: skip the dialog
        if (p.getBoolean(KEY_AGREED, false)) { goMain(); return }
        setContent {
            JswTheme {
                // Declining saves nothing, so this dialog shows again on the next launch.
                PrivacyConsentDialog(
                    onUserAgreementClick = { openDoc("user_agreement") },
                    onPrivacyPolicyClick = { openDoc("privacy_policy") },
                    onAgree = { p.edit().putBoolean(KEY_AGREED, true).apply(); goMain() },
                    onDisagree = { finish() }
                )
            }
        }
    }
    private fun openDoc(type: String) = startActivity(Intent(this, AgreementWebActivity::class.java).putExtra("doc_type", type))
    /**
     * Finishing here keeps Back from the main screen from returning to this launcher.
     */
    private fun goMain() { startActivity(Intent(this, MainActivity::class.java)); finish() }
    /**
     * Renaming either constant makes existing installs read false and ask for consent again.
     */
    companion object { private const val PREF_NAME = "jsw_launch_privacy"; private const val KEY_AGREED = "privacy_agreed" }
}
