/*
 * Stand-in for the app's backend (not part of this project), for runs and tests on this machine.
 *
 * HTTPS on 127.0.0.1 (servidor.endereco; port: servidor.porta, default 443), with a self-signed
 * certificate for servidor.example made at start in servidor.dir (default target/servidor). It
 * answers the /api/v1/ endpoints that network/Api.kt calls, plus the version record and release
 * file of the app update, from the seed in stubs/servidor/semente.json (property servidor.semente)
 * and what the requests store, in memory.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servidor.Dados.Carregamento;
import servidor.Dados.Fabrica;
import servidor.Dados.Notificacao;
import servidor.Dados.Utilizador;
import servidor.Dados.Veiculo;

public final class ServidorStandIn {

    private static ServidorStandIn atual;
    /** Só o lançamento pela linha de comandos regista os pedidos no stdout. */
    private static boolean registarPedidos;

    private static final String RAIZ = "/api/v1/";
    private static final Pattern ID = Pattern.compile("/(\\d{1,18})(?=/|$)");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom aleatorio = new SecureRandom();
    private final Path semente = Path.of(System.getProperty("servidor.semente", "stubs/servidor/semente.json"));
    private final Map<String, Sessao> sessoes = new HashMap<>();
    private final HttpsServer servidor;
    private final ExecutorService executor;
    private Dados dados;

    private record Sessao(long utilizadorId, Instant expira) { }

    private record Resposta(int codigo, byte[] corpo, String tipo, boolean idempotente) { }

    /** Uma recusa do pedido, respondida como ApiErrorDto com este código. */
    private static final class Recusa extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int codigo;

        Recusa(int codigo, String mensagem) {
            super(mensagem);
            this.codigo = codigo;
        }
    }

    // ---- Corpos dos pedidos (nomes de campo dos DTO da app) ----

    private static final class PedidoLogin { String email, senha; }

    private static final class PedidoSync {
        String uuidLocal, guiaNumero, tipoCarga, fotoBase64;
        String dataHoraInicio, dataHoraInicioCarregamento, dataHoraFimCarregamento, dataHoraInicioTransporte;
        Double quantidadeToneladas, latitude, longitude, precisaoMetros;
        Long fabricaId, veiculoId;
        Boolean confirmarForaGeofence;
    }

    private static final class PedidoFases {
        String dataHoraInicioCarregamento, dataHoraFimCarregamento, dataHoraInicioTransporte;
    }

    private static final class PedidoPosicao {
        Double latitude, longitude, precisaoMetros;
        String timestamp, dataHoraCaptura, uuidPonto;
    }

    private static final class PedidoLido { Boolean lido; }

    // ---- Ciclo de vida ----

    private ServidorStandIn() throws Exception {
        dados = Dados.carregar(semente);
        Path dir = Path.of(System.getProperty("servidor.dir", "target/servidor"));
        int porta = Integer.parseInt(System.getProperty("servidor.porta", "443"));
        servidor = HttpsServer.create(new InetSocketAddress(System.getProperty("servidor.endereco", "127.0.0.1"), porta), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(Certificado.contexto(dir)));
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "servidor-stand-in");
            t.setDaemon(true);
            return t;
        });
        servidor.setExecutor(executor);
        servidor.createContext("/", this::tratar);
        servidor.start();
    }

    /** Arranca o servidor uma vez por JVM (carregando a semente) e devolve o que está a correr. */
    public static synchronized ServidorStandIn iniciar() {
        if (atual == null) {
            try {
                atual = new ServidorStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("O servidor stand-in não arrancou: " + e.getMessage(), e);
            }
        }
        return atual;
    }

    public void parar() {
        synchronized (ServidorStandIn.class) {
            servidor.stop(0);
            executor.shutdownNow();
            if (atual == this) atual = null;
        }
    }

    /** Volta ao estado da semente (carregamentos, notificações, versão); as sessões abertas ficam válidas. */
    public synchronized void reiniciar() {
        try {
            dados = Dados.carregar(semente);
        } catch (IOException e) {
            throw new IllegalStateException("Semente ilegível: " + semente, e);
        }
    }

    /** Muda o registo da versão actual (mensagem, url e ficheiro ficam os da semente). */
    public synchronized void definirVersao(int versionCode, String versionName, boolean obrigatoria) {
        dados.versao.versionCode = versionCode;
        dados.versao.versionName = versionName;
        dados.versao.obrigatoria = obrigatoria;
    }

    /** Muda a capacidade de um veículo, como a frota a mudaria entre dois envios. */
    public synchronized void definirCapacidade(long veiculoId, double toneladas) {
        dados.veiculo(veiculoId).capacidadeCargaToneladas = toneladas;
    }

    public static void main(String[] args) {
        registarPedidos = true;
        ServidorStandIn s = iniciar();
        int porta = s.servidor.getAddress().getPort();
        System.out.println("Servidor stand-in em https://servidor.example" + (porta == 443 ? "" : ":" + porta) + RAIZ
            + " (127.0.0.1; trust store " + Path.of(System.getProperty("servidor.dir", "target/servidor"), "confianca.p12")
            + ", senha " + Certificado.SENHA + ")");
    }

    // ---- HTTP ----

    private void tratar(HttpExchange troca) throws IOException {
        Resposta r;
        try {
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                r = encaminhar(troca.getRequestMethod().toUpperCase(Locale.ROOT), troca.getRequestURI().getPath(),
                    troca.getRequestHeaders().getFirst("Authorization"), corpo);
            }
        } catch (Recusa e) {
            r = json(e.codigo, Dtos.erro(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, Dtos.erro("Erro interno do servidor: " + e));
        }
        if (registarPedidos) {
            System.out.println(troca.getRequestMethod() + " " + troca.getRequestURI() + " -> " + r.codigo());
        }
        troca.getResponseHeaders().set("Content-Type", r.tipo());
        if (r.idempotente()) troca.getResponseHeaders().set("X-Idempotente", "true");
        troca.sendResponseHeaders(r.codigo(), r.corpo().length == 0 ? -1 : r.corpo().length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(r.corpo());
        }
    }

    private Resposta encaminhar(String metodo, String caminho, String autorizacao, String corpo) {
        if (!caminho.startsWith(RAIZ)) throw new Recusa(404, "Recurso não encontrado.");
        String resto = caminho.substring(RAIZ.length()).replaceAll("/+$", "");
        Matcher m = ID.matcher(resto);
        long id = m.find() ? Long.parseLong(m.group(1)) : 0;
        String rota = metodo + " " + m.replaceFirst("/{id}");
        OffsetDateTime agora = Dados.agora();

        // públicos
        switch (rota) {
            case "POST auth/login": return login(corpo);
            case "GET mobile/app/versao": return json(200, Dtos.versao(dados));
            case "GET mobile/app/ficheiro": return new Resposta(200, dados.ficheiroVersao, "application/vnd.android.package-archive", false);
            default: break;
        }
        if (!List.of("GET auth/me", "GET mobile/referencias", "GET mobile/carregamentos", "GET mobile/carregamentos/{id}",
                "POST carregamentos", "PATCH mobile/carregamentos/{id}/fases", "POST carregamentos/{id}/posicoes",
                "GET mobile/dashboard", "GET mobile/notificacoes", "GET mobile/notificacoes/nao-lidas",
                "PATCH mobile/notificacoes/{id}/lida", "PATCH mobile/notificacoes/lidas",
                "GET documentos/{id}/ficheiro").contains(rota)) {
            throw new Recusa(404, "Recurso não encontrado.");
        }

        Utilizador u = utilizadorDaSessao(autorizacao);
        return switch (rota) {
            case "GET auth/me" -> json(200, Dtos.utilizador(u));
            case "GET mobile/referencias" -> json(200, Map.of(
                "fabricas", dados.fabricas, "veiculos", dados.veiculos,
                "parametros", dados.parametros, "tiposCarga", dados.tiposCarga));
            case "GET mobile/carregamentos" ->
                json(200, dados.carregamentosDe(u).stream().map(c -> Dtos.recente(c, agora)).toList());
            case "GET mobile/carregamentos/{id}" -> json(200, Dtos.detalhe(doMotorista(id, u), dados, agora));
            case "POST carregamentos" -> registarCarregamento(ler(corpo, PedidoSync.class), u, agora);
            case "PATCH mobile/carregamentos/{id}/fases" -> registarFases(doMotorista(id, u), ler(corpo, PedidoFases.class), agora);
            case "POST carregamentos/{id}/posicoes" -> registarPosicao(doMotorista(id, u), ler(corpo, PedidoPosicao.class), agora);
            case "GET mobile/dashboard" -> dashboard(u, agora);
            case "GET mobile/notificacoes" ->
                json(200, dados.notificacoesDe(u).stream().map(n -> Dtos.notificacao(n, dados)).toList());
            case "GET mobile/notificacoes/nao-lidas" ->
                json(200, Map.of("naoLidas", dados.notificacoesDe(u).stream().filter(n -> !n.lido).count()));
            case "PATCH mobile/notificacoes/{id}/lida" -> marcarLida(id, u, corpo, agora);
            case "PATCH mobile/notificacoes/lidas" -> marcarTodasLidas(u, agora);
            case "GET documentos/{id}/ficheiro" -> documento(id, u);
            default -> throw new Recusa(404, "Recurso não encontrado.");
        };
    }

    // ---- Sessão ----

    private Resposta login(String corpo) {
        PedidoLogin req = ler(corpo, PedidoLogin.class);
        if (req.email == null || req.email.isBlank() || req.senha == null || req.senha.isEmpty()) {
            throw new Recusa(400, "Email e senha são obrigatórios.");
        }
        Utilizador u = dados.utilizadores.stream()
            .filter(x -> x.email.equalsIgnoreCase(req.email.trim()) && x.senha.equals(req.senha))
            .findFirst().orElseThrow(() -> new Recusa(401, "Email ou senha inválidos."));
        byte[] bytes = new byte[32];
        aleatorio.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        sessoes.put(token, new Sessao(u.id, Instant.now().plusSeconds(dados.tokenValidadeSegundos)));
        return json(200, Map.of("token", token, "tipo", "Bearer",
            "expiresInSegundos", dados.tokenValidadeSegundos, "utilizador", Dtos.utilizador(u)));
    }

    /** O utilizador do token "Bearer ..."; 401 se falta, é desconhecido ou expirou. */
    private Utilizador utilizadorDaSessao(String autorizacao) {
        String token = autorizacao != null && autorizacao.regionMatches(true, 0, "Bearer ", 0, 7)
            ? autorizacao.substring(7).trim() : null;
        Sessao s = token == null ? null : sessoes.get(token);
        if (s != null && s.expira().isBefore(Instant.now())) {
            sessoes.remove(token);
            s = null;
        }
        Utilizador u = s == null ? null : dados.utilizador(s.utilizadorId());
        if (u == null) throw new Recusa(401, "Sessão inválida ou expirada. Inicie sessão novamente.");
        return u;
    }

    // ---- Carregamentos ----

    /**
     * Cria o carregamento do motorista a partir do SyncRequest. Um uuidLocal já recebido devolve o
     * registo guardado com X-Idempotente: true; 400 para um pedido incompleto, 422 para uma regra
     * violada (veículo ou fábrica desconhecidos, capacidade, geofence sem confirmação).
     */
    private Resposta registarCarregamento(PedidoSync req, Utilizador u, OffsetDateTime agora) {
        exigir(!vazio(req.uuidLocal), 400, "O identificador local (uuidLocal) é obrigatório.");
        Carregamento existente = dados.carregamentos.stream()
            .filter(c -> c.uuidLocal.equals(req.uuidLocal)).findFirst().orElse(null);
        if (existente != null) {
            exigir(existente.motorista.id == u.id, 422, "Este uuidLocal pertence a outro motorista.");
            return new Resposta(200, gson.toJson(Dtos.recente(existente, agora)).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8", true);
        }

        exigir(!vazio(req.guiaNumero), 400, "O número da guia é obrigatório.");
        exigir(!vazio(req.tipoCarga), 400, "O tipo de carga é obrigatório.");
        exigir(req.quantidadeToneladas != null, 400, "A quantidade (toneladas) é obrigatória.");
        exigir(req.latitude != null && req.longitude != null, 400, "A posição GPS (latitude e longitude) é obrigatória.");
        exigir(!vazio(req.fotoBase64), 400, "A fotografia da guia é obrigatória.");
        byte[] foto;
        try {
            foto = Base64.getDecoder().decode(req.fotoBase64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Recusa(400, "A fotografia da guia não está em base64 válido.");
        }
        exigir(foto.length > 0, 400, "A fotografia da guia está vazia.");

        exigir(req.veiculoId != null, 422, "Escolha o veículo.");
        Veiculo veiculo = dados.veiculo(req.veiculoId);
        exigir(veiculo != null, 422, "Veículo desconhecido (id " + req.veiculoId + ").");
        exigir(req.fabricaId != null, 422, "Escolha a fábrica de carregamento.");
        Fabrica fabrica = dados.fabrica(req.fabricaId);
        exigir(fabrica != null, 422, "Fábrica desconhecida (id " + req.fabricaId + ").");
        exigir(req.quantidadeToneladas > 0, 422, "A quantidade deve ser maior que zero.");
        exigir(veiculo.capacidadeCargaToneladas == null || req.quantidadeToneladas <= veiculo.capacidadeCargaToneladas, 422,
            "A quantidade (" + numero(req.quantidadeToneladas) + " t) excede a capacidade do veículo "
                + veiculo.matricula + " (" + numero(veiculo.capacidadeCargaToneladas) + " t).");
        if (fabrica.latitude != null && fabrica.longitude != null) {
            // a mesma regra de Geo.fabricaMaisProxima: raio em falta = 500 m, nunca abaixo de 1 m
            double distancia = haversine(req.latitude, req.longitude, fabrica.latitude, fabrica.longitude);
            int raio = Math.max(1, fabrica.raioGeofenceMetros == null ? 500 : fabrica.raioGeofenceMetros);
            exigir(distancia <= raio || Boolean.TRUE.equals(req.confirmarForaGeofence), 422,
                "A posição está a " + Math.round(distancia) + " m de " + fabrica.nome + ", fora do raio de " + raio
                    + " m. Confirme o registo fora da geofence.");
        }

        OffsetDateTime inicio = data("dataHoraInicio", req.dataHoraInicio);
        OffsetDateTime inicioCarregamento = data("dataHoraInicioCarregamento", req.dataHoraInicioCarregamento);
        OffsetDateTime fimCarregamento = data("dataHoraFimCarregamento", req.dataHoraFimCarregamento);
        OffsetDateTime inicioTransporte = data("dataHoraInicioTransporte", req.dataHoraInicioTransporte);

        Carregamento c = new Carregamento();
        c.id = dados.proximoCarregamentoId++;
        c.uuidLocal = req.uuidLocal;
        c.guiaNumero = req.guiaNumero.trim();
        c.tipoCarga = req.tipoCarga.trim();
        c.quantidadeToneladas = req.quantidadeToneladas;
        c.motorista = u;
        c.fabrica = fabrica;
        c.veiculo = veiculo;
        c.inicio = inicio != null ? inicio : agora;
        c.inicioCarregamento = inicioCarregamento;
        c.fimCarregamento = fimCarregamento;
        c.inicioTransporte = inicioTransporte;
        c.posicoes.add(Dados.posicao(req.latitude, req.longitude, req.precisaoMetros, c.inicio));
        c.documento = dados.novoDocumento(foto, c.inicio);
        dados.carregamentos.add(c);
        return json(201, Dtos.recente(c, agora));
    }

    /** Guarda as horas de fase que vierem (as nulas ficam como estavam). */
    private Resposta registarFases(Carregamento c, PedidoFases req, OffsetDateTime agora) {
        OffsetDateTime inicioCarregamento = data("dataHoraInicioCarregamento", req.dataHoraInicioCarregamento);
        OffsetDateTime fimCarregamento = data("dataHoraFimCarregamento", req.dataHoraFimCarregamento);
        OffsetDateTime inicioTransporte = data("dataHoraInicioTransporte", req.dataHoraInicioTransporte);
        if (inicioCarregamento != null) c.inicioCarregamento = inicioCarregamento;
        if (fimCarregamento != null) c.fimCarregamento = fimCarregamento;
        if (inicioTransporte != null) c.inicioTransporte = inicioTransporte;
        return json(200, Dtos.recente(c, agora));
    }

    /** Guarda um ponto; um uuidPonto repetido responde 409. */
    private Resposta registarPosicao(Carregamento c, PedidoPosicao req, OffsetDateTime agora) {
        exigir(req.latitude != null && req.longitude != null, 400, "A latitude e a longitude são obrigatórias.");
        OffsetDateTime momento = data("timestamp", req.timestamp);
        if (momento == null) momento = data("dataHoraCaptura", req.dataHoraCaptura);
        if (!vazio(req.uuidPonto) && !c.uuidsPontos.add(req.uuidPonto)) {
            throw new Recusa(409, "Este ponto já foi registado.");
        }
        Dados.Posicao p = Dados.posicao(req.latitude, req.longitude, req.precisaoMetros, momento != null ? momento : agora);
        c.posicoes.add(p);
        return json(201, Dtos.posicao(p));
    }

    private Resposta dashboard(Utilizador u, OffsetDateTime agora) {
        List<Carregamento> meus = dados.carregamentosDe(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("motoristaId", u.id);
        m.put("motoristaNome", u.nome);
        m.put("recentes", meus.stream().limit(10).map(c -> Dtos.recente(c, agora)).toList());
        m.put("total", (long) meus.size());
        m.put("emTransito", meus.stream().filter(c -> c.inicioTransporte != null && c.fimTransporte == null
            && c.motivoRejeicao == null).count());
        m.put("atrasados", meus.stream().filter(c -> "ATRASADO".equals(c.estado(agora))).count());
        m.put("concluidos", meus.stream().filter(c -> "CONCLUIDO".equals(c.estado(agora))).count());
        return json(200, m);
    }

    /** O carregamento do motorista; 404 se não existe ou é de outro. */
    private Carregamento doMotorista(long id, Utilizador u) {
        Carregamento c = dados.carregamento(id, u);
        if (c == null) throw new Recusa(404, "Carregamento não encontrado.");
        return c;
    }

    // ---- Notificações e documentos ----

    private Resposta marcarLida(long id, Utilizador u, String corpo, OffsetDateTime agora) {
        Notificacao n = dados.notificacoesDe(u).stream().filter(x -> x.id == id).findFirst()
            .orElseThrow(() -> new Recusa(404, "Notificação não encontrada."));
        PedidoLido req = corpo.isBlank() ? null : ler(corpo, PedidoLido.class);
        boolean lido = req == null || req.lido == null || req.lido;
        if (lido && !n.lido) n.leitura = agora;
        if (!lido) n.leitura = null;
        n.lido = lido;
        return json(200, Dtos.notificacao(n, dados));
    }

    private Resposta marcarTodasLidas(Utilizador u, OffsetDateTime agora) {
        int marcadas = 0;
        for (Notificacao n : dados.notificacoesDe(u)) {
            if (!n.lido) {
                n.lido = true;
                n.leitura = agora;
                marcadas++;
            }
        }
        return json(200, Map.of("marcadas", marcadas));
    }

    private Resposta documento(long id, Utilizador u) {
        return dados.carregamentosDe(u).stream()
            .filter(c -> c.documento != null && c.documento.id == id)
            .findFirst()
            .map(c -> new Resposta(200, c.documento.bytes, "image/jpeg", false))
            .orElseThrow(() -> new Recusa(404, "Documento não encontrado."));
    }

    // ---- Apoio ----

    private Resposta json(int codigo, Object corpo) {
        return new Resposta(codigo, gson.toJson(corpo).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", false);
    }

    /** O corpo JSON como tipo; 400 se falta ou está mal formado. */
    private <T> T ler(String corpo, Class<T> tipo) {
        T valor;
        try {
            valor = gson.fromJson(corpo, tipo);
        } catch (JsonParseException e) {
            throw new Recusa(400, "Pedido inválido: o corpo não é JSON válido.");
        }
        if (valor == null) throw new Recusa(400, "Pedido inválido: corpo em falta.");
        return valor;
    }

    private static OffsetDateTime data(String campo, String valor) {
        try {
            return Dados.lerData(valor);
        } catch (DateTimeParseException e) {
            throw new Recusa(400, "Data inválida em " + campo + ": \"" + valor + "\" (use ISO-8601, ex. 2026-12-16T10:15:30+02:00).");
        }
    }

    private static void exigir(boolean condicao, int codigo, String mensagem) {
        if (!condicao) throw new Recusa(codigo, mensagem);
    }

    private static boolean vazio(String texto) {
        return texto == null || texto.isBlank();
    }

    private static String numero(double valor) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(new Locale("pt", "MZ"))).format(valor);
    }

    /** Distância em metros, como Geo.haversine. */
    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double porRad = Math.PI / 180.0;
        double dLat = (lat2 - lat1) * porRad;
        double dLon = (lon2 - lon1) * porRad;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(lat1 * porRad) * Math.cos(lat2 * porRad) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
