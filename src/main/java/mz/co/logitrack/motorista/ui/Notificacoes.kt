/*
 * Builds the driver's notification list for display by merging notifications read from Prefs with
 * warnings derived locally. By default the server items come from prefs.lerNotificacoes(). Only
 * when that list is empty does it fall back to the cached dashboard's recent loads and the local
 * queue, which yield rejection, delay and sync-error entries. Read state combines each item's own
 * flag with the ids stored as read in Prefs, and the result is sorted newest first by a
 * millisecond timestamp.
 */
package mz.co.logitrack.motorista.ui

import android.content.Context
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.NotificacaoDto
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs

object Notificacoes {
    const val ORIGEM_ADMIN = "ADMINISTRADOR"
    const val ORIGEM_OPERADOR = "OPERADOR"
    const val ORIGEM_SISTEMA = "SISTEMA"
    const val ORIGEM_DESCONHECIDO = "DESCONHECIDO"

    fun listar(
        contexto: Context,
        prefs: Prefs,
        fila: List<FilaResumo>,
        servidor: List<NotificacaoDto> = prefs.lerNotificacoes(),
    ): List<NotificacaoUi> {
        val notificacoesLidas = prefs.notificacoesLidas()
        val itens = mutableListOf<NotificacaoUi>()
        servidor.forEach { item ->
            val origem = item.origem?.uppercase()?.takeIf { it.isNotBlank() } ?: ORIGEM_DESCONHECIDO
            val autor = item.autorNome?.trim().orEmpty()
            // The author line is appended only for non-system origins, after a newline when a
            // message exists; if both are empty the body falls back to notif_sem_texto.
            val corpo = buildString {
                append(item.mensagem?.trim().orEmpty())
                if (autor.isNotBlank() && origem != ORIGEM_SISTEMA) {
                    if (isNotEmpty()) append('\n')
                    append(contexto.getString(R.string.notif_autor, autor))
                }
            }.ifBlank { contexto.getString(R.string.notif_sem_texto) }

            // The "servidor:" prefix is the same form checked against the stored read ids, so an
            // item is read if the server flags it or that prefixed id was saved.
            itens += NotificacaoUi(
                id = "servidor:${item.id}",
                origem = origem,
                origemEtiqueta = etiquetaOrigem(contexto, origem, item.autorPerfil),
                titulo = item.titulo?.ifBlank { null } ?: contexto.getString(R.string.notifications_title),
                texto = corpo,
                momento = momento(item.dataHoraCriacao),
                carregamentoId = item.carregamentoId,
                lida = item.lido || notificacoesLidas.contains("servidor:${item.id}"),
                remotaId = item.id,
            )
        }

        // Sem notificações do servidor, os avisos derivam do painel em cache e da fila local.
        val dashboard = prefs.lerDashboard()
        // The fallback runs only when there are no server notifications and a cached dashboard
        // exists; otherwise only server items are returned.
        if (servidor.isEmpty() && dashboard != null) {
            // Rejections are keyed by load so the queue loop below can skip loads already
            // reported, and the linked map keeps dashboard entries ahead of queue entries.
            val rejeicoes = linkedMapOf<String, NotificacaoUi>()
            val guiasComRejeicao = mutableSetOf<String>()
            dashboard.recentes.orEmpty().forEach { recente ->
                if (recente.estado.equals("REJEITADO", ignoreCase = true)) {
                    val key = "carregamento:${recente.id}"
                    val motivo = recente.motivoRejeicao?.trim().orEmpty()
                    // The id embeds the reason's hash, so a rejection whose reason changes gets a
                    // new id and is no longer matched by stored read ids.
                    rejeicoes[key] = NotificacaoUi(
                        id = "rejeicao:${recente.id}:${motivo.hashCode()}",
                        origem = ORIGEM_DESCONHECIDO,
                        origemEtiqueta = contexto.getString(R.string.notif_origem_desconhecida),
                        titulo = contexto.getString(R.string.notif_rejected_title, recente.guiaNumero),
                        texto = motivo.ifBlank {
                            contexto.getString(R.string.notif_rejected_fallback)
                        },
                        momento = momento(recente.dataHoraFim ?: recente.dataHoraInicio),
                        carregamentoId = recente.id,
                        lida = false,
                    )
                    guiasComRejeicao += recente.guiaNumero
                }

                // Negative delays are clamped to 0. A load counts as late if it is flagged or has
                // positive minutes, unless it is concluded; for example, -5 with atrasado=true
                // gives the generic text.
                val atraso = recente.atrasoMinutos.coerceAtLeast(0L)
                if ((recente.atrasado || atraso > 0L) && !recente.estado.equals("CONCLUIDO", ignoreCase = true)) {
                    itens += NotificacaoUi(
                        id = "atraso:${recente.id}",
                        origem = ORIGEM_SISTEMA,
                        origemEtiqueta = contexto.getString(R.string.notif_sistema),
                        titulo = contexto.getString(R.string.notif_late_title, recente.guiaNumero),
                        texto = if (atraso > 0L) {
                            contexto.getString(R.string.notif_late_text, atraso)
                        } else {
                            contexto.getString(R.string.notif_late_text_generic)
                        },
                        momento = momento(recente.dataHoraInicio),
                        carregamentoId = recente.id,
                        lida = false,
                    )
                }
            }

            fila.filter { it.estado.equals("REJEITADO", ignoreCase = true) }.forEach { resumo ->
                val key = resumo.carregamentoId?.let { "carregamento:$it" } ?: "guia:${resumo.guiaNumero}"
                if (!rejeicoes.containsKey(key) && !guiasComRejeicao.contains(resumo.guiaNumero)) {
                    val motivo = resumo.erro?.trim().orEmpty()
                    rejeicoes[key] = NotificacaoUi(
                        id = "rejeicao:fila:${resumo.uuidLocal}:${motivo.hashCode()}",
                        origem = ORIGEM_DESCONHECIDO,
                        origemEtiqueta = contexto.getString(R.string.notif_origem_desconhecida),
                        titulo = contexto.getString(R.string.notif_rejected_title, resumo.guiaNumero),
                        texto = motivo.ifBlank { contexto.getString(R.string.notif_rejected_fallback) },
                        momento = resumo.sincronizadoEm ?: resumo.criadoEm,
                        carregamentoId = resumo.carregamentoId,
                        lida = false,
                    )
                }
            }
            itens += rejeicoes.values

            // Sync errors are reported only for entries that are still pending: synchronized ones
            // are excluded, and rejected ones are already covered as rejections above.
            fila.filter {
                !it.erro.isNullOrBlank() &&
                    !it.estado.equals("SINCRONIZADO", ignoreCase = true) &&
                    !it.estado.equals("REJEITADO", ignoreCase = true)
            }.forEach { resumo ->
                itens += NotificacaoUi(
                    id = "sync:${resumo.uuidLocal}:${resumo.erro?.hashCode() ?: 0}",
                    origem = ORIGEM_SISTEMA,
                    origemEtiqueta = contexto.getString(R.string.notif_sistema),
                    titulo = contexto.getString(R.string.notif_sync_title, resumo.guiaNumero),
                    texto = resumo.erro.orEmpty(),
                    momento = resumo.sincronizadoEm ?: resumo.criadoEm,
                    carregamentoId = resumo.carregamentoId,
                    lida = false,
                )
            }
        }
        // Stored read ids are applied again to every item so that locally derived warnings can
        // also be marked read; the sort is stable, so equal timestamps keep insertion order.
        return itens
            .map { notificacao ->
                notificacao.copy(lida = notificacao.lida || notificacoesLidas.contains(notificacao.id))
            }
            .sortedByDescending { it.momento }
    }

    /**
     * Matching is case-insensitive through uppercase, and any unrecognised code gets the
     * unknown-origin label.
     */
    fun etiquetaOrigem(
        contexto: Context,
        origem: String,
        perfil: String? = null,
    ): String = when (origem.uppercase()) {
        ORIGEM_ADMIN -> contexto.getString(R.string.notif_administracao)
        ORIGEM_OPERADOR -> contexto.getString(R.string.notif_operador)
        ORIGEM_SISTEMA -> contexto.getString(R.string.notif_sistema)
        else -> contexto.getString(R.string.notif_origem_desconhecida)
    }

    /**
     * A null or unparseable date becomes 0, which sorts those items last.
     */
    private fun momento(iso: String?): Long = Formato.data(iso)?.time ?: 0L
}
