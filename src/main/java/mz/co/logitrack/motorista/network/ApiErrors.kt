/*
 * Turns a failed API response into a user-facing string. It prefers the error text and detail
 * values from the JSON body, and falls back to a localised message chosen by HTTP status when the
 * body is missing, blank, unparsable or holds no text.
 */
package mz.co.logitrack.motorista.network

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.ApiErrorDto

import retrofit2.Response

/**
 * Mensagens legíveis para respostas de erro da API. Usa o erro e os detalhes
 * do corpo da resposta e, na falta deles, uma mensagem pelo código HTTP.
 */
object ApiErrors {

    private val gson = Gson()

    fun mensagem(context: Context, resp: Response<*>): String {
        // Reading errorBody consumes it, so a second call on the same response gets null here and
        // falls back to the status message.
        val body = try { resp.errorBody()?.string() } catch (e: Exception) { null }
        if (body.isNullOrBlank()) {
            return mensagemPorCodigo(context, resp.code())
        }
        return try {
            val dto = gson.fromJson(body, ApiErrorDto::class.java)
            val base = dto?.error?.takeIf { it.isNotBlank() }
            val detalhes = dto?.detalhes?.values
                ?.filter { it.isNotBlank() }
                ?.joinToString(" ")
            // Example: {"error":"Falha","detalhes":{"a":"X","b":""}} gives "Falha X", because
            // blank detail values are dropped.
            when {
                !base.isNullOrBlank() && !detalhes.isNullOrBlank() -> "$base $detalhes"
                !base.isNullOrBlank() -> base
                !detalhes.isNullOrBlank() -> detalhes
                else -> mensagemPorCodigo(context, resp.code())
            }
        } catch (e: Exception) {
            Log.w("ApiErrors", "Resposta da central não interpretada (HTTP ${resp.code()})", e)
            mensagemPorCodigo(context, resp.code())
        }
    }

    fun mensagemPorCodigo(context: Context, codigo: Int): String = when (codigo) {
        401 -> context.getString(R.string.api_error_401)
        403 -> context.getString(R.string.api_error_403)
        404 -> context.getString(R.string.api_error_404)
        400 -> context.getString(R.string.api_error_400)
        409 -> context.getString(R.string.api_error_409)
        422 -> context.getString(R.string.api_error_422)
        // All four server and gateway codes share one message; any other code, including 2xx, gets
        // the generic one.
        500, 502, 503, 504 -> context.getString(R.string.api_error_500)
        else -> context.getString(R.string.api_error_other)
    }
}
