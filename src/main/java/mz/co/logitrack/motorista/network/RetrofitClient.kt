package mz.co.logitrack.motorista.network

import android.content.Context

import java.util.concurrent.TimeUnit

import mz.co.logitrack.motorista.util.Prefs

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private var retrofit: Retrofit? = null
    private var api: Api? = null
    private var tokenAtual: String? = null
    private var baseAtual: String? = null

    @Synchronized
    fun getApi(context: Context): Api {
        // Prefs are re-read on every call, so a changed token or base URL rebuilds the client on
        // the next getApi.
        val prefs = Prefs(context)
        val base = prefs.apiBase
        val token = prefs.token

        // recria o cliente se o token ou a URL da API mudaram
        if (api == null || base != baseAtual || token != tokenAtual) {
            tokenAtual = token
            baseAtual = base

            val authInterceptor = Interceptor { chain ->
                val original = chain.request()
                val builder = original.newBuilder()
                    .header("Accept", "application/json")
                // lê o token em tempo de pedido (sempre actual), não o do momento da construção do cliente;
                // um cabeçalho Authorization já presente no pedido não é substituído
                val tokenActual = Prefs(context).token
                if (original.header("Authorization").isNullOrBlank() && !tokenActual.isNullOrBlank()) {
                    builder.header("Authorization", "Bearer $tokenActual")
                }
                chain.proceed(builder.build())
            }

            // regista o cabeçalho X-Idempotente das respostas
            val idempotenciaInterceptor = Interceptor { chain ->
                val response = chain.proceed(chain.request())
                // Only a header equal to "true", in any case, sets the flag. A missing header is
                // null, and null.equals gives false.
                Idempotencia.sinalizar(response.header("X-Idempotente").equals("true", true))
                response
            }

            val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

            // Application interceptors run in the order added, so logging sees the headers set by
            // auth. BASIC logs no headers. The timeouts apply to each phase, not to the whole
            // call.
            val client = OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(idempotenciaInterceptor)
                .addInterceptor(logging)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)   // reenvio automático transparente em queda breve de rede
                .build()

            // Retrofit rejects a base URL whose path lacks a trailing "/"; the relative paths in
            // Api resolve against it.
            retrofit = Retrofit.Builder()
                .baseUrl(prefs.apiRoot)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            api = retrofit!!.create(Api::class.java)
        }
        return api!!
    }

    /** Invalida o cliente; o próximo getApi recria-o. */
    @Synchronized
    fun invalidar() { api = null; retrofit = null; baseAtual = null; tokenAtual = null }

    /** Resolve um caminho devolvido pela API (relativo ou absoluto). */
    fun urlAbsoluta(context: Context, caminho: String): String {
        // Example: base "h/api/" with "docs/1" gives "h/api/docs/1". Anything starting with
        // "http", including "https", is returned unchanged.
        val base = Prefs(context).apiBase.trimEnd('/')
        return if (caminho.startsWith("http")) caminho else "$base${if (caminho.startsWith("/")) caminho else "/$caminho"}"
    }
}
