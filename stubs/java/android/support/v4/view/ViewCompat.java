// Stand-in for android.support.v4.view.ViewCompat (support-v4, not served by any registry here): the setters
// the AndroidViewAnimations (YoYo) AAR calls, each handed on to the platform View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }

    public static void setPivotX(View view, float value) {
        view.setPivotX(value);
    }

    public static void setPivotY(View view, float value) {
        view.setPivotY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }

    public static void setRotationX(View view, float value) {
        view.setRotationX(value);
    }

    public static void setRotationY(View view, float value) {
        view.setRotationY(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
