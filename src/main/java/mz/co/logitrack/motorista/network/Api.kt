/*
 * Declares the app's HTTP endpoints for Retrofit as suspend functions, each returning a Response
 * so HTTP errors come back as values to check rather than as thrown exceptions.
 * RetrofitClient.getApi builds the implementation, resolves these relative paths against the
 * configured root, and adds Accept and a stored Bearer token to each request.
 */
package mz.co.logitrack.motorista.network

import mz.co.logitrack.motorista.data.dto.AuthResponse
import mz.co.logitrack.motorista.data.dto.CarregamentoDto
import mz.co.logitrack.motorista.data.dto.DashboardDto
import mz.co.logitrack.motorista.data.dto.LoginRequest
import mz.co.logitrack.motorista.data.dto.MarcarLidoRequest
import mz.co.logitrack.motorista.data.dto.NotificacaoDto
import mz.co.logitrack.motorista.data.dto.PosicaoDto
import mz.co.logitrack.motorista.data.dto.PosicaoRequest
import mz.co.logitrack.motorista.data.dto.RecenteDto
import mz.co.logitrack.motorista.data.dto.ReferenciasDto
import mz.co.logitrack.motorista.data.dto.RegistarFasesRequest
import mz.co.logitrack.motorista.data.dto.SyncRequest
import mz.co.logitrack.motorista.data.dto.UtilizadorDto

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * A failed Response can be passed to ApiErrors.mensagem, which turns its error body or status code
 * into a message.
 */
interface Api {

    /**
     * The Gson converter serialises the request body to JSON; login passes no token of its own,
     * but the interceptor still attaches any stored one.
     */
    @POST("auth/login")
    suspend fun login(@Body req: LoginRequest): Response<AuthResponse>

    @GET("auth/me")
    suspend fun me(): Response<UtilizadorDto>

    @GET("mobile/referencias")
    suspend fun referencias(): Response<ReferenciasDto>

    @GET("mobile/carregamentos")
    suspend fun carregamentos(): Response<List<RecenteDto>>

    @GET("mobile/carregamentos/{id}")
    suspend fun carregamento(@Path("id") id: Long): Response<CarregamentoDto>

    /**
     * Posts outside the mobile/ prefix; like every response, its X-Idempotente header is recorded
     * by RetrofitClient's interceptor, so Idempotencia.consumir can be read after this call.
     */
    @POST("carregamentos")
    suspend fun syncCarregamento(@Body req: SyncRequest): Response<RecenteDto>

    /** Regista as fases do carregamento. */
    @PATCH("mobile/carregamentos/{id}/fases")
    suspend fun registarFases(
        @Path("id") id: Long,
        @Body req: RegistarFasesRequest
    ): Response<RecenteDto>

    /** Regista uma posição do motorista no carregamento. */
    @POST("carregamentos/{id}/posicoes")
    suspend fun registarPosicao(
        @Path("id") id: Long,
        @Body req: PosicaoRequest
    ): Response<PosicaoDto>

    // ---- Dashboard do motorista ----
    @GET("mobile/dashboard")
    suspend fun dashboard(): Response<DashboardDto>

    // ---- Notificações in-app ----
    @GET("mobile/notificacoes")
    suspend fun notificacoes(): Response<List<NotificacaoDto>>

    /**
     * The unread count comes back as a JSON object parsed into a map, with whatever keys the
     * server sends.
     */
    @GET("mobile/notificacoes/nao-lidas")
    suspend fun notificacoesNaoLidas(): Response<Map<String, Long>>

    /**
     * The id goes into the path; MarcarLidoRequest is sent as the JSON body.
     */
    @PATCH("mobile/notificacoes/{id}/lida")
    suspend fun marcarNotificacaoLida(
        @Path("id") id: Long,
        @Body req: MarcarLidoRequest
    ): Response<NotificacaoDto>

    @PATCH("mobile/notificacoes/lidas")
    suspend fun marcarNotificacoesLidas(): Response<Map<String, Int>>

    /** Descarrega o ficheiro de um documento em streaming. */
    @Streaming
    @GET("documentos/{id}/ficheiro")
    suspend fun documento(
        @Path("id") id: Long
    ): Response<ResponseBody>

    /** Obtém o utilizador com um token passado explicitamente, em vez do token guardado. */
    @GET("auth/me")
    suspend fun meComToken(
        @Header("Authorization") autorizacao: String
    ): Response<UtilizadorDto>
}
