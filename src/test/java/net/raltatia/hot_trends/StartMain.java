package net.raltatia.hot_trends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import net.raltatia.hot_trends.ui.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: runs the trends-service stand-in, lets Robolectric create MyApplication and start
 * ActivityMain as a launcher would, and saves what the screen shows to target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class StartMain {

    @Test
    public void start() throws Exception {
        TrendsStandIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActivityMain.class.getName());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.RV_MAIN);
        Wait.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The visible rows' pictures arrive from the stand-in over HTTPS; a row without one shows a placeholder.
        Wait.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView picture = list.getChildAt(i).findViewById(R.id.IV_PICTURE);
                if (picture != null && picture.getDrawable() == null) return false;
            }
            return true;
        });
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen-main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The main screen is in " + file.getAbsolutePath());
    }
}
