/*
 * Runs the app's first screens inside a JUnit test, using native graphics so views really draw to
 * a bitmap. It starts a BackendStub server and publishes its URL in the personalcenter.server
 * property before any activity is built. It then creates each activity the previous one started
 * until none is queued, and idles the last one. Finally it prints that screen's visible texts by
 * walking the view tree and draws its decor view at 1080x1920 into a PNG.
 */
package com.dalberio.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberio.personalcenter.activity.TheStartPageActivity;
import com.dalberio.personalcenter.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=StartApp` starts the backend stand-in, launches the app's launcher
 * TheStartPageActivity under Robolectric (which plays Android) with personalcenter.server pointed at
 * the stand-in, follows the screens it opens, and shows the one the app comes up on: its activity,
 * its visible texts and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStub server = BackendStub.start(0);
        // The property has to be set before the app first reads its server address, which is why
        // this comes before any activity is built.
        System.setProperty("personalcenter.server", server.url());
        System.out.println("backend stand-in at " + server.url());
        Activity activity = Robolectric.buildActivity(TheStartPageActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each pass consumes one start
        // request; the loop ends when the newest screen has started nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // An intent without a component is dropped and the same activity is asked again for
            // its next request.
            if (next.getComponent() == null) {
                continue; // a system screen, such as the permission request
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The target is built with the same intent, so its extras reach onCreate.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // Runs pending main-thread work, such as posted callbacks, so the printed texts and
        // picture show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080x1920 whatever it asks for, and layout then
        // places it at the origin; both must happen before draw, or the view would draw at zero
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        // The server is stopped only after the picture is written, so a failure earlier leaves it
        // running until the JVM exits.
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk returns before looking at its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; texts print depth-first in child order, with buttons included
        // because they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
