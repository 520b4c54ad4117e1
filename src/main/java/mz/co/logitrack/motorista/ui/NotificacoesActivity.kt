package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.data.dto.MarcarLidoRequest
import mz.co.logitrack.motorista.data.dto.NotificacaoDto
import mz.co.logitrack.motorista.data.local.AppDb
import mz.co.logitrack.motorista.data.local.FilaResumo
import mz.co.logitrack.motorista.databinding.ActivityNotificacoesBinding
import mz.co.logitrack.motorista.network.RetrofitClient
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Ligacao
import mz.co.logitrack.motorista.util.Prefs
import mz.co.logitrack.motorista.util.Sessao

/**
 * Ecrã de notificações do app do motorista.
 */
class NotificacoesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNotificacoesBinding
    private lateinit var prefs: Prefs
    private lateinit var adapter: NotificacaoAdapter

    // última lista renderizada — usada para marcar/atualizar localmente
    private var notificacoes: List<NotificacaoUi> = emptyList()
    // última contagem aplicada — usada para detetar mudanças e animar o contador
    private var ultimoContador: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificacoesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefs = Prefs(this)

        adapter = NotificacaoAdapter(::abrir)
        binding.recyclerNotificacoes.layoutManager = LinearLayoutManager(this)
        binding.recyclerNotificacoes.adapter = adapter

        binding.btnVoltar.setOnClickListener { finish() }
        binding.btnMarcarLidas.setOnClickListener { marcarTodas() }

        Animacoes.cascata(binding.root, 50L, 65L)
        Animacoes.pressionar(binding.btnVoltar, binding.btnMarcarLidas)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes read state after coming back from DetailActivity.
        carregar()
    }

    // ---- carregamento e composição ----------------------------------------

    /**
     * Carrega imediatamente as notificações locais (fila Room) e, depois,
     * tenta trazer as notificações oficiais do servidor. Se o servidor responder,
     * a lista é reconciliada (servidor + locais); se falhar, mantém-se a vista local.
     */
    private fun carregar() {
        lifecycleScope.launch {
            // 1) mostrar já o que existe localmente (offline não deixa em branco)
            render(Notificacoes.listar(this@NotificacoesActivity, prefs, lerFila()))

            // 2) sem ligação ou sem sessão → não chamar o servidor
            if (!Ligacao.estado.value || prefs.userId <= 0) return@launch

            try {
                val resp = RetrofitClient.getApi(this@NotificacoesActivity).notificacoes()
                val servidor = resp.body()
                if (resp.isSuccessful && servidor != null) {
                    // Stored before listing so that Notificacoes.listar sees the fresh server
                    // list.
                    prefs.guardarNotificacoes(servidor)
                    // reconciliar lidos feitos offline (não promover a não-lida)
                    reconciliarLidas(servidor)
                    render(Notificacoes.listar(
                        this@NotificacoesActivity, prefs, lerFila(), servidor))
                } else if (resp.code() == 401) {
                    Sessao.sinalizarExpiracao()
                }
                // outros códigos → ficar com a vista local
            } catch (e: Exception) {
                // rede indisponível → manter o que já está no ecrã
            }
        }
    }

    /** Leitura única e suspensa da fila para o utilizador autenticado. */
    private suspend fun lerFila(): List<FilaResumo> {
        // Without a session the database is never queried.
        if (prefs.userId <= 0) return emptyList()
        return try {
            // first() takes one snapshot of the queue instead of collecting it for as long as the
            // activity lives.
            AppDb.get(this).filaDao().resumos(prefs.userId).first()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun render(itens: List<NotificacaoUi>) {
        notificacoes = itens
        adapter.submitList(itens)

        val naoLidas = itens.count { !it.lida }
        binding.tvResumoTexto.text = if (naoLidas > 0)
            getString(R.string.notifications_unread, naoLidas)
        else
            getString(R.string.notifications_all_read)

        binding.tvContador.visibility =
            if (naoLidas > 0) View.VISIBLE else View.GONE
        // The badge is capped, so 12 unread shows as "9+".
        binding.tvContador.text = if (naoLidas > 9) "9+" else naoLidas.toString()

        // anima "pop" do contador quando a contagem de não lidas muda
        if (naoLidas > 0 && naoLidas != ultimoContador) {
            Animacoes.pop(binding.tvContador, 0.6f)
        }
        ultimoContador = naoLidas

        binding.btnMarcarLidas.isEnabled = naoLidas > 0
        binding.btnMarcarLidas.alpha = if (naoLidas > 0) 1f else 0.45f

        val vazio = itens.isEmpty()
        binding.recyclerNotificacoes.visibility = if (vazio) View.GONE else View.VISIBLE
        binding.emptyNotificacoes.visibility = if (vazio) View.VISIBLE else View.GONE
    }

    /** Tocar numa notificação leva ao cartão correspondente (se houver um). */
    private fun abrir(item: NotificacaoUi) {
        // Marked as read before navigating, so items without a carregamentoId are marked too.
        marcarLida(item)
        val cargaId = item.carregamentoId
        if (cargaId != null) {
            startActivity(
                Intent(this, DetailActivity::class.java)
                    .putExtra("carregamento_id", cargaId)
            )
        }
    }

    /**
     * Marca uma como lida: persiste local SEMPRE (o estado lido sobrevive à
     * próxima recarga). No servidor apenas quando há ligação e sessão, seguido
     * de recarga; caso contrário atualiza o ecrã localmente. A falha de rede
     * não reverte o estado local.
     */
    private fun marcarLida(item: NotificacaoUi) {
        prefs.marcarNotificacaoLida(item.id)
        val remotaId = item.remotaId
        if (remotaId != null && prefs.userId > 0 && Ligacao.estado.value) {
            lifecycleScope.launch {
                try {
                    RetrofitClient.getApi(this@NotificacoesActivity)
                        .marcarNotificacaoLida(remotaId, MarcarLidoRequest(true))
                } catch (e: Exception) {
                    // falha de rede → o estado local já guarda o lido
                }
                // Reloads even when the request fails, because the read mark kept in prefs
                // survives the reload.
                carregar()
            }
        } else {
            // Without a server round trip, only the in-memory copy is patched so the screen
            // updates at once.
            render(notificacoes.map {
                if (it.id == item.id) it.copy(lida = true) else it
            })
        }
    }

    /**
     * Promove "lida local" a "lida no servidor": para cada notificação
     * que o servidor ainda devolve como não-lida mas que o motorista já marcou
     * como lida localmente, marca-a no servidor.
     * Best-effort: falhas ficam para a próxima passagem de carregar().
     */
    private suspend fun reconciliarLidas(servidor: List<NotificacaoDto>) {
        val locais = prefs.notificacoesLidas()
        // Server ids are kept in the local read set as "servidor:<id>"; a notification is pending
        // when the server still reports it unread but the driver has already read it here.
        val pendentes = servidor.filter { !it.lido && "servidor:${it.id}" in locais }
        if (pendentes.isEmpty() || !Ligacao.estado.value) return
        val api = RetrofitClient.getApi(this)
        for (n in pendentes) {
            try {
                api.marcarNotificacaoLida(n.id, MarcarLidoRequest(true))
            } catch (e: Exception) {
                // mantém-se no conjunto local — volta a tentar na próxima visita
            }
        }
    }

    private fun marcarTodas() {
        // Only the in-memory list is stale here, so the filter below still finds the same unread
        // items after they are persisted.
        prefs.marcarNotificacoesLidas(notificacoes.filter { !it.lida }.map { it.id })

        // sincronizar com o servidor apenas as que têm id oficial
        val remotas = notificacoes.filter { !it.lida }.mapNotNull { it.remotaId }
        // The server call takes no ids and marks everything; remotas is only used to check that at
        // least one notification has a server id.
        if (remotas.isNotEmpty() && prefs.userId > 0 && Ligacao.estado.value) {
            lifecycleScope.launch {
                try {
                    RetrofitClient.getApi(this@NotificacoesActivity)
                        .marcarNotificacoesLidas()
                } catch (e: Exception) {
                    // falha de rede → o estado local já guarda tudo lido
                }
                carregar()
            }
        } else {
            carregar()   // render local com tudo marcado como lido
        }
        // Shown straight away, whatever the server returns; the local state is already all read.
        Toast.makeText(this, R.string.notifications_marked_all, Toast.LENGTH_SHORT).show()
    }
}
