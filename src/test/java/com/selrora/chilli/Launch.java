/*
 * Plays the launcher's part once. It asks the package manager which activity answers MAIN/LAUNCHER
 * for this package and builds that activity through its lifecycle. It then pumps the main looper
 * until a visible list holds more than four entries, or 200 rounds of 50 ms have passed. After
 * that it walks the shown view tree to print its texts and draws the decor view into a bitmap
 * saved as a PNG. The wait ends either way, so the output can show a screen that never finished
 * loading.
 */
package com.selrora.chilli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Does the phone launcher's part, nothing more: starts the manifest's MAIN/LAUNCHER activity,
 * lets its first screen load from the server, prints the texts on screen and saves a screenshot
 * as target/launch.png. start.sh runs it; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the resolution to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // Naming the resolved class makes the intent explicit, so the activity receives the same
        // intent a launcher's tap would give it.
        main.setClassName(app, launcher.activityInfo.name);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() runs create, start and resume and makes the window visible, which gives the
        // decor view a laid-out size for the drawing below.
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        View root = activity.getWindow().getDecorView();
        // Each round runs the queued main-looper work, where server answers are delivered, then
        // sleeps; the screenshot follows whether or not loaded ever returned true.
        for (int i = 0; i < 200 && !loaded(root); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Started " + launcher.activityInfo.name);
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png");
    }

    /** The first screen has loaded once a visible list shows rows besides its headers. */
    private static boolean loaded(View view) {
        // A shown list answers for its whole subtree: with four or fewer entries the result is
        // false and its children are not searched.
        if (view instanceof AbsListView && view.isShown()) {
            return ((AbsListView) view).getCount() > 4;
        }
        // The loop condition also guards the cast, so a plain view has no children to search and
        // yields false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loaded(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Only the rows currently attached are printed, not every adapter item; the return keeps
        // the generic ViewGroup loop below from printing the same rows a second time.
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                print(list.getChildAt(i));
            }
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
