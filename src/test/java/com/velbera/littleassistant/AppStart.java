/*
 * Brings up LoginActivity under Robolectric with native graphics, against a local AppServer on
 * port 8866 seeded from stubs/server/seed.txt. The main looper then runs for about two seconds so
 * network answers and dialogs can arrive. The visible view tree goes to standard output and is
 * rendered into a PNG. A dialog that is showing is drawn centred over a dimmed screen, and its
 * tree is printed after the screen's.
 */
package com.velbera.littleassistant;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbera.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on its host, Robolectric (not a test): starts the server stand-in, launches the
 * launcher activity, prints what the screen shows and draws it to target/start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(8866, false, Paths.get("stubs/server/seed.txt"));
        View screen = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        // 100 rounds of idling plus 20 ms sleeps give background HTTP threads about 2 s of real
        // time to post their results to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Only the most recent dialog is captured.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sized from the decor view that setup laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        print(screen, "");
        if (dialog != null && dialog.isShowing()) {
            View over = dialog.getWindow().getDecorView();
            // 0x99000000 is black with alpha 0x99, a translucent shade over the screen under the
            // dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog: for a 1080 px wide screen and a 900 px wide dialog the shift is
            // (1080 - 900) / 2 = 90 px.
            canvas.translate((screen.getWidth() - over.getWidth()) / 2f, (screen.getHeight() - over.getHeight()) / 2f);
            over.draw(canvas);
            System.out.println("Dialog:");
            print(over, "");
        }
        // Resolved against the working directory, so a target folder must exist there or the
        // stream cannot be opened.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png);
        server.stop();
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids have a resource entry name to look up; a view without an id (-1)
        // prints none.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level deeper adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
