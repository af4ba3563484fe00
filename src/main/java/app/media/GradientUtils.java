/*
 * Converts hex colour strings to Android colour ints and builds a two-stop GradientDrawable
 * painted from bottom to top. parseColor adds a missing "#", so the other methods accept both
 * "fdcd00" and "#fdcd00".
 */
package app.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

public final class GradientUtils {
    public static String[] gradientColors;

    static {
        // Each entry is two hex colours joined by "@". Color.parseColor rejects the joined form,
        // so a caller must split it before passing either half to these methods.
        gradientColors = new String[]{"#fdcd00@#26231c", "#1c1b21@#ffffff", "#3D155F@#DF678C", "#4831D4@#CCF381", "#317773@#E2D1F9", "#121c37@#ffa937", "#79bbca@#39324b", "#ffadb1@#202f34", "#373a3c@#e3b94d", "#e38285@#fbfdea", "#eebb2c@#6c2c4e", "#170e35@#94daef", "#dfcbbb@#d42e37"};
    }

    public static GradientDrawable createGradient(String color) {
        // Both stops come from the same string, and a factor of 1.0 leaves the HSV value as it
        // was, so the result is one flat colour.
        String leftColor = parseColor(color);
        String rightColor = parseColor(color);

        int[] colors = new int[2];
        colors[0] = Color.parseColor(leftColor);
        int mColor = Color.parseColor(rightColor); // primary color
        float[] hsv = new float[3]; // color as hsv values
        Color.colorToHSV(mColor, hsv);
        float darken = 1.0f;
        hsv[2] *= darken;
        mColor = Color.HSVToColor(hsv);
        colors[1] = mColor;
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradient.setCornerRadius(0.0f);
        return gradient;
    }


    public static String colorToHex(Context context, int id) {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, id) & 0xffffff);
    }

    public static String parseColor(String color) {
        if (!color.contains("#")) {
            color = "#" + color;
        }
        return color;
    }

    public static int toColorInt(String color) {
        return Color.parseColor(parseColor(color));
    }

}
