package com.mivorio.dev623844.app645645;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the tests do to the screens as a user would, and what they wait for. */
final class Screens {
    static final String PHOTOS = "Gallery212816/gallery_645645_623844_212816/";

    private Screens() {
    }

    /** Runs the main looper, giving background work time, until the condition holds (10 s at most). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int round = 0; round < 500 && !condition.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** Long-presses the view and picks the context menu's item with that title. */
    static void chooseFromContextMenu(View view, String title) {
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog menu = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        Adapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                menu.clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no context menu item " + title);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] asset(Context context, String file) throws IOException {
        return read(context.getAssets().open(PHOTOS + file));
    }
}
