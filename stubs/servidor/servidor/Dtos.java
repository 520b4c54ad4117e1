/*
 * Turns the in-memory records of Dados into insertion-ordered maps that ServidorStandIn serializes
 * with Gson, so the JSON keys come out in the order they are put. recente and detalhe both start
 * from comum and take the state and delay from the Carregamento at the moment agora passed in.
 * detalhe adds positions sorted by time, a five-step timeline, phase durations in whole minutes
 * (null unless both ends exist) and a count of unread notifications for that load. Dates go
 * through Dados.iso, and etiqueta maps any unknown state to "Registado".
 */
package servidor;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import servidor.Dados.Carregamento;
import servidor.Dados.Notificacao;
import servidor.Dados.Posicao;
import servidor.Dados.Utilizador;

/**
 * As respostas JSON, com os nomes de campo dos DTO da app (data/dto/*.kt), montadas a partir do
 * estado guardado. Datas em ISO-8601 com fuso.
 */
final class Dtos {

    private Dtos() { }

    /** UtilizadorDto (sem a senha). */
    static Map<String, Object> utilizador(Utilizador u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("nome", u.nome);
        m.put("email", u.email);
        m.put("perfil", u.perfil);
        m.put("perfilEtiqueta", u.perfilEtiqueta);
        m.put("ativo", u.ativo);
        m.put("dataCriacao", u.dataCriacao);
        return m;
    }

    /** Os campos que RecenteDto e CarregamentoDto partilham. */
    private static Map<String, Object> comum(Carregamento c, String estado) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("uuidLocal", c.uuidLocal);
        m.put("guiaNumero", c.guiaNumero);
        m.put("tipoCarga", c.tipoCarga);
        m.put("quantidadeToneladas", c.quantidadeToneladas);
        m.put("estado", estado);
        m.put("estadoEtiqueta", etiqueta(estado));
        m.put("dataHoraInicio", Dados.iso(c.inicio));
        m.put("dataHoraFim", Dados.iso(c.fimTransporte));
        m.put("motivoRejeicao", c.motivoRejeicao);
        return m;
    }

    /** RecenteDto. */
    static Map<String, Object> recente(Carregamento c, OffsetDateTime agora) {
        long atraso = c.atrasoMinutos(agora);
        Map<String, Object> m = comum(c, c.estado(agora));
        m.put("fabricaId", c.fabrica.id);
        m.put("fabricaNome", c.fabrica.nome);
        m.put("veiculoId", c.veiculo.id);
        m.put("veiculoMatricula", c.veiculo.matricula);
        m.put("motoristaId", c.motorista.id);
        m.put("motoristaNome", c.motorista.nome);
        m.put("atrasoMinutos", atraso);
        m.put("atrasado", atraso > 0);
        m.put("temDocumento", c.documento != null);
        return m;
    }

    /** CarregamentoDto; alertasAbertos conta as notificações por ler deste carregamento. */
    static Map<String, Object> detalhe(Carregamento c, Dados dados, OffsetDateTime agora) {
        Map<String, Object> m = comum(c, c.estado(agora));
        m.put("atrasoMinutos", c.atrasoMinutos(agora));
        m.put("horaLimite", Dados.iso(c.horaLimite()));
        m.put("fabrica", c.fabrica);
        m.put("veiculo", c.veiculo);
        m.put("motorista", Map.of("id", c.motorista.id, "nome", c.motorista.nome, "email", c.motorista.email));
        m.put("documento", c.documento == null ? null : documento(c.documento));
        List<Map<String, Object>> posicoes = new ArrayList<>();
        c.posicoes.stream().sorted((a, b) -> a.momento.compareTo(b.momento)).forEach(p -> posicoes.add(posicao(p)));
        m.put("posicoes", posicoes);
        Posicao ultima = c.ultimaPosicao();
        m.put("ultimaPosicao", ultima == null ? null : posicao(ultima));
        m.put("timeline", timeline(c));
        m.put("alertasAbertos", dados.notificacoes.stream()
            .filter(n -> !n.lido && n.carregamentoId != null && n.carregamentoId == c.id).count());
        m.put("fases", fases(c));
        return m;
    }

    /** PosicaoDto. */
    static Map<String, Object> posicao(Posicao p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", p.latitude);
        m.put("longitude", p.longitude);
        m.put("precisaoMetros", p.precisaoMetros);
        m.put("timestamp", Dados.iso(p.momento));
        return m;
    }

    /** NotificacaoDto; o autor vem do utilizador guardado, e sem autor é o sistema. */
    static Map<String, Object> notificacao(Notificacao n, Dados dados) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("tipo", n.tipo);
        m.put("origem", n.origem);
        m.put("autorId", n.autor == null ? null : n.autor.id);
        m.put("autorNome", n.autor == null ? "Sistema" : n.autor.nome);
        m.put("autorPerfil", n.autor == null ? "SISTEMA" : n.autor.perfil);
        m.put("acaoTipo", n.acaoTipo);
        m.put("dataHoraCriacao", Dados.iso(n.criacao));
        m.put("carregamentoId", n.carregamentoId);
        m.put("guiaNumero", n.carregamentoId == null ? null : dados.carregamentos.stream()
            .filter(c -> c.id == n.carregamentoId).map(c -> c.guiaNumero).findFirst().orElse(null));
        m.put("titulo", n.titulo);
        m.put("mensagem", n.mensagem);
        m.put("lido", n.lido);
        m.put("dataHoraLeitura", Dados.iso(n.leitura));
        return m;
    }

    /** InfoVersao, com o sha256 do ficheiro. */
    static Map<String, Object> versao(Dados dados) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", dados.versao.versionCode);
        m.put("versionName", dados.versao.versionName);
        m.put("obrigatoria", dados.versao.obrigatoria);
        m.put("mensagem", dados.versao.mensagem);
        m.put("url", dados.versao.url);
        m.put("sha256", dados.sha256Versao);
        return m;
    }

    /** ApiErrorDto. */
    static Map<String, Object> erro(String mensagem) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", mensagem);
        m.put("detalhes", null);
        return m;
    }

    static String etiqueta(String estado) {
        return switch (estado) {
            case "REJEITADO" -> "Rejeitado";
            case "CONCLUIDO" -> "Concluído";
            case "ATRASADO" -> "Atrasado";
            case "EM_TRANSITO" -> "Em trânsito";
            default -> "Registado";
        };
    }

    private static Map<String, Object> documento(Dados.Documento d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("caminhoFotografia", "/api/v1/documentos/" + d.id + "/ficheiro");
        m.put("dataHoraCaptura", Dados.iso(d.captura));
        m.put("tamanhoBytes", (long) d.bytes.length);
        m.put("mimeType", "image/jpeg");
        m.put("hashSha256", d.sha256);
        return m;
    }

    /** Uma etapa por fase, concluída quando a fase tem hora. */
    private static List<Map<String, Object>> timeline(Carregamento c) {
        List<Map<String, Object>> etapas = new ArrayList<>();
        etapas.add(etapa("REGISTO", "Guia registada na fábrica", c.inicio, "registo"));
        etapas.add(etapa("INICIO_CARREGAMENTO", "Início do carregamento", c.inicioCarregamento, "carga"));
        etapas.add(etapa("FIM_CARREGAMENTO", "Fim do carregamento", c.fimCarregamento, "carga_fim"));
        etapas.add(etapa("INICIO_TRANSPORTE", "Início do transporte", c.inicioTransporte, "transporte"));
        etapas.add(etapa("FIM_TRANSPORTE", "Entrega concluída", c.fimTransporte, "entrega"));
        return etapas;
    }

    private static Map<String, Object> etapa(String codigo, String titulo, OffsetDateTime quando, String icone) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("codigo", codigo);
        m.put("titulo", titulo);
        m.put("concluida", quando != null);
        m.put("dataHora", Dados.iso(quando));
        m.put("icone", icone);
        return m;
    }

    /** FasesDto: a espera começa no registo; cada duração só quando as duas horas existem. */
    private static Map<String, Object> fases(Carregamento c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("inicioEspera", Dados.iso(c.inicio));
        m.put("inicioCarregamento", Dados.iso(c.inicioCarregamento));
        m.put("fimCarregamento", Dados.iso(c.fimCarregamento));
        m.put("inicioTransporte", Dados.iso(c.inicioTransporte));
        m.put("fimTransporte", Dados.iso(c.fimTransporte));
        m.put("esperaMinutos", minutos(c.inicio, c.inicioCarregamento));
        m.put("carregamentoMinutos", minutos(c.inicioCarregamento, c.fimCarregamento));
        m.put("transporteMinutos", minutos(c.inicioTransporte, c.fimTransporte));
        return m;
    }

    private static Long minutos(OffsetDateTime de, OffsetDateTime ate) {
        return de == null || ate == null ? null : Duration.between(de, ate).toMinutes();
    }
}
