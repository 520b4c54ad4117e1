package mz.co.logitrack.motorista.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mz.co.logitrack.motorista.data.dto.CarregamentoDto
import mz.co.logitrack.motorista.data.dto.RegistarFasesRequest
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaEntity
import mz.co.logitrack.motorista.network.ApiErrors
import mz.co.logitrack.motorista.network.NetworkUtils
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao

/**
 * Execução offline-first de início/fim de carregamento e início de transporte.
 *
 * Registar uma fase **atualiza o estado local imediatamente** e — se o registo
 * já estiver sincronizado ou já tiver carregamento_id — agenda o envio para o
 * backend via [FasesWorker].
 */
object FasesManager {

    /** Regista uma fase local e (se já houver vínculo) enfileira o envio. */
    suspend fun registar(
        context: Context,
        carregamentoId: Long?,
        uuidLocal: String?,
        fase: FaseOperacional
    ): Boolean {
        // Under the mutex, so a sync in flight cannot write its older copy of the row over this
        // phase.
        mutex.withLock {
            val dao = AppDb.get(context).filaDao()
            val userId = Prefs(context).userId
            val entidade = when {
                // A non-blank uuidLocal takes priority over carregamentoId. A null or non-positive id
                // with no uuid returns false.
                !uuidLocal.isNullOrBlank() -> dao.porUuid(uuidLocal, userId)
                carregamentoId != null && carregamentoId > 0 -> dao.porCarregamento(carregamentoId, userId)
                else -> null
            } ?: return false

            val agora = Formato.agoraIso()
            val atualizado = when (fase) {
                FaseOperacional.INICIO_CARREGAMENTO -> {
                    // A phase is recorded only once. A repeated tap returns false and keeps the first
                    // timestamp.
                    if (entidade.dataHoraInicioCarregamento != null) return false // já registada
                    entidade.copy(dataHoraInicioCarregamento = agora)
                }
                FaseOperacional.FIM_CARREGAMENTO -> {
                    if (entidade.dataHoraFimCarregamento != null) return false
                    entidade.copy(dataHoraFimCarregamento = agora)
                }
                FaseOperacional.INICIO_TRANSPORTE -> {
                    if (entidade.dataHoraInicioTransporte != null) return false
                    entidade.copy(dataHoraInicioTransporte = agora)
                }
            }

            val t0 = System.nanoTime()
            // Two writes: the first is timed and stores 0, the second stores the measured time. For
            // example, a gap of 3,400,000 ns becomes 3 ms. Clearing fasesSincronizadasEm marks the row
            // as pending again, so sincronizar will resend it.
            dao.atualizar(
                atualizado.copy(fasesSincronizadasEm = null, tempoGravacaoLocalMs = 0L, erro = null)
            )
            val tempoGravacaoMs = (System.nanoTime() - t0) / 1_000_000
            dao.atualizar(
                atualizado.copy(fasesSincronizadasEm = null, tempoGravacaoLocalMs = tempoGravacaoMs, erro = null)
            )

            // Agenda o envio quando a origem já está sincronizada ou já tem carregamento_id.
            if (entidade.estado == "SINCRONIZADO" || entidade.carregamentoId != null) {
                agendarEnvio(context)
            }
            return true
        }
    }

    /** A guia local (se existir) para este carregamento — lida da fila offline-first. */
    suspend fun local(context: Context, carregamentoId: Long): FilaEntity? =
        AppDb.get(context).filaDao().porCarregamento(carregamentoId, Prefs(context).userId)

    /**
     * Garante que existe uma ficha local para um carregamento recebido do
     * backend: as fases remotas descem para a fila local.
     * Se já houver ficha local, devolve-a sem a sobrescrever.
     */
    suspend fun garantirLocal(context: Context, dados: CarregamentoDto): FilaEntity {
        val dao = AppDb.get(context).filaDao()
        val userId = Prefs(context).userId
        // An existing row wins, so remote phases never overwrite local ones that have not been
        // sent yet.
        dao.porCarregamento(dados.id, userId)?.let { return it }
        val ultima = dados.ultimaPosicao
        // The uuid is fixed per user and carregamento, e.g. userId 7 and id 42 give "remoto-7-42".
        // A missing position or vehicle is stored as 0.
        val entidade = FilaEntity(
            uuidLocal = "remoto-$userId-${dados.id}",
            motoristaId = userId,
            guiaNumero = dados.guiaNumero,
            tipoCarga = dados.tipoCarga,
            quantidadeToneladas = dados.quantidadeToneladas,
            fabricaId = dados.fabrica?.id,
            fabricaNome = dados.fabrica?.nome,
            veiculoId = dados.veiculo?.id ?: 0L,
            veiculoMatricula = dados.veiculo?.matricula,
            latitude = ultima?.latitude ?: 0.0,
            longitude = ultima?.longitude ?: 0.0,
            precisaoMetros = ultima?.precisaoMetros ?: 0.0,
            fotoBase64 = "",
            dataHoraInicio = dados.dataHoraInicio,
            dataHoraInicioCarregamento = dados.fases?.inicioCarregamento,
            dataHoraFimCarregamento = dados.fases?.fimCarregamento,
            dataHoraInicioTransporte = dados.fases?.inicioTransporte,
            carregamentoId = dados.id,
            estado = "SINCRONIZADO",
            criadoEm = System.currentTimeMillis()
        )
        dao.inserir(entidade)
        return entidade
    }

    /** Enfileira o envio único (rede) das fases pendentes. */
    fun agendarEnvio(context: Context) {
        val restricoes = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val trabalho = OneTimeWorkRequest.Builder(FasesWorker::class.java)
            .setConstraints(restricoes)
            .build()
        // Uses applicationContext so no Activity is held. Each call enqueues a separate request,
        // and the mutex keeps their runs one at a time.
        WorkManager.getInstance(context.applicationContext).enqueue(trabalho)
    }

    // Mutex para impedir sincronizações simultâneas.
    private val mutex = Mutex()

    /**
     * Envia ao servidor as fases pendentes dos registos que já têm
     * carregamento_id e devolve o resultado.
     */
    suspend fun sincronizar(context: Context): FasesResultado {
        mutex.withLock {
            val prefs = Prefs(context)
            // Without a token, no row is read or changed.
            if (prefs.token.isNullOrBlank()) return FasesResultado()
            if (!NetworkUtils.estaLigado(context)) {
                // Sem rede agora: sinalizar que ainda há fases pendentes retidas.
                val aguarda = try {
                    AppDb.get(context).filaDao().fasesPendentes(prefs.userId).isNotEmpty()
                } catch (e: Exception) { false }
                return FasesResultado(0, 0, false, aguarda)
            }

            val dao = AppDb.get(context).filaDao()
            val pendentes = dao.fasesPendentes(prefs.userId)
            if (pendentes.isEmpty()) return FasesResultado()

            val api = RetrofitClient.getApi(context)
            var sincronizadas = 0
            var falhas = 0
            var bloqueado = false

            for (entidade in pendentes) {
                // Rows without carregamento_id are skipped. They count as neither success nor
                // failure and stay pending.
                val id = entidade.carregamentoId ?: continue // origem ainda não sincronizada
                val corpo = RegistarFasesRequest(
                    dataHoraInicioCarregamento = entidade.dataHoraInicioCarregamento,
                    dataHoraFimCarregamento = entidade.dataHoraFimCarregamento,
                    dataHoraInicioTransporte = entidade.dataHoraInicioTransporte
                )
                try {
                    val resp = api.registarFases(id, corpo)
                    if (resp.isSuccessful) {
                        dao.atualizar(
                            entidade.copy(fasesSincronizadasEm = System.currentTimeMillis(), erro = null)
                        )
                        sincronizadas++
                    } else {
                        // Sessão expirada (401): sinalizar e parar — as restantes
                        // ficam pendentes até novo login.
                        if (resp.code() == 401) {
                            // The current row and all rows after it are left untouched and stay
                            // pending.
                            prefs.sessionExpired = true
                            Sessao.sinalizarExpiracao()
                            bloqueado = true
                            break
                        }
                        // These codes are treated as a final refusal. The row is stamped as synced
                        // so it is never retried, and the server message is kept in erro.
                        val recusaDefinitiva = resp.code() == 400 || resp.code() == 422 || resp.code() == 403
                        if (recusaDefinitiva) {
                            // Recusa definitiva: deixa de ficar pendente, guardando a mensagem.
                            dao.atualizar(
                                entidade.copy(
                                    fasesSincronizadasEm = System.currentTimeMillis(),
                                    erro = ApiErrors.mensagem(context, resp)
                                )
                            )
                        } else {
                            // fasesSincronizadasEm stays null, so the next run retries this row.
                            dao.atualizar(entidade.copy(erro = ApiErrors.mensagem(context, resp)))
                            falhas++
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A network or parse exception leaves the row unchanged and pending. No
                    // erro is written for it.
                    falhas++
                }
            }
            return FasesResultado(sincronizadas, falhas, bloqueado)
        }
    }
}
