package icons;

/** Compile stand-in for Compose's the cached Settings icon, under the name the decompiled Java uses; the screens run on the real Compose, so nothing here runs. */
public final class SettingsIconCache {
    public static androidx.compose.ui.graphics.vector.ImageVector settingsIcon;
}
