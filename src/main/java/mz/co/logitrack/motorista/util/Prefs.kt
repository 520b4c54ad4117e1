/*
 * Keeps the driver's login state, an offline copy of the last online login, a local password hash,
 * the API base and per-user JSON caches, all in one SharedPreferences store. That store is chosen
 * lazily: an encrypted file when the Keystore works, otherwise the in-memory
 * MemoriaSharedPreferences.INSTANCIA. guardarSessao writes the current and offline session keys in
 * one edit, and restaurarSessaoOffline later copies the offline keys back. limparSessao drops the
 * current session and the prefixed caches but keeps the offline copy, the credential hash and the
 * base. Cache, draft and read-notification keys embed userId at call time, so userId must be set
 * before they are read or written.
 */
package mz.co.logitrack.motorista.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import mz.co.logitrack.motorista.data.dto.DashboardDto
import mz.co.logitrack.motorista.data.dto.NotificacaoDto
import mz.co.logitrack.motorista.data.dto.ReferenciasDto

/**
 * Persistência local de sessão e dados.
 *
 * O token JWT e a base URL ficam num `EncryptedSharedPreferences` (chave AES-256
 * guardada no Android Keystore), em vez do SharedPreferences em claro.
 * A sessão, o cache e os rascunhos mantêm-se entre reinícios
 * enquanto o motorista não faz logout.
 */
class Prefs(context: Context) {

    /**
     * Holding the application context means a Prefs instance does not keep the Activity or Service
     * it was built from alive.
     */
    private val appContext = context.applicationContext
    private val gson = Gson()

    /**
     * Because the delegate is lazy, the first access (in init) decides the backing store, and that
     * choice is cached for the life of this instance. Any Throwable from building the master key
     * or opening the file routes every later read and write to the in-memory instance.
     */
    private val prefs: SharedPreferences by lazy {
        try {
            val masterKey = MasterKey.Builder(appContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            // AES256_SIV encrypts preference names deterministically, so lookups by the same name
            // still match. AES256_GCM encrypts the values.
            EncryptedSharedPreferences.create(
                appContext,
                "logitrack_secure",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Throwable) {
            // Keystore indisponível: cai para memória, a sessão fica só durante esta execução.
            Log.w("LogitrackPrefs", "Keystore indisponível; sessão apenas em memória.", e)
            MemoriaSharedPreferences.INSTANCIA
        }
    }

    /**
     * This runs on construction and forces the lazy store to open. The stored base has trailing
     * slashes trimmed before the comparison, so a listed local address ending in "/" also counts
     * as old. The default is written as is; normalizarBase is applied only when apiBase is read.
     */
    init {
        // Sem base guardada ou com um antigo endereço local: grava a base padrão.
        val guardada = prefs.getString(CHAVE_BASE, null)?.trimEnd('/')
        val valoresAntigosLocais = setOf(
            "http://10.110.110.107:8080",
            "http://10.0.2.2:8080",
            "http://localhost:8080"
        )

        if (guardada.isNullOrBlank() || valoresAntigosLocais.contains(guardada)) {
            prefs.edit().putString(CHAVE_BASE, BASE_PADRAO).apply()
        }
    }

    /**
     * Current session token. Setting null removes the key, because SharedPreferences treats
     * putString(key, null) as a removal.
     */
    var token: String?
        get() = prefs.getString(CHAVE_TOKEN, null)
        set(value) = prefs.edit().putString(CHAVE_TOKEN, value).apply()

    /** Instante (epoch millis) de expiração do JWT online; 0 = desconhecido. */
    var tokenExpiraEm: Long
        get() = prefs.getLong(CHAVE_TOKEN_EXP, 0L)
        set(value) = prefs.edit().putLong(CHAVE_TOKEN_EXP, value).apply()

    /**
     * Defaults to 0 when no user is stored. This value is also the namespace suffix for the cache,
     * draft and notification keys.
     */
    var userId: Long
        get() = prefs.getLong(CHAVE_USER_ID, 0L)
        set(value) = prefs.edit().putLong(CHAVE_USER_ID, value).apply()

    var userName: String?
        get() = prefs.getString(CHAVE_USER_NAME, null)
        set(value) = prefs.edit().putString(CHAVE_USER_NAME, value).apply()

    var userEmail: String?
        get() = prefs.getString(CHAVE_USER_EMAIL, null)
        set(value) = prefs.edit().putString(CHAVE_USER_EMAIL, value).apply()

    /** Hash (salt + derivação) da última palavra-passe válida para permitir login offline. */
    var credencialHash: String?
        get() = prefs.getString(CHAVE_OFFLINE_PASS_HASH, null)
        set(value) = prefs.edit().putString(CHAVE_OFFLINE_PASS_HASH, value).apply()

    /** Último email com sessão iniciada. */
    var emailRecordado: String?
        get() = prefs.getString(CHAVE_EMAIL_RECORDADO, null)
        set(value) = prefs.edit().putString(CHAVE_EMAIL_RECORDADO, value).apply()

    // --------------------------------------------------------------------
    // Cópia da última sessão online, usada para trabalhar sem rede.
    // --------------------------------------------------------------------

    private var tokenOffline: String?
        get() = prefs.getString(CHAVE_TOKEN_OFFLINE, null)
        set(value) = prefs.edit().putString(CHAVE_TOKEN_OFFLINE, value).apply()

    /**
     * This and the other offline fields below are written only by guardarSessao, under their keys,
     * and read only by sessaoOfflineValida and restaurarSessaoOffline.
     */
    private var tokenOfflineExpiraEm: Long
        get() = prefs.getLong(CHAVE_TOKEN_OFFLINE_EXP, 0L)
        set(value) = prefs.edit().putLong(CHAVE_TOKEN_OFFLINE_EXP, value).apply()

    private var offlineUserId: Long
        get() = prefs.getLong(CHAVE_OFFLINE_USER_ID, 0L)
        set(value) = prefs.edit().putLong(CHAVE_OFFLINE_USER_ID, value).apply()

    private var offlineUserName: String?
        get() = prefs.getString(CHAVE_OFFLINE_USER_NAME, null)
        set(value) = prefs.edit().putString(CHAVE_OFFLINE_USER_NAME, value).apply()

    private var offlineUserEmail: String?
        get() = prefs.getString(CHAVE_OFFLINE_USER_EMAIL, null)
        set(value) = prefs.edit().putString(CHAVE_OFFLINE_USER_EMAIL, value).apply()

    /** Instante (millis) da última sincronização com o servidor. */
    var ultimaSync: Long
        get() = prefs.getLong(CHAVE_LAST_SYNC, 0L)
        set(value) = prefs.edit().putLong(CHAVE_LAST_SYNC, value).apply()

    /** Indica que o JWT da sessão atual expirou. */
    var sessionExpired: Boolean
        get() = prefs.getBoolean(CHAVE_SESSION_EXPIRED, false)
        set(value) = prefs.edit().putBoolean(CHAVE_SESSION_EXPIRED, value).apply()

    // --------------------------------------------------------------------
    // Base URL editável.
    // --------------------------------------------------------------------

    var apiBase: String
        get() = normalizarBase(prefs.getString(CHAVE_BASE, BASE_PADRAO) ?: BASE_PADRAO)
        set(value) { prefs.edit().putString(CHAVE_BASE, normalizarBase(value)).apply() }

    val apiRoot: String
        get() = "${apiBase.trimEnd('/')}/api/v1/"

    /**
     * A single editor means the current and offline copies change together. apply updates memory
     * at once and writes to disk asynchronously. The expired flag is cleared, and the email is
     * remembered for the login form.
     */
    fun guardarSessao(token: String, expiraEm: Long, id: Long, nome: String, email: String) {
        prefs.edit()
            .putString(CHAVE_TOKEN, token)
            .putLong(CHAVE_TOKEN_EXP, expiraEm)
            .putLong(CHAVE_USER_ID, id)
            .putString(CHAVE_USER_NAME, nome)
            .putString(CHAVE_USER_EMAIL, email)
            .putBoolean(CHAVE_SESSION_EXPIRED, false)
            // o último login bem-sucedido também fica como sessão offline
            .putString(CHAVE_TOKEN_OFFLINE, token)
            .putLong(CHAVE_TOKEN_OFFLINE_EXP, expiraEm)
            .putLong(CHAVE_OFFLINE_USER_ID, id)
            .putString(CHAVE_OFFLINE_USER_NAME, nome)
            .putString(CHAVE_OFFLINE_USER_EMAIL, email)
            .putString(CHAVE_EMAIL_RECORDADO, email)
            .apply()
    }

    /**
     * Only tells whether some hash is stored. It does not check which email it belongs to.
     */
    fun credencialGuardada(): Boolean = !credencialHash.isNullOrBlank()

    /** A sessão local só existe se houver um último login online no mesmo aparelho. */
    fun sessaoOfflineValida(): Boolean =
        !tokenOffline.isNullOrBlank() &&
            (tokenOfflineExpiraEm <= 0L || tokenOfflineExpiraEm > System.currentTimeMillis() + 30_000L)

    /**
     * Repõe a última sessão online a partir da cópia offline.
     * Se o token tiver expirado, a sessão fica marcada como expirada.
     */
    fun restaurarSessaoOffline(): Boolean {
        // The restore needs both an offline token and a positive user id. Otherwise nothing is
        // written and false is returned.
        val token = tokenOffline ?: return false
        if (offlineUserId <= 0L) return false
        // Uses the same 30-second margin as sessaoOfflineValida. Example: an expiry at now + 20
        // 000 ms is treated as expired. The session is still restored and the method still returns
        // true, so the caller must read sessionExpired to tell the two cases apart.
        val expiradoLocal = tokenOfflineExpiraEm > 0L && tokenOfflineExpiraEm <= System.currentTimeMillis() + 30_000L
        prefs.edit()
            .putString(CHAVE_TOKEN, token)
            .putLong(CHAVE_TOKEN_EXP, tokenOfflineExpiraEm)
            .putLong(CHAVE_USER_ID, offlineUserId)
            .putString(CHAVE_USER_NAME, offlineUserName)
            .putString(CHAVE_USER_EMAIL, offlineUserEmail)
            .putBoolean(CHAVE_SESSION_EXPIRED, expiradoLocal)
            .apply()
        return true
    }

    /** Guarda um hash local PBKDF2 com salt aleatório. */
    fun guardarCredencial(email: String, senha: String) {
        // Each call draws a new random salt, so hashing the same email and password twice gives
        // different strings.
        credencialHash = hashCredencial(email, senha)
    }

    /**
     * Compatível com o formato anterior SHA-256 e migra automaticamente para PBKDF2.
     */
    fun credencialValida(email: String, senha: String): Boolean {
        val guardado = credencialHash ?: return false
        // Values carrying PBKDF2_PREFIX are checked by re-deriving with the stored salt and
        // iteration count. Any other value is compared against the legacy digest.
        val ok = if (guardado.startsWith(PBKDF2_PREFIX)) {
            verificarCredencial(guardado, email, senha)
        } else {
            MessageDigest.isEqual(guardado.toByteArray(), hashSha256(email, senha).toByteArray())
        }
        // After a legacy match, the credential is rewritten in the salted PBKDF2 form, so the next
        // check takes the first branch.
        if (ok && !guardado.startsWith(PBKDF2_PREFIX)) guardarCredencial(email, senha)
        return ok
    }

    /**
     * Unlike the offline check, there is no 30-second margin here. An expiry of 0 or less means
     * unknown and counts as valid.
     */
    fun sessaoValida(): Boolean =
        !token.isNullOrBlank() && (tokenExpiraEm <= 0L || tokenExpiraEm > System.currentTimeMillis())

    // --------------------------------------------------------------------
    // Cache local com namespace por utilizador.
    // --------------------------------------------------------------------

    private fun chaveCache(nome: String) = "${nome}_$userId"

    /**
     * The key becomes "cache_dashboard_<userId>", for example "cache_dashboard_7". Passing null
     * removes the entry through putJson.
     */
    fun guardarDashboard(dto: DashboardDto?) = putJson(chaveCache(CHAVE_DASHBOARD), dto)
    fun lerDashboard(): DashboardDto? = readJson(chaveCache(CHAVE_DASHBOARD), DashboardDto::class.java)

    fun guardarReferencias(dto: ReferenciasDto?) = putJson(chaveCache(CHAVE_REFERENCIAS), dto)
    fun lerReferencias(): ReferenciasDto? = readJson(chaveCache(CHAVE_REFERENCIAS), ReferenciasDto::class.java)

    /**
     * Stores the detail as a raw JSON string under "cache_detalhe_<userId>_<id>". A null value
     * removes it.
     */
    fun guardarDetalhe(id: Long, json: String?) =
        prefs.edit().putString(chaveDetalhe(id), json).apply()

    fun lerDetalhe(id: Long): String? = prefs.getString(chaveDetalhe(id), null)

    // --------------------------------------------------------------------
    // Sino de notificações: cache + estado local de "lida".
    // --------------------------------------------------------------------

    fun guardarNotificacoes(dto: List<NotificacaoDto>?) = putJson(chaveNotificacoes(userId), dto)

    /**
     * The list type is built with TypeToken because List<NotificacaoDto> loses its element type at
     * runtime. A missing entry, malformed JSON or a JSON null all yield an empty list.
     */
    fun lerNotificacoes(): List<NotificacaoDto> {
        val raw = prefs.getString(chaveNotificacoes(userId), null) ?: return emptyList()
        return try {
            val tipo = TypeToken.getParameterized(List::class.java, NotificacaoDto::class.java).type
            gson.fromJson<List<NotificacaoDto>>(raw, tipo) ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Read ids are kept as one newline-joined string. Blank lines are dropped, so an id that
     * contains a newline would come back split.
     */
    fun notificacoesLidas(): Set<String> =
        (prefs.getString(chaveNotifLidas(userId), null) ?: "")
            .split('\n').filter { it.isNotBlank() }.toSet()

    fun marcarNotificacaoLida(id: String) = marcarNotificacoesLidas(listOf(id))

    /**
     * An empty input returns early and skips the write.
     */
    fun marcarNotificacoesLidas(ids: Collection<String>) {
        if (ids.isEmpty()) return
        // LinkedHashSet keeps the old ids first, in stored order, and appends only the new ones.
        // An id that is already present keeps its old position.
        val actuais = LinkedHashSet<String>().apply {
            addAll(notificacoesLidas())
            addAll(ids)
        }
        // takeLast keeps the newest MAX_NOTIF_LIDAS ids. Example: with 300 stored and 2 new ones
        // added, the 2 oldest are dropped.
        prefs.edit().putString(chaveNotifLidas(userId), actuais.toList().takeLast(MAX_NOTIF_LIDAS).joinToString("\n")).apply()
    }

    private fun chaveNotificacoes(id: Long) = "${CHAVE_NOTIFICACOES}_$id"
    private fun chaveNotifLidas(id: Long) = "${CHAVE_NOTIF_LIDAS}_$id"

    private fun chaveDetalhe(id: Long) = "${CHAVE_DETALHE}_${userId}_$id"

    /**
     * A null value writes null, which removes the key instead of storing the JSON text "null".
     */
    private fun putJson(chave: String, valor: Any?) =
        prefs.edit().putString(chave, if (valor == null) null else gson.toJson(valor)).apply()

    /**
     * Returns null both when the key is missing and when Gson throws on malformed or mismatched
     * JSON.
     */
    private fun <T> readJson(chave: String, tipo: Class<T>): T? {
        val raw = prefs.getString(chave, null) ?: return null
        return try {
            gson.fromJson(raw, tipo)
        } catch (_: Exception) {
            null
        }
    }

    /** Logout normal: remove token, dados da sessão, caches e rascunhos; mantém base URL configurada. */
    fun limparSessao() {
        // The offline session keys, the credential hash, the remembered email and the API base are
        // left in place. This lets offline login and restore still work after a logout.
        val chavesDaSessao = setOf(
            CHAVE_TOKEN,
            CHAVE_TOKEN_EXP,
            CHAVE_USER_ID,
            CHAVE_USER_NAME,
            CHAVE_USER_EMAIL,
            CHAVE_SESSION_EXPIRED,
            CHAVE_LAST_SYNC
        )

        val editor = prefs.edit()
        // Filtering a snapshot of all keys first and removing them afterwards avoids editing while
        // iterating. The "cache_" prefix covers the dashboard, reference, detail and notification
        // caches.
        val chavesAfetadas = prefs.all.keys.filter {
            it in chavesDaSessao ||
                it.startsWith("cache_") ||
                it.startsWith("${CHAVE_NOTIF_LIDAS}_") ||
                it.startsWith("rascunho_")
        }
        chavesAfetadas.forEach(editor::remove)
        editor.apply()
    }

    /** Reset local completo. */
    fun limparTudo() {
        // Removes every key, including the base and the offline copy. In this instance apiBase
        // then falls back to BASE_PADRAO, and a new Prefs writes the default again in init.
        prefs.edit().clear().apply()
    }

    // --------------------------------------------------------------------
    // Rascunho do formulário novo, por utilizador.
    // --------------------------------------------------------------------

    fun guardarRascunhoNovo(json: String?) =
        prefs.edit().putString("rascunho_novo_$userId", json).apply()

    /**
     * The draft key depends on the current userId, so after a user switch another user's draft is
     * not returned.
     */
    fun lerRascunhoNovo(): String? =
        prefs.getString("rascunho_novo_$userId", null)

    /**
     * These strings are the persisted key names. Renaming one leaves the data already stored under
     * the old name unreachable.
     */
    companion object {
        private const val CHAVE_BASE = "api_base"
        private const val CHAVE_TOKEN = "token"
        private const val CHAVE_TOKEN_EXP = "token_expira_em"
        private const val CHAVE_TOKEN_OFFLINE = "token_offline"
        private const val CHAVE_TOKEN_OFFLINE_EXP = "token_offline_expira_em"
        private const val CHAVE_OFFLINE_USER_ID = "offline_user_id"
        private const val CHAVE_OFFLINE_USER_NAME = "offline_user_name"
        private const val CHAVE_OFFLINE_USER_EMAIL = "offline_user_email"
        private const val CHAVE_USER_ID = "user_id"
        private const val CHAVE_USER_NAME = "user_name"
        private const val CHAVE_USER_EMAIL = "user_email"
        private const val CHAVE_OFFLINE_PASS_HASH = "credencial_hash"
        private const val CHAVE_EMAIL_RECORDADO = "email_recordado"
        private const val CHAVE_LAST_SYNC = "ultima_sync"
        private const val CHAVE_SESSION_EXPIRED = "session_expired"

        private const val PBKDF2_PREFIX = ""
        // The iteration count is written into every new hash, so changing it does not break checks
        // of hashes stored earlier.
        private const val ITERACOES_PBKDF2 = 120_000
        private const val MAX_NOTIF_LIDAS = 300

        private const val CHAVE_DASHBOARD = "cache_dashboard"
        private const val CHAVE_REFERENCIAS = "cache_referencias"
        private const val CHAVE_DETALHE = "cache_detalhe"
        private const val CHAVE_NOTIFICACOES = "cache_notificacoes"
        private const val CHAVE_NOTIF_LIDAS = "notif_lidas"

        // Used when no base is stored, when a blank base is normalized, and when the getter finds
        // nothing.
        val BASE_PADRAO: String = "https://servidor.example"

        /**
         * Garante uma base HTTPS, sem sufixo /api ou /api/v1 nem barra final.
         */
        fun normalizarBase(valor: String): String {
            var base = valor.trim()
            if (base.isEmpty()) return BASE_PADRAO

            if (base.startsWith("http://")) {
                base = "https://" + base.removePrefix("http://")
            } else if (!base.startsWith("https://")) {
                base = "https://$base"
            }

            base = base.trimEnd('/')
            // Each suffix is removed at most once, in this order. So "…/api/api/v1" becomes
            // "…/api" and then the bare host.
            if (base.endsWith("/api/v1")) base = base.removeSuffix("/api/v1")
            if (base.endsWith("/api")) base = base.removeSuffix("/api")

            return base.trimEnd('/')
        }

        /** Guarda salt + derivação PBKDF2 (não é cifragem reversível). */
        fun hashCredencial(email: String, senha: String): String {
            // A 16-byte salt from SecureRandom makes the derived key differ for each stored hash.
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val chave = derivarChave(email, senha, salt, ITERACOES_PBKDF2)
            // The stored format is "prefix:iterations:base64salt:base64key". NO_WRAP keeps the
            // Base64 text on one line, and the Base64 alphabet has no ':', so splitting on ':'
            // later recovers the four parts.
            return listOf(
                PBKDF2_PREFIX,
                ITERACOES_PBKDF2.toString(),
                Base64.encodeToString(salt, Base64.NO_WRAP),
                Base64.encodeToString(chave, Base64.NO_WRAP)
            ).joinToString(":")
        }

        private fun verificarCredencial(guardado: String, email: String, senha: String): Boolean {
            val partes = guardado.split(":")
            // Any value that does not split into exactly four parts, or whose first part differs
            // from the prefix, is rejected without deriving.
            if (partes.size != 4 || partes[0] != PBKDF2_PREFIX) return false
            return try {
                // A non-numeric iteration count or bad Base64 throws, and the catch below turns
                // that into false.
                val iteracoes = partes[1].toInt()
                val salt = Base64.decode(partes[2], Base64.DEFAULT)
                val esperado = Base64.decode(partes[3], Base64.DEFAULT)
                val calculado = derivarChave(email, senha, salt, iteracoes)
                // isEqual compares all the bytes instead of stopping at the first difference, and
                // returns false when the lengths differ.
                MessageDigest.isEqual(calculado, esperado)
            } catch (_: Exception) {
                false
            }
        }

        /** PBKDF2-HMAC-SHA256 com as APIs standard de Mac. */
        internal fun derivarChave(
            email: String,
            senha: String,
            salt: ByteArray,
            iteracoes: Int
        ): ByteArray {
            val emailNorm = email.trim().lowercase(Locale.ROOT)
            val entrada = "$emailNorm:$senha".toByteArray()
            val resultado = ByteArray(32) // 256 bits

            val mac = Mac.getInstance("HmacSHA256")
            // The normalized "email:password" bytes act as the HMAC key, as the password does in
            // PBKDF2.
            mac.init(SecretKeySpec(entrada, "HmacSHA256"))
            mac.update(salt)
            // PBKDF2 computes the first block's first value as HMAC(salt followed by the
            // big-endian int 1). Only one block is needed, because HMAC-SHA256 already outputs 32
            // bytes.
            mac.update(byteArrayOf(0, 0, 0, 1)) // bloco 1 do PBKDF2

            // doFinal resets the Mac but keeps its key, so each loop pass computes the next value
            // as HMAC of the previous one. T accumulates the XOR of every value.
            var U = mac.doFinal()
            val T = U.copyOf()

            // With an iteration count of 1 or less, the loop does not run and the result is the
            // first HMAC value alone.
            for (i in 2..iteracoes) {
                mac.update(U)
                U = mac.doFinal()
                for (j in T.indices) {
                    T[j] = (T[j].toInt() xor U[j].toInt()).toByte()
                }
            }

            T.copyInto(resultado, 0, 0, 32)
            return resultado
        }

        /** Formato antigo (SHA-256), mantido só para migrar credenciais já guardadas. */
        private fun hashSha256(email: String, senha: String): String {
            // The legacy format is a plain unsalted SHA-256 of the same normalized
            // "email:password" text. It is kept only so credentialValida can match and migrate old
            // stored values.
            val md = MessageDigest.getInstance("SHA-256")
            val entrada = "${email.trim().lowercase(Locale.ROOT)}:$senha".toByteArray()
            return md.digest(entrada).joinToString("") { "".format(it) }
        }
    }
}
