// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.core;

/** Base of Preview and ImageCapture; knows whether it is bound to the camera. */
public abstract class UseCase {

    private volatile boolean ligado;

    UseCase() {
    }

    /** Stand-in hook (not CameraX API): set by ProcessCameraProvider on bind and unbind. */
    public final void marcarLigado(boolean ligado) {
        this.ligado = ligado;
    }

    final boolean isLigado() {
        return ligado;
    }
}
