package servidor;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Estado em memória do stand-in: o que vem da semente (semente.json) e o que os pedidos guardam.
 * Os tempos da semente são relativos ao carregamento ("haMinutos"), para que os atrasos e os
 * recentes tenham sempre o mesmo aspecto, seja qual for o dia.
 */
final class Dados {

    /** Fuso de Maputo (+02:00, sem hora de verão). */
    static final ZoneId ZONA = ZoneId.of("Africa/Maputo");

    private static final DateTimeFormatter SAIDA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /** ISO-8601 com ou sem fracção e fuso ("+02:00", "+0200", "Z"). */
    private static final DateTimeFormatter ENTRADA = new DateTimeFormatterBuilder()
        .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
        .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
        .toFormatter();

    // ---- Registos guardados ----

    static final class Utilizador {
        long id;
        String nome, email, senha, perfil, perfilEtiqueta, dataCriacao;
        Boolean ativo;
    }

    /** Lida da semente; serializada tal como está (campos de FabricaDto / FabricaDetalheDto). */
    static final class Fabrica {
        long id;
        String nome, endereco;
        Double latitude, longitude;
        Integer raioGeofenceMetros, slaLimiteHoras;
        String horarioAcostagem;
        Boolean ativa;
    }

    /** Lido da semente; serializado tal como está (campos de VeiculoDto / VeiculoDetalheDto). */
    static final class Veiculo {
        long id;
        String matricula, modelo;
        Double capacidadeCargaToneladas;
        String estado, estadoEtiqueta;
    }

    static final class Versao {
        int versionCode;
        String versionName;
        boolean obrigatoria;
        String mensagem, url, ficheiro;
    }

    static final class Documento {
        long id;
        byte[] bytes;
        String sha256;
        OffsetDateTime captura;
    }

    static final class Posicao {
        double latitude, longitude;
        Double precisaoMetros;
        OffsetDateTime momento;
    }

    static final class Carregamento {
        long id;
        String uuidLocal, guiaNumero, tipoCarga, motivoRejeicao;
        double quantidadeToneladas;
        Utilizador motorista;
        Fabrica fabrica;
        Veiculo veiculo;
        OffsetDateTime inicio, inicioCarregamento, fimCarregamento, inicioTransporte, fimTransporte;
        Documento documento;
        final List<Posicao> posicoes = new ArrayList<>();
        final Set<String> uuidsPontos = new HashSet<>();

        /** Início + slaLimiteHoras da fábrica; null sem SLA. */
        OffsetDateTime horaLimite() {
            if (fabrica == null || fabrica.slaLimiteHoras == null) return null;
            return inicio.plusHours(fabrica.slaLimiteHoras);
        }

        /** Minutos além da hora limite, até ao fim do transporte ou até agora; 0 para um rejeitado. */
        long atrasoMinutos(OffsetDateTime agora) {
            OffsetDateTime limite = horaLimite();
            if (limite == null || motivoRejeicao != null) return 0;
            OffsetDateTime fim = fimTransporte != null ? fimTransporte : agora;
            return Math.max(0, Duration.between(limite, fim).toMinutes());
        }

        /** REJEITADO, CONCLUIDO, ATRASADO, EM_TRANSITO ou REGISTADO, pelas fases guardadas. */
        String estado(OffsetDateTime agora) {
            if (motivoRejeicao != null) return "REJEITADO";
            if (fimTransporte != null) return "CONCLUIDO";
            if (atrasoMinutos(agora) > 0) return "ATRASADO";
            if (inicioTransporte != null) return "EM_TRANSITO";
            return "REGISTADO";
        }

        Posicao ultimaPosicao() {
            return posicoes.stream().max(Comparator.comparing(p -> p.momento)).orElse(null);
        }
    }

    static final class Notificacao {
        long id, motoristaId;
        String tipo, origem, acaoTipo, titulo, mensagem;
        Utilizador autor;
        Long carregamentoId;
        OffsetDateTime criacao, leitura;
        boolean lido;
    }

    // ---- Forma da semente ----

    private static final class Semente {
        long tokenValidadeSegundos;
        List<Utilizador> utilizadores;
        List<Fabrica> fabricas;
        List<Veiculo> veiculos;
        List<String> tiposCarga;
        Map<String, String> parametros;
        Versao versao;
        List<CarregamentoSemente> carregamentos;
        List<NotificacaoSemente> notificacoes;
    }

    private static final class CarregamentoSemente {
        long id, motoristaId, fabricaId, veiculoId, inicioHaMinutos;
        String uuidLocal, guiaNumero, tipoCarga, motivoRejeicao;
        double quantidadeToneladas, latitude, longitude, precisaoMetros;
        /** Minutos depois do início: inicioCarregamento, fimCarregamento, inicioTransporte, fimTransporte. */
        Map<String, Long> fases;
        List<PosicaoSemente> posicoes;
        boolean comFoto;
    }

    private static final class PosicaoSemente {
        double latitude, longitude, precisaoMetros;
        long haMinutos;
    }

    private static final class NotificacaoSemente {
        long id, motoristaId, haMinutos;
        Long autorId, carregamentoId;
        String tipo, origem, acaoTipo, titulo, mensagem;
        boolean lido;
    }

    // ---- Estado ----

    long tokenValidadeSegundos;
    final List<Utilizador> utilizadores = new ArrayList<>();
    final List<Fabrica> fabricas = new ArrayList<>();
    final List<Veiculo> veiculos = new ArrayList<>();
    List<String> tiposCarga;
    Map<String, String> parametros;
    Versao versao;
    byte[] ficheiroVersao;
    String sha256Versao;
    final List<Carregamento> carregamentos = new ArrayList<>();
    final List<Notificacao> notificacoes = new ArrayList<>();
    long proximoCarregamentoId = 1000;
    long proximoDocumentoId = 1;

    /** Lê a semente; o ficheiro da versão fica na mesma pasta. */
    static Dados carregar(Path semente) throws IOException {
        Semente s = new Gson().fromJson(Files.readString(semente, StandardCharsets.UTF_8), Semente.class);
        Dados d = new Dados();
        OffsetDateTime agora = agora();
        d.tokenValidadeSegundos = s.tokenValidadeSegundos;
        d.utilizadores.addAll(s.utilizadores);
        d.fabricas.addAll(s.fabricas);
        d.veiculos.addAll(s.veiculos);
        d.tiposCarga = s.tiposCarga;
        d.parametros = s.parametros;
        d.versao = s.versao;
        d.ficheiroVersao = Files.readAllBytes(semente.resolveSibling(s.versao.ficheiro));
        d.sha256Versao = sha256(d.ficheiroVersao);

        for (CarregamentoSemente cs : s.carregamentos) {
            Carregamento c = new Carregamento();
            c.id = cs.id;
            c.uuidLocal = cs.uuidLocal;
            c.guiaNumero = cs.guiaNumero;
            c.tipoCarga = cs.tipoCarga;
            c.quantidadeToneladas = cs.quantidadeToneladas;
            c.motivoRejeicao = cs.motivoRejeicao;
            c.motorista = d.utilizador(cs.motoristaId);
            c.fabrica = d.fabrica(cs.fabricaId);
            c.veiculo = d.veiculo(cs.veiculoId);
            c.inicio = agora.minusMinutes(cs.inicioHaMinutos);
            Map<String, Long> f = cs.fases == null ? Map.of() : cs.fases;
            c.inicioCarregamento = depois(c.inicio, f.get("inicioCarregamento"));
            c.fimCarregamento = depois(c.inicio, f.get("fimCarregamento"));
            c.inicioTransporte = depois(c.inicio, f.get("inicioTransporte"));
            c.fimTransporte = depois(c.inicio, f.get("fimTransporte"));
            c.posicoes.add(posicao(cs.latitude, cs.longitude, cs.precisaoMetros, c.inicio));
            if (cs.posicoes != null) {
                for (PosicaoSemente p : cs.posicoes) {
                    c.posicoes.add(posicao(p.latitude, p.longitude, p.precisaoMetros, agora.minusMinutes(p.haMinutos)));
                }
            }
            if (cs.comFoto) c.documento = d.novoDocumento(fotoDeSemente(c.id), c.inicio);
            d.carregamentos.add(c);
            d.proximoCarregamentoId = Math.max(d.proximoCarregamentoId, c.id + 1);
        }

        for (NotificacaoSemente ns : s.notificacoes) {
            Notificacao n = new Notificacao();
            n.id = ns.id;
            n.motoristaId = ns.motoristaId;
            n.tipo = ns.tipo;
            n.origem = ns.origem;
            n.acaoTipo = ns.acaoTipo;
            n.autor = ns.autorId == null ? null : d.utilizador(ns.autorId);
            n.carregamentoId = ns.carregamentoId;
            n.titulo = ns.titulo;
            n.mensagem = ns.mensagem;
            n.criacao = agora.minusMinutes(ns.haMinutos);
            n.lido = ns.lido;
            n.leitura = ns.lido ? n.criacao : null;
            d.notificacoes.add(n);
        }
        return d;
    }

    Utilizador utilizador(long id) {
        return utilizadores.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    Fabrica fabrica(long id) {
        return fabricas.stream().filter(f -> f.id == id).findFirst().orElse(null);
    }

    Veiculo veiculo(long id) {
        return veiculos.stream().filter(v -> v.id == id).findFirst().orElse(null);
    }

    /** O carregamento do motorista com este id, ou null. */
    Carregamento carregamento(long id, Utilizador motorista) {
        return carregamentos.stream()
            .filter(c -> c.id == id && c.motorista.id == motorista.id)
            .findFirst().orElse(null);
    }

    /** Os carregamentos do motorista, do mais recente para o mais antigo. */
    List<Carregamento> carregamentosDe(Utilizador motorista) {
        return carregamentos.stream()
            .filter(c -> c.motorista.id == motorista.id)
            .sorted(Comparator.comparing((Carregamento c) -> c.inicio).reversed())
            .toList();
    }

    /** As notificações do motorista, da mais recente para a mais antiga. */
    List<Notificacao> notificacoesDe(Utilizador motorista) {
        return notificacoes.stream()
            .filter(n -> n.motoristaId == motorista.id)
            .sorted(Comparator.comparing((Notificacao n) -> n.criacao).reversed())
            .toList();
    }

    Documento novoDocumento(byte[] bytes, OffsetDateTime captura) {
        Documento doc = new Documento();
        doc.id = proximoDocumentoId++;
        doc.bytes = bytes;
        doc.sha256 = sha256(bytes);
        doc.captura = captura;
        return doc;
    }

    static Posicao posicao(double latitude, double longitude, Double precisaoMetros, OffsetDateTime momento) {
        Posicao p = new Posicao();
        p.latitude = latitude;
        p.longitude = longitude;
        p.precisaoMetros = precisaoMetros;
        p.momento = momento;
        return p;
    }

    // ---- Datas ----

    static OffsetDateTime agora() {
        return OffsetDateTime.now(ZONA).withNano(0);
    }

    /** "2026-12-16T10:15:30+02:00", no fuso de Maputo; null fica null. */
    static String iso(OffsetDateTime t) {
        return t == null ? null : t.atZoneSameInstant(ZONA).format(SAIDA);
    }

    /**
     * Lê uma data ISO-8601 com ou sem fuso (sem fuso conta como hora de Maputo) e aceita espaço em
     * vez de "T"; null ou vazio dá null. Lança DateTimeParseException noutro formato.
     */
    static OffsetDateTime lerData(String texto) {
        if (texto == null || texto.isBlank()) return null;
        TemporalAccessor t = ENTRADA.parseBest(texto.trim().replace(' ', 'T'), OffsetDateTime::from, LocalDateTime::from);
        return t instanceof OffsetDateTime o ? o : ((LocalDateTime) t).atZone(ZONA).toOffsetDateTime();
    }

    private static OffsetDateTime depois(OffsetDateTime inicio, Long minutos) {
        return minutos == null ? null : inicio.plusMinutes(minutos);
    }

    // ---- Bytes ----

    static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uma pequena imagem JPEG (uma "guia" cinzenta com linhas) para os carregamentos da semente. */
    private static byte[] fotoDeSemente(long id) {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 236, 228));
        g.fillRect(0, 0, 320, 240);
        g.setColor(new Color(60, 90, 140));
        g.fillRect(20, 20, 280, 30);
        g.setColor(Color.GRAY);
        for (int y = 70; y < 220; y += 20) g.fillRect(20, y, 120 + (int) ((id * 37 + y) % 160), 6);
        g.dispose();
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", saida);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return saida.toByteArray();
    }
}
