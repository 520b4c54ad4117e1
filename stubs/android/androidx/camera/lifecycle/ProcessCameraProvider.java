// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** The process's camera: one back camera; binding marks the use cases as able to run. */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCIA = new ProcessCameraProvider();

    private final List<UseCase> ligados = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** An already completed future holding the process's provider. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new FuturoConcluido<>(INSTANCIA);
    }

    /** True for the back camera, the only one the stand-in has. */
    public boolean hasCamera(CameraSelector cameraSelector) {
        return cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA;
    }

    public synchronized void bindToLifecycle(LifecycleOwner lifecycleOwner,
                                             CameraSelector cameraSelector, UseCase... useCases) {
        if (!hasCamera(cameraSelector)) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        for (UseCase useCase : useCases) {
            useCase.marcarLigado(true);
            ligados.add(useCase);
        }
    }

    public synchronized void unbindAll() {
        for (UseCase useCase : ligados) {
            useCase.marcarLigado(false);
        }
        ligados.clear();
    }

    /** A future that is done from the start; addListener runs the listener on its executor. */
    private static final class FuturoConcluido<V> implements ListenableFuture<V> {

        private final V valor;

        FuturoConcluido(V valor) {
            this.valor = valor;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return valor;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return valor;
        }
    }
}
