// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.core;

/** Live preview use case; the stand-in shows no frames. */
public final class Preview extends UseCase {

    private Preview() {
    }

    /** Accepted and ignored: there is no live stream to draw. */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    /** Where the preview would be drawn (given by PreviewView). */
    public interface SurfaceProvider {
    }

    public static final class Builder {

        public Builder() {
        }

        public Preview build() {
            return new Preview();
        }
    }
}
