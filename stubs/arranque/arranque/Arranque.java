package arranque;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.futures.SettableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import servidor.ServidorStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host on this machine, as a device would be: starts the server stand-in, then the Application
 * and the manifest's launcher activity under Robolectric, and runs each activity the app starts.
 * It has no flow of its own: what a person would do on the screen is given as steps
 * (-Darranque.passos, separated by ';'):
 *   id=texto         types the text into the view with that id
 *   clicar:id        taps the view with that id (android:button1 is a dialog's positive button;
 *                    id#N is the N-th one shown, as in a list's rows; a tap on a text in a row
 *                    lands on the row)
 *   trabalho:nome    the system runs the app's scheduled job of that name now (logitrack_sync,
 *                    logitrack_tracking)
 *   escolher:id=texto  picks, in the dropdown with that id, the first item whose text holds texto
 *   voltar           presses Back
 *   esperar:N        lets N seconds pass
 *   rede:online|offline, gps:lat,lng,precisao   the device's network and position
 *   capacidade:veiculo,toneladas   the server's fleet changes that vehicle's capacity
 *   ecra:nome        writes target/arranque/nome.png and prints the screen's texts
 * -Darranque.rede=offline starts the device without a network; -Darranque.permissoes=recusadas refuses
 * the app's permissions; -Dservidor.versao=CODE,NAME,OBRIGATORIA sets the server's newest app version;
 * -Darranque.galeria=ficheiro is what the system's picker answers when the app asks for content
 * (GET_CONTENT): that file, as a content:// Uri typed from its name (nothing is chosen without it).
 * A permission the app asks for is answered as the person would: refused with that option, granted otherwise.
 * An activity started for a result hands its result back to its caller when it finishes.
 * At the end it writes target/arranque/ecra.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Arranque {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> pilha = new ArrayList<>();
    private final List<Object[]> pedidosResultado = new ArrayList<>();
    private int toastsVistos;
    /** The person refuses the app's permissions (-Darranque.permissoes=recusadas); grants them otherwise. */
    private final boolean permissoesRecusadas = "recusadas".equals(System.getProperty("arranque.permissoes"));

    @Test
    public void arrancar() throws Exception {
        ServidorStandIn servidor = ServidorStandIn.iniciar();
        String versao = System.getProperty("servidor.versao");
        if (versao != null) {
            String[] v = versao.split(",");
            servidor.definirVersao(Integer.parseInt(v[0]), v[1], Boolean.parseBoolean(v[2]));
        }
        rede(System.getProperty("arranque.rede", "online"));
        Robolectric.setupContentProvider(Galeria.class, Galeria.AUTORIDADE);
        // Permissions the person grants when the app asks (all, unless refused).
        if (!permissoesRecusadas) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }

        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        abrir(inicio);
        correr(Integer.getInteger("arranque.segundos", 6));
        String passos = System.getProperty("arranque.passos", "");
        for (String passo : passos.split(";")) {
            if (passo.isBlank()) continue;
            System.out.println("> " + passo.trim());
            fazer(passo.trim());
            correr(Integer.getInteger("arranque.passo", 3));
        }
        ecra("ecra");
    }

    private void fazer(String passo) throws Exception {
        if (passo.equals("voltar")) {
            ((androidx.activity.ComponentActivity) atual()).getOnBackPressedDispatcher().onBackPressed();
        } else if (passo.startsWith("clicar:")) {
            tocar(vista(passo.substring(7)));
        } else if (passo.startsWith("trabalho:")) {
            trabalho(passo.substring(9));
        } else if (passo.startsWith("esperar:")) {
            correr(Integer.parseInt(passo.substring(8)));
        } else if (passo.startsWith("rede:")) {
            rede(passo.substring(5));
        } else if (passo.startsWith("gps:")) {
            String[] v = passo.substring(4).split(",");
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Double.parseDouble(v[0]));
            l.setLongitude(Double.parseDouble(v[1]));
            l.setAccuracy(Float.parseFloat(v[2]));
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(lm).simulateLocation(l);
        } else if (passo.startsWith("capacidade:")) {
            String[] v = passo.substring(11).split(",");
            ServidorStandIn.iniciar().definirCapacidade(Long.parseLong(v[0]), Double.parseDouble(v[1]));
        } else if (passo.startsWith("ecra:")) {
            ecra(passo.substring(5));
        } else if (passo.startsWith("escolher:")) {
            escolher(passo.substring(9));
        } else if (passo.contains("=")) {
            int i = passo.indexOf('=');
            ((TextView) vista(passo.substring(0, i))).setText(passo.substring(i + 1));
        } else {
            throw new IllegalArgumentException("Passo desconhecido: " + passo);
        }
    }

    /** Lets device time pass in small steps, as the app's threads and the server run for real. */
    private void correr(int segundos) throws Exception {
        for (int i = 0; i < segundos * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(40);
            seguir();
            List<Toast> toasts = shadowOf(app).getShownToasts();
            if (toasts.size() > toastsVistos) {
                toastsVistos = toasts.size();
                System.out.println("(aviso) " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** What the system does with the activities the app starts and finishes. */
    private void seguir() {
        Intent nova;
        while ((nova = shadowOf(app).getNextStartedActivity()) != null) {
            // Robolectric logs every start in both lists, so they are taken in step.
            ShadowActivity.IntentForResult pedido = pilha.isEmpty() ? null
                    : shadowOf(atual()).getNextStartedActivityForResult();
            if (nova.getComponent() == null || !nova.getComponent().getPackageName().equals(app.getPackageName())) {
                if (Intent.ACTION_GET_CONTENT.equals(nova.getAction()) && pedido != null) galeria(pedido);
                else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(nova.getAction()) && pedido != null) permissoes(pedido);
                else System.out.println("(intenção para fora da app: " + nova + ")");
                continue;
            }
            if (pedido != null && pedido.requestCode < 0) pedido = null;
            if ((nova.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : pilha) c.pause().stop().destroy();
                pilha.clear();
            }
            Activity chamador = pilha.isEmpty() ? null : atual();
            abrir(nova);
            if (pedido != null && chamador != null) pedidosResultado.add(new Object[] {atual(), chamador, pedido});
        }
        for (int i = pilha.size() - 1; i >= 0; i--) {
            Activity a = pilha.get(i).get();
            if (!a.isFinishing()) continue;
            ActivityController<? extends Activity> c = pilha.remove(i);
            for (Object[] p : new ArrayList<>(pedidosResultado)) {
                if (p[0] != a) continue;
                pedidosResultado.remove(p);
                ShadowActivity.IntentForResult pedido = (ShadowActivity.IntentForResult) p[2];
                shadowOf((Activity) p[1]).receiveResult(pedido.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            c.pause().stop().destroy();
            if (i == pilha.size() && !pilha.isEmpty()) pilha.get(pilha.size() - 1).restart().start().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void abrir(Intent intent) {
        try {
            if (!pilha.isEmpty()) pilha.get(pilha.size() - 1).pause().stop();
            Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            pilha.add(Robolectric.buildActivity(classe, intent).setup());
            System.out.println("[" + classe.getSimpleName() + "]");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's picker: answers the current activity with the -Darranque.galeria file, or with nothing. */
    private void galeria(ShadowActivity.IntentForResult pedido) {
        String caminho = System.getProperty("arranque.galeria");
        ActivityController<? extends Activity> c = pilha.get(pilha.size() - 1);
        c.pause().stop();
        System.out.println("(galeria: " + (caminho == null ? "nada escolhido" : caminho) + ")");
        Intent resposta = caminho == null ? null : new Intent().setData(new Uri.Builder().scheme("content")
                .authority(Galeria.AUTORIDADE).path(new File(caminho).getAbsolutePath()).build());
        shadowOf(c.get()).receiveResult(pedido.intent, caminho == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, resposta);
        c.restart().start().resume();
    }

    /** The system's permission dialog: the person refuses or grants each one. */
    private void permissoes(ShadowActivity.IntentForResult pedido) {
        String[] nomes = pedido.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] respostas = new int[nomes.length];
        java.util.Arrays.fill(respostas, permissoesRecusadas ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
        if (!permissoesRecusadas) shadowOf(app).grantPermissions(nomes);
        System.out.println("(permissões " + (permissoesRecusadas ? "recusadas" : "concedidas") + ": " + String.join(", ", nomes) + ")");
        ActivityController<? extends Activity> c = pilha.get(pilha.size() - 1);
        c.pause();
        c.get().onRequestPermissionsResult(pedido.requestCode, nomes, respostas);
        c.resume();
    }

    /** A tap on a dropdown's item: the field takes the item's text and its item listener is told the position. */
    private void escolher(String passo) {
        int i = passo.indexOf('=');
        AutoCompleteTextView campo = (AutoCompleteTextView) vista(passo.substring(0, i));
        ListAdapter lista = campo.getAdapter();
        for (int p = 0; lista != null && p < lista.getCount(); p++) {
            String item = String.valueOf(lista.getItem(p));
            if (!item.contains(passo.substring(i + 1))) continue;
            campo.setText(item, false);
            if (campo.getOnItemClickListener() != null) {
                campo.getOnItemClickListener().onItemClick(null, null, p, lista.getItemId(p));
            }
            return;
        }
        throw new IllegalStateException("Nada com o texto " + passo.substring(i + 1) + " na lista");
    }

    /** The device's gallery: serves files by their path, with a type read from the name. */
    public static class Galeria extends ContentProvider {
        static final String AUTORIDADE = "arranque.galeria";

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return URLConnection.guessContentTypeFromName(uri.getPath()); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity atual() {
        return pilha.get(pilha.size() - 1).get();
    }

    /** The view with that id (id#N: the N-th shown one, from 1, as in a list's rows). */
    private View vista(String nome) {
        int ordem = 1;
        if (nome.contains("#")) {
            ordem = Integer.parseInt(nome.substring(nome.indexOf('#') + 1));
            nome = nome.substring(0, nome.indexOf('#'));
        }
        String pacote = app.getPackageName();
        if (nome.startsWith("android:")) {
            nome = nome.substring(8);
            pacote = "android";
        }
        int id = app.getResources().getIdentifier(nome, "id", pacote);
        List<View> achadas = new ArrayList<>();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) procurar(dialogo.getWindow().getDecorView(), id, achadas);
        procurar(atual().getWindow().getDecorView(), id, achadas);
        if (achadas.size() < ordem) throw new IllegalStateException("Nada com o id " + nome + " (" + ordem + ") no ecrã");
        return achadas.get(ordem - 1);
    }

    private void procurar(View v, int id, List<View> achadas) {
        if (!v.isShown()) return;
        if (v.getId() == id) achadas.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) procurar(((ViewGroup) v).getChildAt(i), id, achadas);
        }
    }

    /** A tap lands on the view, or on the row or card around it that takes taps. */
    private void tocar(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** What the system does when a scheduled job's time comes: WorkManager's factory makes the worker and starts it. */
    private void trabalho(String nome) throws Exception {
        WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
        for (WorkInfo info : wm.getWorkInfosForUniqueWork(nome).get()) {
            // WorkManager tags each request with its worker's class name.
            String classe = info.getTags().stream().filter(t -> t.contains(".")).findFirst().orElseThrow();
            WorkerParameters parametros = new WorkerParameters(info.getId(), androidx.work.Data.EMPTY, info.getTags(),
                    new WorkerParameters.RuntimeExtras(), 0, 0, wm.getConfiguration().getExecutor(),
                    wm.getWorkTaskExecutor(), wm.getConfiguration().getWorkerFactory(),
                    (c, id, dados) -> SettableFuture.create(), (c, id, aviso) -> SettableFuture.create());
            ListenableWorker trabalhador = wm.getConfiguration().getWorkerFactory()
                    .createWorkerWithDefaultFallback(app, classe, parametros);
            com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> fim = trabalhador.startWork();
            while (!fim.isDone()) correr(1);
            System.out.println("(trabalho " + nome + ": " + fim.get() + ")");
        }
    }

    private void rede(String estado) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (estado.equals("online")) {
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            // A device checks that the network reaches the internet; WorkManager's CONNECTED waits for that.
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                cb.onAvailable(cm.getActiveNetwork());
                cb.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
            }
        } else {
            android.net.Network antes = cm.getActiveNetwork();
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setDefaultNetworkActive(false);
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                if (antes != null) cb.onLost(antes);
            }
        }
    }

    /** Writes what the screen shows (dialog on top) to target/arranque/NOME.png and prints its texts. */
    private void ecra(String nome) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View raiz = atual().getWindow().getDecorView();
        Bitmap imagem = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas tela = new Canvas(imagem);
        raiz.draw(tela);
        System.out.println("== Ecrã " + atual().getClass().getSimpleName() + " ==");
        textos(raiz);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View d = dialogo.getWindow().getDecorView();
            tela.save();
            tela.translate((raiz.getWidth() - d.getWidth()) / 2f, (raiz.getHeight() - d.getHeight()) / 2f);
            d.draw(tela);
            tela.restore();
            System.out.println("-- diálogo --");
            textos(d);
        }
        File ficheiro = new File("target/arranque/" + nome + ".png");
        ficheiro.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ficheiro)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(imagem: " + ficheiro.getPath() + ")");
    }

    private void textos(View v) {
        // A view with no size shows nothing.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence texto = t.getText().length() > 0 ? t.getText() : t.getHint();
            // A password field shows dots, not its text.
            int variacao = t.getInputType() & android.text.InputType.TYPE_MASK_VARIATION;
            if (t.getText().length() > 0 && variacao == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                texto = "•".repeat(t.getText().length());
            }
            if (texto != null && texto.length() > 0) {
                String id = v.getId() != View.NO_ID && v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "";
                System.out.println((id.isEmpty() ? "" : id + ": ") + texto.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) textos(g.getChildAt(i));
        }
    }
}
