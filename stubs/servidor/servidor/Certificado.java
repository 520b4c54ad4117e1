package servidor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * O certificado auto-assinado de servidor.example, feito com o keytool do JDK só quando falta,
 * para que uma JVM que já confia nele continue a confiar: a chave fica em servidor.p12 e o
 * certificado em confianca.p12 (a trust store da JVM da app), ambos PKCS12 com a senha "changeit".
 */
final class Certificado {

    static final String SENHA = "changeit";
    private static final String ALIAS = "servidor";

    private Certificado() { }

    /** Garante servidor.p12 e confianca.p12 em dir e devolve o contexto TLS do servidor. */
    static SSLContext contexto(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path chaves = dir.resolve("servidor.p12");
        Path confianca = dir.resolve("confianca.p12");
        if (!Files.exists(chaves)) {
            // uma chave nova invalida a trust store antiga
            Files.deleteIfExists(confianca);
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=servidor.example", "-ext", "SAN=dns:servidor.example",
                "-keystore", chaves.toString(), "-storetype", "PKCS12", "-storepass", SENHA, "-keypass", SENHA);
        }
        if (!Files.exists(confianca)) {
            Path cer = dir.resolve("servidor.cer");
            keytool("-exportcert", "-rfc", "-alias", ALIAS, "-file", cer.toString(),
                "-keystore", chaves.toString(), "-storetype", "PKCS12", "-storepass", SENHA);
            keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", cer.toString(),
                "-keystore", confianca.toString(), "-storetype", "PKCS12", "-storepass", SENHA);
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(chaves)) {
            ks.load(in, SENHA.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, SENHA.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // sem gestores de confiança: o servidor não pede certificado ao cliente
        ssl.init(kmf.getKeyManagers(), new TrustManager[0], null);
        return ssl;
    }

    private static void keytool(String... argumentos) throws IOException, InterruptedException {
        List<String> comando = new ArrayList<>();
        comando.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        comando.addAll(List.of(argumentos));
        Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String saida = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + argumentos[0] + " falhou: " + saida);
        }
    }
}
