/*
 * Static fields only, so every screen sees the same name, layout and font choice without passing
 * them along. The values last as long as the process, and nothing in this class resets them.
 */
package com.selratec.movietheme.Common;

import android.graphics.Bitmap;

/**
 * State shared by the text entry, the editors and the store.
 */
public class CommonClass {
    public static String name;
    public static String[] names;
    public static int line;
    public static int displayWidth;
    public static int displayHeight;
    public static char[] nameLatters;
    public static Bitmap fontBMP;
    /**
     * The current font folder under .NameArt1/fontBmp and its overlap percent, the last two
     * digits of its name. They start at the font bundled in assets/fonts, which the splash copies
     * there, so the editor draws before any download.
     */
    public static String folderName = "Classic_10";
    public static int per = 10;
}
