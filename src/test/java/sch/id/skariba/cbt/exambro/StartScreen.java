/*
 * Launches MainActivity under Robolectric with the intent a launcher sends and, if a server.url
 * system property is given, stores it through the activity after setup. It then prints every
 * visible non-empty text in the window's view tree, depth-first, and renders the decor view into
 * an ARGB bitmap saved as a PNG. A screenshot failure is printed rather than failing the test.
 */
package sch.id.skariba.cbt.exambro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the host here: launches MainActivity as a phone's launcher would,
 * prints the texts the screen shows and writes target/screen.png. -Dserver.url=... is saved first
 * through the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // is attached and laid out before its size and children are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        String url = System.getProperty("server.url");
        if (url != null) {
            activity.saveServerUrl(url);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        try {
            // If the decor view has zero width or height, createBitmap throws
            // IllegalArgumentException, which the catch below turns into a printed message.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[screenshot: target/screen.png]");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("[no screenshot: " + e + "]");
        }
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews, so their texts print too, each parent's before
        // its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
