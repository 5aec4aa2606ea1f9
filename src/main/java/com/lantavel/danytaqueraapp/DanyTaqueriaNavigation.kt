/*
 * Holds the whole app's navigation as one Pantalla value in composition state; each branch of the
 * when draws a screen and moves on by assigning it. The first screen comes from SessionManager. No
 * login, or a login without "keep session open", goes to LOGIN; biometrics on goes to BIOMETRIA.
 * Otherwise ENTRAR reloads the saved branch's tokens into BranchTokensHolder before showing MENU.
 * Login and branch choice write the session; logout clears it together with the tokens.
 */
package com.lantavel.danytaqueraapp

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.lantavel.danytaqueraapp.data.BranchTokensHolder
import com.lantavel.danytaqueraapp.data.SessionManager
import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.api.intentar
import com.lantavel.danytaqueraapp.data.api.mensajeError
import com.lantavel.danytaqueraapp.data.models.Branch
import kotlinx.coroutines.launch

private enum class Pantalla { LOGIN, BIOMETRIA, ENTRAR, SUCURSAL, MENU, CIERRE, COMPRAS, CONSULTAS, REPORTE }

/** Navegación de la app; la sesión guardada decide la primera pantalla. */
@Composable
fun DanyTaqueriaNavigation() {
    val context = LocalContext.current
    val session = remember { SessionManager(context) }
    // Chosen once when the composition starts; recreating the activity runs the choice again from
    // the saved session.
    var pantalla by remember {
        mutableStateOf(
            when {
                !session.isLoggedIn() -> Pantalla.LOGIN
                // A session not meant to outlive the app is wiped here, keeping only the biometric
                // preferences, so a restart lands on login.
                !session.isKeepSessionOpen() -> Pantalla.LOGIN.also { session.clearSessionKeepBiometricPrefs() }
                session.isBiometricEnabled() -> Pantalla.BIOMETRIA
                else -> Pantalla.ENTRAR
            }
        )
    }
    // Shared by the branch screen and every screen that returns to the menu.
    val irMenu = { pantalla = Pantalla.MENU }
    Surface(Modifier.fillMaxSize().safeDrawingPadding()) {
        when (pantalla) {
            Pantalla.LOGIN -> LoginScreen(session) { pantalla = Pantalla.ENTRAR }
            Pantalla.BIOMETRIA -> Hoja {
                Titulo("Desbloquea con tu huella o rostro")
                LaunchedEffect(Unit) {
                    // BiometricPrompt needs a FragmentActivity, so the hosting activity must be
                    // one.
                    val activity = context as FragmentActivity
                    // The callback's Boolean picks the next screen: true enters, false goes back
                    // to login.
                    val callback = BiometricCallback { pantalla = if (it) Pantalla.ENTRAR else Pantalla.LOGIN }
                    // PromptInfo.Builder.build() requires a negative button text when device
                    // credentials are not allowed.
                    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(
                        BiometricPrompt.PromptInfo.Builder().setTitle(context.getString(R.string.app_name))
                            .setNegativeButtonText("Usar contraseña").build()
                    )
                }
            }
            // Con sucursal guardada recarga sus tokens y abre su menú; si no, la pide.
            Pantalla.ENTRAR -> LaunchedEffect(Unit) {
                val branch = session.getSelectedBranch()
                // Without a saved branch, or when its tokens fail to load, the user picks a branch
                // again.
                pantalla = if (branch != null && cargarTokens(branch) == null) Pantalla.MENU else Pantalla.SUCURSAL
            }
            Pantalla.SUCURSAL -> SucursalScreen(session, irMenu)
            Pantalla.MENU -> Hoja {
                // Blank when no branch is saved.
                Titulo(session.getSelectedBranch()?.name.orEmpty())
                Boton("Cierre de caja") { pantalla = Pantalla.CIERRE }
                Boton("Lista de compras") { pantalla = Pantalla.COMPRAS }
                Boton("Consultas") { pantalla = Pantalla.CONSULTAS }
                // The current tokens stay in place until the next branch's tokens replace them.
                Boton("Cambiar sucursal") { pantalla = Pantalla.SUCURSAL }
                Boton("Cerrar sesión") {
                    session.clearSessionKeepBiometricPrefs()
                    // BranchTokensHolder is a process-wide object, so it is cleared apart from the
                    // session.
                    BranchTokensHolder.clear()
                    pantalla = Pantalla.LOGIN
                }
            }
            Pantalla.CIERRE -> CierreCajaScreen(session.getSelectedBranch()!!, irMenu)
            Pantalla.COMPRAS -> ListaComprasScreen(session.getSelectedBranch()!!, irMenu)
            // The label handed back by the menu is not used; its only option opens the report.
            Pantalla.CONSULTAS -> ConsultasScreen({ pantalla = Pantalla.REPORTE }, irMenu)
            // The report returns to the consultation menu, not to the main menu.
            Pantalla.REPORTE -> ReporteVentasScreen { pantalla = Pantalla.CONSULTAS }
        }
    }
}

/** Guarda en [BranchTokensHolder] los tokens de la sucursal; devuelve el error, o null. */
private suspend fun cargarTokens(branch: Branch): String? = intentar {
    val response = ApiClient.apiService.getTokens(branch.id)
    // A body is stored in BranchTokensHolder; a null body, as for a non-2xx reply, returns the
    // backend's error text instead.
    response.body()?.let { BranchTokensHolder.setTokens(it) } ?: return@intentar mensajeError(response)
    null
}

/** Login: guarda el usuario, sus sucursales y las dos preferencias de sesión. */
@Composable
private fun LoginScreen(session: SessionManager, onLogin: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var usuario by remember { mutableStateOf("") }
    var contrasena by remember { mutableStateOf("") }
    // Both checkboxes start from the saved preferences, so each tap flips what was chosen last
    // time.
    var mantener by remember { mutableStateOf(session.isKeepSessionOpen()) }
    var huella by remember { mutableStateOf(session.isBiometricEnabled()) }
    var error by remember { mutableStateOf<String?>(null) }
    Hoja {
        Titulo(context.getString(R.string.app_name))
        Campo("Usuario", usuario) { usuario = it }
        Campo("Contraseña", contrasena, oculto = true) { contrasena = it }
        Casilla("Mantener sesión abierta", mantener) { mantener = it }
        Casilla("Entrar con huella o rostro", huella) { huella = it }
        Boton("Iniciar sesión") {
            scope.launch {
                error = intentar {
                    // Only the user name is trimmed; the password is sent as typed.
                    val response = ApiClient.apiService.login(mapOf("username" to usuario.trim(), "password" to contrasena))
                    val body = response.body() ?: return@intentar mensajeError(response)
                    session.saveUser(body.user)
                    session.saveBranches(body.branches)
                    // The preferences are saved only after a successful login, so a failed attempt
                    // leaves the earlier choices stored.
                    session.setKeepSessionOpen(mantener)
                    session.setBiometricEnabled(huella)
                    null
                }
                // The sound plays on both outcomes; only success moves on.
                playSound(context, if (error == null) R.raw.login_success else R.raw.login_error)
                if (error == null) onLogin()
            }
        }
        error?.let { Aviso(it) }
    }
}

/** Sucursal elegida: se guarda y se piden sus tokens. */
@Composable
private fun SucursalScreen(session: SessionManager, onElegida: () -> Unit) {
    val scope = rememberCoroutineScope()
    var error by remember { mutableStateOf<String?>(null) }
    Hoja {
        Titulo("Elige sucursal")
        session.getBranches().forEach { branch ->
            Boton(branch.role?.let { "${branch.name} ($it)" } ?: branch.name) {
                scope.launch {
                    // The branch is saved before its tokens are requested, so a branch whose
                    // tokens fail stays saved; the next start tries it and falls back to this
                    // screen.
                    session.saveSelectedBranch(branch)
                    error = cargarTokens(branch)
                    if (error == null) onElegida()
                }
            }
        }
        error?.let { Aviso(it) }
    }
}
