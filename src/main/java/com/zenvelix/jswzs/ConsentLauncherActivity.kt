/*
 * Gates app start on a one-time privacy consent kept in private shared preferences.
 * ConsentLauncherActivity reads the flag first and, if it is set, goes straight to MainActivity.
 * Otherwise it shows PrivacyConsentDialog and supplies its callbacks: the two links open
 * AgreementWebActivity with a document type, agreeing stores the flag and moves on, and rejecting
 * closes the activity. AgreementLinkRow builds the tappable link line and maps a tap offset to the
 * matching callback.
 */
package com.zenvelix.jswzs

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zenvelix.jswzs.theme.JswBlue
import com.zenvelix.jswzs.theme.JswTheme

class ConsentLauncherActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same PREF_NAME file and KEY_AGREED key serve both the check below and the write in
        // onAgree, so each launch sees the last stored answer.
        val p = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        // Consent already given: skip the dialog
        if (p.getBoolean(KEY_AGREED, false)) { goMain(); return }
        setContent {
            JswTheme {
                // onAgree writes with apply, which updates the in-memory preferences at once and
                // persists in the background, so the check on the next launch reads true. goMain
                // runs after the write is queued.
                PrivacyConsentDialog(
                    onViewAgreement = { openDoc(AgreementWebActivity.TYPE_USER_AGREEMENT) },
                    onViewPolicy = { openDoc(AgreementWebActivity.TYPE_PRIVACY_POLICY) },
                    onAgree = { p.edit().putBoolean(KEY_AGREED, true).apply(); goMain() },
                    onReject = { finish() }
                )
            }
        }
    }
    /**
     * Opens the document screen on top without finishing, so returning from it shows the consent
     * dialog again. The type is one of the AgreementWebActivity constants, passed under
     * EXTRA_DOC_TYPE.
     */
    private fun openDoc(type: String) = startActivity(Intent(this, AgreementWebActivity::class.java).putExtra(AgreementWebActivity.EXTRA_DOC_TYPE, type))
    /**
     * finish after startActivity removes this launcher from the back stack, so Back from
     * MainActivity does not return to the consent screen.
     */
    private fun goMain() { startActivity(Intent(this, MainActivity::class.java)); finish() }
    /**
     * Renaming either constant hides earlier consent, so users who already agreed would see the
     * dialog again.
     */
    companion object { private const val PREF_NAME = "jsw_launch_privacy"; private const val KEY_AGREED = "privacy_agreed" }
}

/**
 * Keeps no state of its own; every outcome goes through one of the four callbacks passed in by the
 * activity.
 */
@Composable
private fun PrivacyConsentDialog(
    onViewAgreement: () -> Unit,
    onViewPolicy: () -> Unit,
    onAgree: () -> Unit,
    onReject: () -> Unit,
) {
    // Plain full-screen backdrop composed behind the dialog window, so the activity area around
    // the dialog is not blank.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFEEF1F5)))
    // The dialog cannot be dismissed; the user must agree or reject.
    Dialog(onDismissRequest = {}) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Color.Transparent),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The outer column and this box clip to the same 20dp corner, so the gradient card and
            // its 1dp border share one outline.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(Brush.verticalGradient(listOf(Color(0xFFFFFFFF), Color(0xFFF7FAFF))))
                    .border(1.dp, Color(0xFFD9E8FF), RoundedCornerShape(20.dp)),
            ) {
                Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 20.dp)) {
                    Text(
                        text = stringResource(R.string.privacy_prompt_title),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF2F6FBD),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(16.dp))
                    Text(
                        text = stringResource(R.string.privacy_prompt_content),
                        color = Color(0xFF5F6368),
                        fontSize = 16.sp,
                        lineHeight = 32.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    AgreementLinkRow(onViewAgreement, onViewPolicy)
                    Spacer(Modifier.height(24.dp))
                    Button(
                        onClick = onAgree,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(25.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = JswBlue),
                    ) {
                        Text(text = stringResource(R.string.privacy_read_and_agree))
                    }
                    Spacer(Modifier.height(16.dp))
                    // Reject is clickable text rather than a second button. Because fillMaxWidth
                    // comes before clickable, the whole row width is the tap target.
                    Text(
                        text = stringResource(R.string.privacy_reject_exit),
                        modifier = Modifier.fillMaxWidth().clickable(onClick = onReject),
                        color = Color(0xFF4A4F57),
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

@Composable
private fun AgreementLinkRow(onViewAgreement: () -> Unit, onViewPolicy: () -> Unit) {
    val agreementLabel = stringResource(R.string.privacy_user_agreement)
    val policyLabel = stringResource(R.string.privacy_policy)
    // Keyed on both labels, so the annotated string is rebuilt only when the resolved strings
    // change, such as after a locale change, and not on every recomposition.
    val full = remember(agreementLabel, policyLabel) {
        buildAnnotatedString {
            append("查看《")
            // The tag and value are the same literal that the lookups in onClick use. Each push
            // must be closed by the pop after the label, so the annotation covers only the label
            // text.
            pushStringAnnotation("agreement", "agreement")
            withStyle(SpanStyle(color = Color(0xFF00AEEF), fontWeight = FontWeight.Bold)) {
                append(agreementLabel)
            }
            pop()
            append("》及《")
            pushStringAnnotation("policy", "policy")
            withStyle(SpanStyle(color = Color(0xFF00AEEF), fontWeight = FontWeight.Bold)) {
                append(policyLabel)
            }
            pop()
            append("》")
        }
    }
    ClickableText(
        text = full,
        style = TextStyle(
            color = Color(0xFF5F6368),
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp,
        ),
        onClick = { offset ->
            when {
                // Calling getStringAnnotations with start equal to end returns the annotations
                // that cover that one character. Example: "查看《" fills offsets 0–2, so a
                // four-character agreement label fills 3–6 and a tap at 5 matches "agreement".
                // Taps on the prefix, brackets or separator match neither tag and do nothing.
                full.getStringAnnotations("agreement", offset, offset).firstOrNull() != null ->
                    onViewAgreement()
                full.getStringAnnotations("policy", offset, offset).firstOrNull() != null ->
                    onViewPolicy()
            }
        },
    )
}
