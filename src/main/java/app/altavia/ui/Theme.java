/*
 * Maps the stored theme number to one of two fixed looks: only 1 gives the light look, and any
 * other value, not just 0, gives dark.
 */
package app.altavia.ui;

/**
 * The look for each value of the theme setting: 0 is dark (the default), 1 is light.
 */
public final class Theme {

    private static final Theme DARK = new Theme(false, 0xFF212121);
    private static final Theme LIGHT = new Theme(true, 0xFF9E9E9E);

    public final boolean isLight;
    public final int statusBarColor;

    private Theme(boolean isLight, int statusBarColor) {
        this.isLight = isLight;
        this.statusBarColor = statusBarColor;
    }

    public static Theme get(int theme) {
        return theme == 1 ? LIGHT : DARK;
    }
}
