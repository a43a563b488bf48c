package cache;

/** Compile stand-in for Compose's the cached List icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class ListIconCache {
    public static androidx.compose.ui.graphics.vector.ImageVector listIcon;
}
