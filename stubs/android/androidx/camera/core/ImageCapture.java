// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Still capture. takePicture writes a 1280x720 JPEG (neutral grey with a darker rectangle) to the
 * requested file on the given executor, then calls onImageSaved; an IOException, or a use case
 * that is not bound, ends in onError.
 */
public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private static final int LARGURA = 1280;
    private static final int ALTURA = 720;

    private ImageCapture() {
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor,
                            OnImageSavedCallback imageSavedCallback) {
        if (!isLigado()) {
            executor.execute(() -> imageSavedCallback.onError(
                new ImageCaptureException("Not bound to a valid Camera", null)));
            return;
        }
        executor.execute(() -> {
            try {
                gravarFrame(outputFileOptions.ficheiro);
            } catch (IOException e) {
                imageSavedCallback.onError(
                    new ImageCaptureException("Failed to write the image file", e));
                return;
            }
            imageSavedCallback.onImageSaved(new OutputFileResults());
        });
    }

    /** The stand-in's frame: a plain grey picture, compressed as JPEG. */
    private static void gravarFrame(File ficheiro) throws IOException {
        Bitmap frame = Bitmap.createBitmap(LARGURA, ALTURA, Bitmap.Config.ARGB_8888);
        try (FileOutputStream saida = new FileOutputStream(ficheiro)) {
            // Pixels are set directly, which Robolectric's legacy and native graphics both keep.
            frame.eraseColor(Color.rgb(128, 128, 128));
            int[] retangulo = new int[(LARGURA / 2) * (ALTURA / 2)];
            Arrays.fill(retangulo, Color.rgb(72, 72, 72));
            frame.setPixels(retangulo, 0, LARGURA / 2, LARGURA / 4, ALTURA / 4, LARGURA / 2, ALTURA / 2);
            if (!frame.compress(Bitmap.CompressFormat.JPEG, 90, saida)) {
                throw new IOException("JPEG compression failed");
            }
        } finally {
            frame.recycle();
        }
    }

    public static final class Builder {

        public Builder() {
        }

        /** Accepted and ignored: the stand-in has one capture mode. */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        /** Accepted and ignored: the stand-in frame is always landscape. */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /** Where the picture is written. */
    public static final class OutputFileOptions {

        private final File ficheiro;

        private OutputFileOptions(File ficheiro) {
            this.ficheiro = ficheiro;
        }

        public static final class Builder {

            private final File ficheiro;

            public Builder(File file) {
                this.ficheiro = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(ficheiro);
            }
        }
    }

    /** Handed to onImageSaved; the caller already knows the file. */
    public static final class OutputFileResults {

        private OutputFileResults() {
        }
    }

    /** Outcome of takePicture, called on the executor passed to it. */
    public interface OnImageSavedCallback {

        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
