package arranque;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
 *   clicar:id        taps the view with that id (android:button1 is a dialog's positive button)
 *   voltar           presses Back
 *   esperar:N        lets N seconds pass
 *   rede:online|offline, gps:lat,lng,precisao   the device's network and position
 *   ecra:nome        writes target/arranque/nome.png and prints the screen's texts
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

    @Test
    public void arrancar() throws Exception {
        ServidorStandIn.iniciar();
        rede(System.getProperty("arranque.rede", "online"));
        // Permissions the person has granted when the app asked.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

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
            vista(passo.substring(7)).performClick();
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
        } else if (passo.startsWith("ecra:")) {
            ecra(passo.substring(5));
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
            if (nova.getComponent() == null || !nova.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("(intenção para fora da app: " + nova + ")");
                continue;
            }
            ShadowActivity.IntentForResult pedido = pilha.isEmpty() ? null
                    : shadowOf(atual()).getNextStartedActivityForResult();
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

    private Activity atual() {
        return pilha.get(pilha.size() - 1).get();
    }

    private View vista(String nome) {
        String pacote = app.getPackageName();
        if (nome.startsWith("android:")) {
            nome = nome.substring(8);
            pacote = "android";
        }
        int id = app.getResources().getIdentifier(nome, "id", pacote);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            View v = dialogo.getWindow().getDecorView().findViewById(id);
            if (v != null) return v;
        }
        View v = atual().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalStateException("Nada com o id " + nome + " no ecrã");
        return v;
    }

    private void rede(String estado) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (estado.equals("online")) {
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
                cb.onAvailable(cm.getActiveNetwork());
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
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence texto = t.getText().length() > 0 ? t.getText() : t.getHint();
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
