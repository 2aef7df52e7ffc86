/*
 * Resolves, once when the class is initialized, the reflective handles for reading a drawable's
 * optical insets. Callers check reflectionAvailable, then invoke getOpticalInsetsMethod and read
 * the four Insets fields without repeating the lookup.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Looks up Drawable#getOpticalInsets and the fields of android.graphics.Insets by reflection;
// all stay null unless every lookup succeeds.
public abstract class OpticalInsetsReflection {
    public static Method getOpticalInsetsMethod;
    public static Field insetsLeftField;
    public static Field insetsRightField;
    public static Field insetsTopField;
    public static Field insetsBottomField;
    public static boolean reflectionAvailable;

    static {
        Method method = null;
        Field field = null;
        Field field2 = null;
        Field field3 = null;
        Field field4 = null;
        boolean found = false;
        // Each lookup goes into a local first, so a failure partway, for example on the bottom
        // field, publishes nothing and every static stays null.
        try {
            Class<?> cls = Class.forName("android.graphics.Insets");
            // getMethod finds only public methods, so a non-public getOpticalInsets counts as not
            // found.
            Method getOpticalInsets = Drawable.class.getMethod("getOpticalInsets", new Class[0]);
            Field left = cls.getField("left");
            Field top = cls.getField("top");
            Field right = cls.getField("right");
            Field bottom = cls.getField("bottom");
            method = getOpticalInsets;
            field = left;
            field2 = top;
            field3 = right;
            field4 = bottom;
            found = true;
        } catch (NoSuchMethodException | ClassNotFoundException | NoSuchFieldException unused) {
        }
        if (found) {
            getOpticalInsetsMethod = method;
            insetsLeftField = field;
            insetsTopField = field2;
            insetsRightField = field3;
            insetsBottomField = field4;
            reflectionAvailable = true;
        } else {
            getOpticalInsetsMethod = null;
            insetsLeftField = null;
            insetsTopField = null;
            insetsRightField = null;
            insetsBottomField = null;
            reflectionAvailable = false;
        }
    }
}
