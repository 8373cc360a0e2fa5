/*
 * Draws the email-and-password login form and drives biometric sign-in, rendering everything from
 * LoginViewModel's state and sending each input back to it. The login call, the biometric cipher
 * and the flags all live in the view model. The screen reacts to those flags: navigateToHome leads
 * to onLoginSuccess, showBiometricPrompt opens the system prompt and shows a retry button, and
 * showEnableBiometricDialog asks whether to turn biometrics on. promptBiometricLogin chooses
 * between a cipher-bound prompt and a plain one, and reports to the view model when neither can
 * run.
 */
package com.midanix.transport.ui.login

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.theme.OnSurfaceVariant
import com.midanix.transport.util.BiometricHelper
import javax.crypto.Cipher

@Composable
fun LoginScreen(onLoginSuccess: () -> Unit) {
    val context = LocalContext.current
    val viewModel: LoginViewModel = viewModel(factory = context.appComponent().viewModelFactory)
    // Delegated with by, so each read of state gets the latest value collected from uiState.
    val state by viewModel.uiState.collectAsState()
    // Password visibility is local UI state only; the view model never sees it.
    val passwordVisible = remember { mutableStateOf(false) }

    // navigateToHome is one-shot: onNavigated clears it once Home has been asked for.
    LaunchedEffect(state.navigateToHome) {
        if (state.navigateToHome) {
            onLoginSuccess()
            viewModel.onNavigated()
        }
    }

    // A start with biometric login enabled opens the prompt at once. Its errors change nothing,
    // so the biometric button stays for another try beside the password form.
    LaunchedEffect(state.showBiometricPrompt) {
        if (state.showBiometricPrompt) {
            // This first call passes the no-op error callback for both the cipher and the legacy
            // path; success on either path goes through the view model's biometric login.
            promptBiometricLogin(
                context, viewModel,
                LoginWithBiometricCallback(viewModel), NoOpBiometricErrorCallback,
                LoginWithBiometricLegacyAction(viewModel), NoOpBiometricErrorCallback
            )
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Nexa Transporte", style = MaterialTheme.typography.headlineMedium)
        Text("Entre com sua conta", color = OnSurfaceVariant)
        // The field shows state.email, so it shows only what onEmailChange stores back into the
        // state.
        OutlinedTextField(
            value = state.email,
            onValueChange = viewModel::onEmailChange,
            label = { Text("E-mail") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = state.password,
            onValueChange = viewModel::onPasswordChange,
            label = { Text("Senha") },
            singleLine = true,
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = {
                IconButton(onClick = TogglePasswordVisibleAction(passwordVisible)) {
                    PasswordVisibilityIcon(passwordVisible)()
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Checkbox(checked = state.keepSignedIn, onCheckedChange = viewModel::onKeepSignedInChange)
            Text("Manter conectado")
        }
        // The server's own text (fixedError) shows only when there is no local message.
        (state.errorMessage ?: state.fixedError)?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
        // The button is disabled while loading so a second login can't start, and a spinner takes
        // the place of its label.
        Button(
            onClick = viewModel::login,
            enabled = !state.isLoading,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (state.isLoading) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text("Entrar")
        }
        // The retry button shows only while showBiometricPrompt is set, so cancelling the
        // biometric option also removes it.
        if (state.showBiometricPrompt) {
            // A retry whose prompt fails cancels the biometric option, leaving the password form.
            OutlinedButton(
                onClick = {
                    promptBiometricLogin(
                        context, viewModel,
                        LoginWithBiometricCallback(viewModel), CancelBiometricPromptCallback(viewModel),
                        LoginWithBiometricLegacyAction(viewModel), CancelBiometricPromptCallback(viewModel)
                    )
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(Icons.Default.Fingerprint, contentDescription = null)
                Text("Entrar com biometria", modifier = Modifier.padding(start = 8.dp))
            }
        }
    }

    // An outside tap and "Agora não" both run SkipBiometricAction, so the dialog has one way to
    // decline.
    if (state.showEnableBiometricDialog) {
        AlertDialog(
            onDismissRequest = SkipBiometricAction(viewModel),
            title = { Text("Ativar biometria?") },
            text = { Text("Use sua digital para entrar mais rápido da próxima vez.") },
            confirmButton = { TextButton(onClick = EnableBiometricAction(context, viewModel)) { Text("Ativar") } },
            dismissButton = { TextButton(onClick = SkipBiometricAction(viewModel)) { Text("Agora não") } }
        )
    }
}

/**
 * Opens the biometric login prompt: bound to the decrypt cipher when the refresh token is stored
 * encrypted, the legacy prompt without one otherwise. A device that can't authenticate (or a
 * context that can't host the prompt) drops the prompt and falls back to the refresh token.
 */
private fun promptBiometricLogin(
    context: Context,
    viewModel: LoginViewModel,
    onCipherSuccess: (Cipher) -> Unit,
    onCipherError: (Int, String) -> Unit,
    onLegacySuccess: () -> Unit,
    onLegacyError: (Int, String) -> Unit
) {
    // The prompt needs a FragmentActivity; any other Context type counts as unavailable.
    val activity = context as? FragmentActivity
    if (activity == null || !BiometricHelper.canAuthenticate(activity)) {
        // The function returns right after this call, so neither success nor error callback runs.
        viewModel.cancelBiometricDueToUnavailability()
        return
    }
    val title = "Entrar com biometria"
    val subtitle = "Use sua digital para acessar o app"
    val cipher = viewModel.getBiometricDecryptCipher()
    if (cipher != null) {
        // The cipher from the view model goes to the prompt, and onCipherSuccess receives a Cipher
        // back, which LoginWithBiometricCallback hands to the view model.
        BiometricHelper.authenticateWithCrypto(activity, cipher, title, subtitle, onCipherSuccess, onCipherError)
    } else {
        // The legacy path carries no cipher, so its success callback takes no argument.
        BiometricHelper.authenticate(activity, title, subtitle, onLegacySuccess, onLegacyError)
    }
}
