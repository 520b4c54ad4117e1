/*
 * Checks how ApiErrors.mensagem turns a failed Retrofit response into text. A JSON body's error
 * field is joined with its non-blank detalhes values; otherwise a string resource is picked by
 * HTTP status.
 */
package mz.co.logitrack.motorista.network

import mz.co.logitrack.motorista.Ambiente
import mz.co.logitrack.motorista.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ApiErrorsTest {

    private fun resposta(codigo: Int, corpo: String) =
        Response.error<Any>(codigo, corpo.toResponseBody("application/json".toMediaType()))

    @Test
    fun mensagemDoServidorComDetalhesOuPeloCodigo() {
        val ctx = Ambiente.contexto
        // The detail v is blank and is left out, so only q follows the error, after one space.
        assertEquals(
            "Dados inválidos. Quantidade acima da capacidade.",
            ApiErrors.mensagem(ctx, resposta(422, """{"error":"Dados inválidos.","detalhes":{"q":"Quantidade acima da capacidade.","v":" "}}""")),
        )
        assertEquals(ctx.getString(R.string.api_error_409), ApiErrors.mensagem(ctx, resposta(409, "")))
        // A 503 with an HTML body gets the same message as a 500.
        assertEquals(ctx.getString(R.string.api_error_500), ApiErrors.mensagem(ctx, resposta(503, "<html>")))
        // 418 has no resource of its own, and an empty JSON object has no error field, so the
        // generic message is used.
        assertEquals(ctx.getString(R.string.api_error_other), ApiErrors.mensagem(ctx, resposta(418, "{}")))
    }
}
