package icons;

/** Compile stand-in for Compose's the status tab's icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class TabIcons {
    public static androidx.compose.ui.graphics.vector.ImageVector statusIcon() {
        throw new UnsupportedOperationException("compile stand-in");
    }
}
