package runtime;

/** Compile stand-in for Compose's PathBuilder, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class PathCommandBuilder {
    public final java.util.List<Object> nodes = new java.util.ArrayList<>();

    public PathCommandBuilder(int capacity) {
    }

    public void moveTo(float x, float y) {
    }

    public void lineTo(float x, float y) {
    }

    public void lineBy(float x, float y) {
    }

    public void horizontalLineBy(float x) {
    }

    public void verticalLineBy(float y) {
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    }

    public void curveBy(float x1, float y1, float x2, float y2, float x3, float y3) {
    }

    public void smoothCurveTo(float x2, float y2, float x3, float y3) {
    }

    public void smoothCurveBy(float x2, float y2, float x3, float y3) {
    }

    public void close() {
    }
}
