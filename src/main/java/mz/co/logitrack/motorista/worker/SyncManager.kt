/*
 * Sends a driver's pending GPS positions and then each queued local record to the server, one
 * request at a time, and reports the outcome as a SyncResultado. sincronizar checks for a token
 * and connectivity, calls enviarPosicoes, then loops over the pending queue ids, passing each
 * reloaded row to enviar and tallying its ResultadoItem. enviar bumps the row's attempt counter,
 * posts it with a timeout and writes the row back with a new estado or an error message.
 * sincronizarUm runs enviar for one id. Both public entry points take the same mutex, and a 401 on
 * either path sets prefs.sessionExpired and calls Sessao.sinalizarExpiracao.
 */
package mz.co.logitrack.motorista.worker

import android.content.Context

import java.io.IOException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.PosicaoRequest
import mz.co.logitrack.motorista.data.dto.SyncRequest
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.network.ApiErrors
import mz.co.logitrack.motorista.network.Idempotencia
import mz.co.logitrack.motorista.network.NetworkUtils
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao

/**
 * Orquestra a sincronização de carregamentos pendentes.
 *
 * Um Mutex garante que só corre uma sincronização de cada vez.
 */
object SyncManager {

    /**
     * The kotlinx Mutex is not reentrant, so code holding it in sincronizar or sincronizarUm must
     * never call the other entry point or it would suspend forever.
     */
    private val mutex = Mutex()

    // Broadcast de resultados para quem observa `eventos`, sem polling.
    // extraBufferCapacity evita bloquear o emissor se o consumidor não estiver activo no momento.
    private val _eventos = MutableSharedFlow<SyncResultado>(extraBufferCapacity = 4)
    /**
     * tryEmit results are ignored, so an event sent while no collector is subscribed, or when the
     * four-slot buffer is full, is dropped rather than delivered later.
     */
    val eventos: SharedFlow<SyncResultado> = _eventos

    /**
     * Envia as posições pendentes e depois, um a um, os registos pendentes da fila local.
     */
    suspend fun sincronizar(context: Context): SyncResultado {
        // withLock is inline, so each return below leaves sincronizar directly and the lock is
        // still released on the way out.
        mutex.withLock {
            val prefs = Prefs(context)

            // Guarda 1: sem token nem tenta ir à rede.
            if (prefs.token.isNullOrBlank()) {
                return SyncResultado(
                    enviados = 0, rejeitados = 0, falhas = 0,
                    semRede = false, sessaoExpirada = true, nadaPorEnviar = false,
                    idempotentesReaproveitados = 0, posicoesEnviadas = 0
                )
            }
            // Guarda 2: offline, não tenta enviar.
            if (!NetworkUtils.estaLigado(context)) {
                return SyncResultado(
                    enviados = 0, rejeitados = 0, falhas = 0,
                    semRede = true, sessaoExpirada = false, nadaPorEnviar = false,
                    idempotentesReaproveitados = 0, posicoesEnviadas = 0
                )
            }

            // The same userId filters both the position query and the queue query, so only this
            // driver's rows are sent.
            val motoristaId = prefs.userId
            val dao = AppDb.get(context).filaDao()
            // Positions go first. A network or session stop here does not skip the queue loop; it
            // only seeds the semRede and sessaoExpirada values used later.
            val envioPosicoes = enviarPosicoes(context, motoristaId)

            // Only ids are read up front. Each row is reloaded inside the loop, so its latest
            // stored state is what gets sent.
            val uuidsPendentes = try {
                dao.pendentesUuids(motoristaId)
            } catch (e: Exception) {
                // A failed queue read is reported as one failure and is not emitted on eventos.
                // posicoesEnviadas is 0 here even if the position step already sent points.
                return SyncResultado(
                    enviados = 0, rejeitados = 0, falhas = 1,
                    semRede = false, sessaoExpirada = false, nadaPorEnviar = false,
                    idempotentesReaproveitados = 0, posicoesEnviadas = 0
                )
            }

            // nadaPorEnviar is reported only when there are no items, no positions were sent, and
            // the position step did not stop on network loss or an expired session.
            if (uuidsPendentes.isEmpty() && envioPosicoes.enviados == 0 && !envioPosicoes.semRede && !envioPosicoes.sessaoExpirada) {
                // Example: no queued ids, zero positions sent and both flags false gives
                // nadaPorEnviar. If the position step had stopped with semRede and zero sent,
                // control falls through to the final result instead.
                return SyncResultado(
                    enviados = 0, rejeitados = 0, falhas = 0,
                    semRede = false, sessaoExpirada = false, nadaPorEnviar = true,
                    idempotentesReaproveitados = 0, posicoesEnviadas = 0
                )
            }

            // As posições enviadas contam já como envios.
            var enviados = envioPosicoes.enviados
            var rejeitados = 0
            var falhas = 0
            var idempotentesReaproveitados = 0
            // Starts from the position step's flag. A 401 there is still reported even when every
            // queue item is later sent.
            var sessaoExpirada = envioPosicoes.sessaoExpirada

            // Envio sequencial, um registo de cada vez.
            for (uuid in uuidsPendentes) {
                // A row that no longer matches this uuid and driver is skipped without being
                // counted.
                val item = dao.porUuid(uuid, motoristaId) ?: continue
                val resultado = enviar(context, item)
                
                when (resultado) {
                    ResultadoItem.ENVIADO -> {
                        enviados++
                        if (Idempotencia.consumir()) {
                            idempotentesReaproveitados++
                        }
                    }
                    ResultadoItem.REJEITADO -> rejeitados++
                    ResultadoItem.SESSAO -> {
                        // Para imediatamente — Prefs já sinalizado em `enviar`.
                        sessaoExpirada = true
                        // Leaves the remaining ids unsent. They stay in the queue for the next
                        // run, and the final result carries sessaoExpirada = true.
                        break
                    }
                    // This early return emits whatever the counts are and sets sessaoExpirada to
                    // false. It also skips the ultimaSync update below.
                    ResultadoItem.SEM_REDE -> {
                        // Sem rede: pára e devolve semRede = true.
                        val res = SyncResultado(
                            enviados = enviados, rejeitados = rejeitados, falhas = falhas,
                            semRede = true, sessaoExpirada = false, nadaPorEnviar = false,
                            idempotentesReaproveitados = idempotentesReaproveitados,
                            posicoesEnviadas = envioPosicoes.enviados
                        )
                        _eventos.tryEmit(res)
                        return res
                    }
                    // A failure does not stop the loop, and the next id is still tried.
                    ResultadoItem.FALHA -> falhas++
                }
            }

            // enviados already includes sent positions, so a run that only sent points still
            // updates the last-sync time.
            if (enviados > 0) {
                prefs.ultimaSync = System.currentTimeMillis()
            }

            // semRede here can only come from the position step, because a queue item without
            // network returns earlier.
            val res = SyncResultado(
                enviados = enviados, rejeitados = rejeitados, falhas = falhas,
                semRede = envioPosicoes.semRede, sessaoExpirada = sessaoExpirada, nadaPorEnviar = false,
                idempotentesReaproveitados = idempotentesReaproveitados,
                posicoesEnviadas = envioPosicoes.enviados
            )

            // Example: 2 positions sent and no queued items gives enviados = 2, so the result is
            // emitted. A run whose only outcome was an expired session returns without emitting.
            if (enviados > 0 || rejeitados > 0 || falhas > 0) {
                _eventos.tryEmit(res)
            }

            return res
        } // Sai do bloco mutex via unlock.
    }

    /**
     * Tenta enviar somente UM registo único.
     * Também protegido pelo mutex, para não correr em simultâneo com `sincronizar`.
     */
    suspend fun sincronizarUm(context: Context, uuid: String): ResultadoItem {
        mutex.withLock {
            // Unlike sincronizar, there is no token check here, only connectivity.
            if (!NetworkUtils.estaLigado(context)) return ResultadoItem.SEM_REDE
            val motoristaId = Prefs(context).userId

            // A missing row is reported as FALHA without writing anything to the database.
            val item = AppDb.get(context).filaDao().porUuid(uuid, motoristaId) ?: return ResultadoItem.FALHA
            
            // Um envio unitário conta também para o horário "última sincronização"
            val resultado = enviar(context, item)
            if (resultado == ResultadoItem.ENVIADO) {
                Prefs(context).ultimaSync = System.currentTimeMillis()
            }

            // Propaga o resultado do envio unitário a quem observa `eventos`.
            when (resultado) {
                // Only sent and rejected outcomes reach eventos. The unit result always reports 0
                // reused idempotent replies and 0 positions.
                ResultadoItem.ENVIADO -> _eventos.tryEmit(SyncResultado(enviados = 1, rejeitados = 0, falhas = 0, semRede = false, sessaoExpirada = false, nadaPorEnviar = false, idempotentesReaproveitados = 0, posicoesEnviadas = 0))
                ResultadoItem.REJEITADO -> _eventos.tryEmit(SyncResultado(enviados = 0, rejeitados = 1, falhas = 0, semRede = false, sessaoExpirada = false, nadaPorEnviar = false, idempotentesReaproveitados = 0, posicoesEnviadas = 0))
                else -> {}
            }

            return resultado
        }
    }

    /**
     * Builds the request from the stored row and persists the outcome on a copy whose attempt
     * count is one higher and whose last-attempt time is now. Every path below writes that copy,
     * so each call uses up one attempt.
     */
    private suspend fun enviar(context: Context, item: FilaEntity): ResultadoItem {
        val prefs = Prefs(context)
        val dao = AppDb.get(context).filaDao()
        val api = RetrofitClient.getApi(context)

        val req = SyncRequest(
            uuidLocal              = item.uuidLocal,
            guiaNumero             = item.guiaNumero,
            tipoCarga              = item.tipoCarga,
            quantidadeToneladas    = item.quantidadeToneladas,
            fabricaId              = item.fabricaId,
            veiculoId              = item.veiculoId,
            latitude               = item.latitude,
            longitude              = item.longitude,
            precisaoMetros         = item.precisaoMetros,
            dataHoraInicio         = item.dataHoraInicio,
            dataHoraInicioCarregamento = item.dataHoraInicioCarregamento,
            dataHoraFimCarregamento    = item.dataHoraFimCarregamento,
            dataHoraInicioTransporte   = item.dataHoraInicioTransporte,
            fotoBase64             = item.fotoBase64,
            confirmarForaGeofence  = item.confirmarForaGeofence,
        )

        // Incrementamos o contador de tentativas localmente antes do envio.
        val itemAtualizado = item.copy(
            tentativas = item.tentativas + 1,
            ultimaTentativa = System.currentTimeMillis()
        )

        // The return value is not used here; sincronizar calls consumir again after ENVIADO.
        Idempotencia.consumir()

        return try {
            // withTimeout throws TimeoutCancellationException after 45 seconds. The catch for it
            // comes before the general Exception catch, so a timeout gets its own error message.
            val resposta = withTimeout(45_000L) {
                api.syncCarregamento(req)
            }
            
            // A 2xx status with an empty body is not treated as success and falls to the error
            // branches.
            if (resposta.isSuccessful && resposta.body() != null) {
                val dto = resposta.body()!!
                // fasesSincronizadasEm is set only when at least one stage timestamp exists.
                // Otherwise it is null.
                val sincronizado = itemAtualizado.copy(
                    fasesSincronizadasEm = if (item.dataHoraInicioCarregamento != null || item.dataHoraFimCarregamento != null || item.dataHoraInicioTransporte != null) System.currentTimeMillis() else null,
                    estado = "SINCRONIZADO",
                    erro = null,
                    carregamentoId = dto.id,
                    sincronizadoEm = System.currentTimeMillis(),
                )
                // The stored carregamentoId comes from the server response.
                dao.atualizar(sincronizado)
                return ResultadoItem.ENVIADO
            } else {
                // 401 marca a sessão como expirada; nos outros erros a mensagem fica gravada no item.
                if (resposta.code() == 401) {
                    // estado is left unchanged, so the row stays pending and is retried once the
                    // session is renewed.
                    prefs.sessionExpired = true
                    dao.atualizar(itemAtualizado.copy(erro = ApiErrors.mensagem(context, resposta)))
                    Sessao.sinalizarExpiracao()
                    return ResultadoItem.SESSAO
                } 
                
                // These statuses are permanent rejections. The row leaves the pending state, which
                // differs from enviarPosicoes, where 409 counts as delivered.
                if (resposta.code() == 400 || resposta.code() == 422 || resposta.code() == 409) {
                    val rejeitado = itemAtualizado.copy(
                        estado = "REJEITADO",
                        erro = ApiErrors.mensagem(context, resposta)
                    )
                    dao.atualizar(rejeitado)
                    return ResultadoItem.REJEITADO
                } else {
                    // Any other status, such as a 5xx, keeps the estado, so the row is retried on
                    // a later run with its attempt count raised.
                    val falhado = itemAtualizado.copy(erro = ApiErrors.mensagem(context, resposta))
                    dao.atualizar(falhado)
                    return ResultadoItem.FALHA
                }
            }
        } catch (e: TimeoutCancellationException) {
            dao.atualizar(itemAtualizado.copy(erro = context.getString(R.string.sync_error_timeout)))
            return ResultadoItem.FALHA
        } catch (e: IOException) {
            // An I/O error is read as lost network only if connectivity is actually gone now.
            // Otherwise it is a generic failure.
            if (!NetworkUtils.estaLigado(context)) {
                dao.atualizar(itemAtualizado.copy(erro = context.getString(R.string.sync_error_offline)))
                return ResultadoItem.SEM_REDE
            }
            dao.atualizar(itemAtualizado.copy(erro = context.getString(R.string.sync_error_generic)))
            return ResultadoItem.FALHA
        } catch (e: Exception) {
            dao.atualizar(itemAtualizado.copy(erro = context.getString(R.string.sync_error_generic)))
            return ResultadoItem.FALHA
        }
    }

    /**
     * Returns EnvioPosicoes with the number sent, then the network-stop flag, then the
     * session-stop flag, as the positional calls below show.
     */
    private suspend fun enviarPosicoes(context: Context, motoristaId: Long): EnvioPosicoes {
        val dao = AppDb.get(context).posicaoDao()
        // A database read error is treated the same as having no pending points.
        val pendentes = try { dao.pendentes(motoristaId) } catch (e: Exception) { return EnvioPosicoes(0, false, false) }
        if (pendentes.isEmpty()) return EnvioPosicoes(0, false, false)
        val api = RetrofitClient.getApi(context)
        var enviados = 0

        for (ponto in pendentes) {
            // The fallback id is deterministic, so a retried point keeps the same id. Example:
            // carregamentoId 7, motoristaId 3 and id 12 give "ponto-7-3-12".
            val uuidPonto = ponto.uuidPonto.ifBlank { "ponto-${ponto.carregamentoId}-${ponto.motoristaId}-${ponto.id}" }
            val body = PosicaoRequest(
                latitude = ponto.latitude,
                longitude = ponto.longitude,
                precisaoMetros = ponto.precisaoMetros,
                timestamp = ponto.timestamp,
                dataHoraCaptura = ponto.timestamp,
                uuidPonto = uuidPonto
            )
            try {
                // Each point gets its own 30-second limit, so a long list can take several times
                // that in total.
                val resposta = withTimeout(30_000L) { api.registarPosicao(ponto.carregamentoId, body) }
                when {
                    // 409 = ponto já registado no servidor: tratado como sucesso.
                    resposta.isSuccessful || resposta.code() == 409 -> {
                        dao.atualizar(ponto.copy(enviadoEm = System.currentTimeMillis()))
                        enviados++
                    }
                    // Stops at once. Points after this one keep their stored state, and the count
                    // returned covers only points already sent.
                    resposta.code() == 401 -> {
                        Prefs(context).sessionExpired = true
                        Sessao.sinalizarExpiracao()
                        return EnvioPosicoes(enviados, false, true)
                    }
                    resposta.code() == 400 || resposta.code() == 422 -> {
                        // enviadoEm is set as on success, but the error is kept and the point
                        // is not counted in enviados.
                        dao.atualizar(ponto.copy(enviadoEm = System.currentTimeMillis(), erro = ApiErrors.mensagem(context, resposta)))
                    }
                    else -> dao.atualizar(ponto.copy(tentativas = ponto.tentativas + 1, ultimaTentativa = System.currentTimeMillis(), erro = ApiErrors.mensagem(context, resposta)))
                }
            } catch (e: IOException) {
                // Rede caiu a meio: paramos sem gastar tentativas.
                return EnvioPosicoes(enviados, true, false)
            } catch (e: TimeoutCancellationException) {
                // A timeout is handled like a network loss: the loop stops, and the point keeps
                // its attempt count.
                return EnvioPosicoes(enviados, true, false)
            } catch (e: Exception) {
                // Any other error uses up an attempt and moves on to the next point instead of
                // stopping.
                dao.atualizar(ponto.copy(tentativas = ponto.tentativas + 1, ultimaTentativa = System.currentTimeMillis(), erro = context.getString(R.string.sync_error_position)))
            }
        }
        // Reached only when every point was handled without a network or session stop.
        return EnvioPosicoes(enviados, false, false)
    }
}
