/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class. It then builds the activity through setup(), which runs create, start and resume, and
 * waits for background loads before dumping every visible non-empty text. Finally it draws the
 * decor view into a bitmap.
 */
package com.aldevia.farpost2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: the launcher activity of the manifest, on a fresh database.
 * Prints the texts on the screen and writes target/screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Settling first lets the lists show their loaded rows rather than their state before
        // loading.
        Ui.settle();
        View screen = activity.getWindow().getDecorView();
        for (TextView text : Ui.findAll(screen, TextView.class)) {
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            }
        }
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes
        // draw() produce real pixels under Robolectric.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality value of 100 is ignored, because PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
