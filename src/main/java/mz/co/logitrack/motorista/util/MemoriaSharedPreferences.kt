/*
 * Keeps preferences only in a ConcurrentHashMap for the lifetime of the process. Editors collect
 * changes in order and copy them into the map on commit or apply, where both the REMOVIDO sentinel
 * and null values delete a key. Getters return the default whenever the stored value is absent or
 * of another type, and change listeners are never called.
 */
package mz.co.logitrack.motorista.util

import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * Implementação em memória de android.content.SharedPreferences; nada é persistido.
 */
class MemoriaSharedPreferences : SharedPreferences {
    private val dados = ConcurrentHashMap<String, Any?>()

    companion object {
        // Its identity marks a pending remove, distinct from any stored value.
        private val REMOVIDO = Any()

        // Instância partilhada.
        val INSTANCIA: MemoriaSharedPreferences by lazy { MemoriaSharedPreferences() }
    }

    /**
     * Returns a snapshot copy, so later edits do not show through it.
     */
    override fun getAll(): MutableMap<String, *> = HashMap(dados)

    override fun getString(key: String, defValue: String?): String? =
        dados[key] as? String ?: defValue

    /**
     * The unchecked cast lets any stored Set through, and the caller receives a mutable copy
     * rather than the stored set.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        (dados[key] as? Set<String>)?.toMutableSet() ?: defValues

    override fun getInt(key: String, defValue: Int): Int = dados[key] as? Int ?: defValue

    /**
     * as? yields null on a type mismatch, so an Int stored under the key gives defValue here.
     */
    override fun getLong(key: String, defValue: Long): Long = dados[key] as? Long ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = dados[key] as? Float ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        dados[key] as? Boolean ?: defValue

    override fun contains(key: String): Boolean = dados.containsKey(key)

    override fun edit(): SharedPreferences.Editor = Editor()

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
    ) = Unit

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
    ) = Unit

    private inner class Editor : SharedPreferences.Editor {
        /**
         * Changes are applied in insertion order; a later put to the same key replaces the earlier
         * pending one.
         */
        private val alteracoes = LinkedHashMap<String, Any?>()

        override fun putString(key: String?, value: String?): SharedPreferences.Editor =
            aplicar(key, value)

        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?,
        ): SharedPreferences.Editor = aplicar(key, values?.toSet())

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor =
            aplicar(key, value)

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor =
            aplicar(key, value)

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor =
            aplicar(key, value)

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor =
            aplicar(key, value)

        override fun remove(key: String?): SharedPreferences.Editor = aplicar(key, REMOVIDO)

        /**
         * Empties the stored data at once and drops the changes pending in this editor; puts made
         * after clear still apply on commit.
         */
        override fun clear(): SharedPreferences.Editor {
            alteracoes.clear()
            dados.clear()
            return this
        }

        override fun commit(): Boolean {
            aplicarAlteracoes()
            return true
        }

        override fun apply() = aplicarAlteracoes()

        private fun aplicar(chave: String?, valor: Any?): SharedPreferences.Editor {
            // A null key is ignored.
            if (chave != null) alteracoes[chave] = valor
            return this
        }

        private fun aplicarAlteracoes() {
            for ((chave, valor) in alteracoes) {
                when {
                    valor === REMOVIDO -> dados.remove(chave)
                    // ConcurrentHashMap cannot hold null values, so a null put removes the key
                    // instead.
                    valor != null -> dados[chave] = valor
                    else -> dados.remove(chave)
                }
            }
            // Cleared so that a reused editor does not replay the same changes.
            alteracoes.clear()
        }
    }
}
