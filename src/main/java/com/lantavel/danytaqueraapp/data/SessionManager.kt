/*
 * Keeps the signed-in user, their branch list, the selected branch and two flags (keep session
 * open, biometric) in a private SharedPreferences file. Writes use apply(), which saves to disk in
 * the background, while reads see the new values at once. A user or selected branch counts as
 * absent while its stored id is -1. getBranches parses the single string that saveBranches writes.
 * clearSession wipes everything, while clearSessionKeepBiometricPrefs keeps both flags.
 */
package com.lantavel.danytaqueraapp.data

import android.content.Context
import android.content.SharedPreferences
import com.lantavel.danytaqueraapp.data.models.Branch
import com.lantavel.danytaqueraapp.data.models.User

/** Sesión persistida del usuario y sus sucursales. */
class SessionManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("DanyTaqueriaSession", Context.MODE_PRIVATE)

    private val keyKeepSessionOpen = "keep_session_open"
    private val keyBiometricEnabled = "biometric_enabled"

    /** Si la sesión debe mantenerse abierta. */
    fun isKeepSessionOpen(): Boolean =
        prefs.getBoolean(keyKeepSessionOpen, true)

    fun setKeepSessionOpen(keep: Boolean) {
        prefs.edit().putBoolean(keyKeepSessionOpen, keep).apply()
    }

    /** Si está activo el acceso por huella/rostro para la sesión. */
    fun isBiometricEnabled(): Boolean =
        prefs.getBoolean(keyBiometricEnabled, false)

    fun setBiometricEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(keyBiometricEnabled, enabled).apply()
    }

    fun saveUser(user: User) {
        prefs.edit().apply {
            putInt("user_id", user.id)
            putString("username", user.username)
            // A null full_name is stored as "", so getUser returns "" rather than null after
            // saving.
            putString("full_name", user.full_name ?: "")
            apply()
        }
    }

    fun getUser(): User? {
        val id = prefs.getInt("user_id", -1)
        // The -1 default means no user_id was ever saved or it was removed; isLoggedIn uses the
        // same check.
        if (id == -1) return null
        return User(
            id = id,
            username = prefs.getString("username", "") ?: "",
            full_name = prefs.getString("full_name", null)
        )
    }

    fun saveBranches(branches: List<Branch>) {
        // Guarda sucursales en formato simple: id,nombre,role separado por |
        val serialized = branches.joinToString("|") { b ->
            "${b.id},${b.name},${b.role ?: ""}"
        }
        // Entries are joined by "|" and fields by ","; a null role becomes an empty last field.
        prefs.edit().putString("branches", serialized).apply()
    }

    fun getBranches(): List<Branch> {
        val raw = prefs.getString("branches", "") ?: return emptyList()
        if (raw.isEmpty()) return emptyList()
        return raw.split("|").mapNotNull { entry ->
            val parts = entry.split(",")
            // Entries with fewer than three fields, or a non-numeric id, are dropped instead of
            // failing.
            if (parts.size >= 3) {
                val id = parts[0].toIntOrNull() ?: return@mapNotNull null
                Branch(
                    id = id,
                    name = parts.subList(1, parts.lastIndex).joinToString(","),
                    role = parts.last().takeIf { it.isNotEmpty() }
                )
            } else null
        }
    }

    fun saveSelectedBranch(branch: Branch) {
        prefs.edit().apply {
            putInt("selected_branch_id", branch.id)
            putString("selected_branch_name", branch.name)
            // A null role is stored as "", so getSelectedBranch returns "" here, not null.
            putString("selected_branch_role", branch.role ?: "")
            apply()
        }
    }

    fun getSelectedBranch(): Branch? {
        val id = prefs.getInt("selected_branch_id", -1)
        if (id == -1) return null
        return Branch(
            id = id,
            name = prefs.getString("selected_branch_name", "") ?: "",
            role = prefs.getString("selected_branch_role", null)
        )
    }

    fun clearSession() {
        // This also removes both flags, so they go back to their defaults: keep session open true,
        // biometric false.
        prefs.edit().clear().apply()
    }

    /** Limpia datos de sesión pero mantiene las preferencias de sesión abierta y huella. */
    fun clearSessionKeepBiometricPrefs() {
        prefs.edit()
            .remove("user_id")
            .remove("username")
            .remove("full_name")
            .remove("branches")
            .remove("selected_branch_id")
            .remove("selected_branch_name")
            .remove("selected_branch_role")
            .apply()
    }

    fun isLoggedIn(): Boolean = prefs.getInt("user_id", -1) != -1
}
