// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.core;

/** Chooses a lens; the stand-in device has only the back one. */
public final class CameraSelector {

    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
