/*
 * Launches LoginActivity at a fixed 360×640 dp xhdpi size, checks the phone and password fields,
 * and writes a PNG of the decor view. It also prints the visible text gathered by walking the view
 * tree.
 */
package com.quaralix.xiangdaijiadr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app at its launcher activity, saves a screenshot of the first screen to
 * target/login-screen.png and prints its visible text (the README's start command).
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest extends AppTest {

    @Test
    public void launcherShowsPhoneAndPasswordFields() throws Exception {
        // visible() attaches and lays out the decor view; without it the view's width and height
        // stay 0 and createBitmap fails.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        EditText phone = (EditText) activity.findViewById(R.id.edt_phone);
        EditText pwd = (EditText) activity.findViewById(R.id.edt_pwd);
        assertEquals(View.VISIBLE, phone.getVisibility());
        // The password flag is a variation bit inside the input type, so it is tested with a mask
        // rather than by equality.
        assertTrue((pwd.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs is a no-op when target already exists.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("Screenshot: target/login-screen.png\nVisible text:" + text);
    }

    private static void collectText(View view, StringBuilder out) {
        // An invisible or GONE view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field falls back to its hint, so the empty phone and password boxes still
            // list what they ask for.
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("\n  ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
