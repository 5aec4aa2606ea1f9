/*
 * Drives the app through MainActivity under Robolectric against StandIn, whose url both API
 * clients use. Helpers wait up to ten seconds for a text, tap it, or replace a field's text by its
 * label. entrar logs in and picks a branch, and reiniciar recreates the activity to replay the
 * first-screen choice. Each test covers one flow end to end and checks both the screen and what
 * StandIn recorded.
 */
package com.lantavel.danytaqueraapp

import androidx.biometric.BiometricFragment
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.google.gson.JsonParser
import com.lantavel.danytaqueraapp.data.BranchTokensHolder
import com.lantavel.danytaqueraapp.data.SessionManager
import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.loyverse.LoyverseClient
import com.lantavel.danytaqueraapp.stubs.StandIn
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Arranca el stand-in de stubs/ y apunta a él los clientes de la app. */
fun iniciarStandIn() = StandIn().also {
    // The setters rebuild both clients, so later calls go to StandIn; Loyverse calls use its
    // loyverse/ path.
    ApiClient.baseUrl = it.url
    LoyverseClient.baseUrl = it.url + "loyverse/"
}

/** Los trabajos de la app desde MainActivity, contra el stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Initialised when the test instance is built, before the rule starts MainActivity, so the
     * first screen already talks to StandIn.
     */
    private val standIn = iniciarStandIn()

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val rango = arrayOf("Fecha inicial" to "01/12/2026 16:00", "Fecha final" to "02/12/2026 05:00")

    @After
    fun cerrar() {
        standIn.close()
        // BranchTokensHolder is process-wide, so its tokens would otherwise carry into the next
        // test.
        BranchTokensHolder.clear()
    }

    private fun esperar(texto: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(texto).fetchSemanticsNodes().isNotEmpty() }

    private fun tocar(texto: String) {
        esperar(texto)
        compose.onNodeWithText(texto).performClick()
    }

    /**
     * Finds each field by its label text and replaces its whole content.
     */
    private fun escribir(vararg campos: Pair<String, String>) =
        campos.forEach { (campo, texto) -> compose.onNodeWithText(campo).performTextReplacement(texto) }

    private fun entrar(sucursal: String = "Centro (gerente)") {
        escribir("Usuario" to "dany", "Contraseña" to "taquero1")
        tocar("Iniciar sesión")
        tocar(sucursal)
    }

    /**
     * Waits for the menu first, so login and branch choice are saved before the activity is
     * recreated.
     */
    private fun reiniciar(pantalla: String) {
        esperar("Cerrar sesión")
        compose.activityRule.scenario.recreate()
        esperar(pantalla)
    }

    @Test
    fun loginYSucursalesConSusTokens() {
        // A wrong password shows the backend's error. Sur then fails for lack of tokens and the
        // branch list stays, so Norte can be picked.
        escribir("Usuario" to "dany", "Contraseña" to "mala")
        tocar("Iniciar sesión")
        esperar("Usuario o contraseña incorrectos")
        entrar("Sur (cajero)")
        esperar("La sucursal no tiene tokens")
        tocar("Norte")
        tocar("Cambiar sucursal")
        // Cambiar sucursal keeps the last branch's tokens until another branch loads.
        assertEquals("lv-norte-2c8d", BranchTokensHolder.getLv())
        tocar("Centro (gerente)")
        esperar("Cerrar sesión")
        assertEquals("lv-centro-7f3a", BranchTokensHolder.getLv())
    }

    @Test
    fun sesionGuardadaDecideElInicioYCerrarSesionLaLimpia() {
        entrar()
        // Clearing the tokens before recreating shows that ENTRAR reloads them for the saved
        // branch.
        BranchTokensHolder.clear()
        reiniciar("Cerrar sesión")
        assertEquals("lv-centro-7f3a", BranchTokensHolder.getLv())
        tocar("Cerrar sesión")
        esperar("Iniciar sesión")
        assertNull(BranchTokensHolder.getTokens())
        // The checkbox starts from the saved preference, so this tap flips "keep session open" and
        // the next restart lands on login with the session cleared.
        tocar("Mantener sesión abierta")
        entrar()
        reiniciar("Iniciar sesión")
        assertFalse(SessionManager(compose.activity).isLoggedIn())
        // Flipping it back and turning biometrics on makes the restart open the biometric prompt.
        tocar("Mantener sesión abierta")
        tocar("Entrar con huella o rostro")
        entrar()
        reiniciar("Desbloquea con tu huella o rostro")
        assertTrue(compose.activity.supportFragmentManager.fragments.any { it is BiometricFragment })
    }

    @Test
    fun cierreDesdeRecibosGuardadoRepetidoRechazadoYCorte() {
        // One cash receipt inside the tested range, appended 250 times to the Centro branch's
        // receipts.
        val recibo = JsonParser.parseString("""{"created_at": "2026-12-01T22:30:00Z", "payments": [{"name": "CASH", "money_amount": 1}]}""")
        repeat(250) { standIn.datos["recibos"].asJsonObject["lv-centro-7f3a"].asJsonArray.add(recibo) }
        entrar()
        // Two passes of the same close. The first saves and adds Didi app 200 to the Didi total,
        // so the second starts at 1050 and is rejected for the repeated date.
        listOf("$850.00", "$1050.00").forEachIndexed { vez, didi ->
            tocar("Cierre de caja")
            esperar("Didi desde el último corte: $didi")
            tocar("Obtener datos")
            // An unreadable start date makes the fetch report "Error: null" and leaves the dialog
            // open for a second try.
            escribir("Fecha inicial" to "ayer")
            tocar("Obtener")
            esperar("Error: null")
            escribir(*rango)
            tocar("Obtener")
            esperar("Fecha de cierre: 01/12/2026 16:00")
            esperar("720.50")
            esperar("300.00")
            // With Total comandado 720.50 and Tarjetas 300.00 from Loyverse, these amounts give
            // the totals checked below.
            escribir("Caja inicial" to "1000", "Gastos" to "150.5", "Didi efectivo" to "60", "Didi app" to "200", "Uber app" to "120")
            tocar("Guardar")
            if (vez == 0) {
                esperar("Venta total: $1400.50")
                esperar("Efectivo con caja: $1630.00")
                esperar("Efectivo final: $630.00")
                tocar("Volver al menú")
            }
        }
        // waitForIdle lets the save's coroutine run before the latest toast is read.
        compose.waitUntil(10_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Ya hay un cierre de la sucursal con fecha 01/12/2026 16:00", ShadowToast.getTextOfLatestToast())
        val cierre = standIn.cierres.single()
        // Only the first close is stored: didi_total_actual is 850 + 200, and uber_total_actual
        // 540 is the Uber total shown plus Uber app 120.
        assertEquals(listOf(720.5, 1050.0, 540.0), listOf("total_comandado", "didi_total_actual", "uber_total_actual").map { cierre[it].asDouble })
        // Resetting Didi zeroes only its total; Uber keeps 540.
        tocar("Reiniciar corte Didi")
        esperar("Didi desde el último corte: $0.00")
        esperar("Uber desde el último corte: $540.00")
    }

    @Test
    fun listaDeComprasPorSeccion() {
        entrar()
        tocar("Lista de compras")
        tocar("Carnes")
        escribir("Pastor (kg)" to "10")
        // Chorizo is a yes/no question, so tapping its row marks it "Sí"; the unanswered Limón is
        // later sent as "No".
        tocar("Chorizo")
        tocar("Enviar")
        tocar("Verdura")
        escribir("Cebolla (kg)" to "3")
        tocar("Enviar")
        esperar("Lista de Verdura enviada (#2)")
        // Each stored list is read as branch id, section and message, with one line per answered
        // question.
        assertEquals(
            listOf("1 Carnes Pastor: 10 kg\nChorizo: Sí", "1 Verdura Cebolla: 3 kg\nLimón: No"),
            standIn.listas.map { "${it["branch_id"]} ${it["seccion"].asString} ${it["mensaje"].asString}" }
        )
    }

    @Test
    fun reporteDeVentasDelRango() {
        entrar()
        tocar("Consultas")
        tocar("Reporte de ventas")
        escribir(*rango)
        tocar("Consultar")
        esperar("Total ventas: $780.50")
        // The item quantity is a Double, so 18 prints as 18.0.
        esperar("Taco de pastor · 18.0 · $450.00")
        esperar("Taco de pastor - 18")
        esperar("Transferencia: $80.00")
    }
}

/** Arranque bajo Robolectric contra el stand-in (no es una prueba): `mvn -B test -Dtest=Arranque`. */
@RunWith(RobolectricTestRunner::class)
class Arranque {
    private val standIn = iniciarStandIn()

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun arrancar() {
        // Prints the semantics tree of the first screen.
        println(compose.onRoot().printToString())
        standIn.close()
    }
}
