/*
 * Runs the app's start-up in one Robolectric test. The support server must be started, and the
 * value its start returns put in the server property, before any activity is built, so every
 * request the screens make reaches it. save pumps the main looper until a screen's condition
 * holds, lays the view tree out at the configured screen size and writes it as a PNG. The server
 * is stopped only after the last screen is saved.
 */
package com.syvitia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.syvitia.supportserver.SupportServer;
import com.syvitia.tsnative.IGGTSNative;
import com.syvitia.tsnative.SupportServerTestBase;
import com.syvitia.tsnative.module.IGGContainerActivity;
import com.syvitia.util.ServerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The README's start: does the host's part (what Unity and the game do in the real app) and
 * nothing more. It starts the support-server stand-in and points the server setting at it,
 * launches the app from its launcher intent, hands IGGTSNative the game's values, opens the
 * support screens, and saves a PNG of each screen it opens under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        SupportServer server = new SupportServer(SupportServerTestBase.GAME_ID);
        // ServerHost reads this property on each resolve, so from here on the app's server URLs
        // point at the local server.
        System.setProperty(ServerHost.PROPERTY, server.start());
        Context context = RuntimeEnvironment.getApplication();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start and resume with the launcher intent, as a
        // real launch would.
        Activity game = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // The launch screen is drawn as soon as the looper is idle, with no condition to wait for.
        save(game, "launch", () -> true);

        // The delegate supplies a fixed session for the support requests.
        IGGTSNative.initialize(game, SupportServerTestBase.gameDelegate(() -> "session-of-player-2003"));

        Intent faq = new Intent(game, IGGContainerActivity.class)
                .putExtra(IGGContainerActivity.ENTRANCE_TYPE_KEY, IGGContainerActivity.FAQ_ENTRANCE);
        IGGContainerActivity support = Robolectric.buildActivity(IGGContainerActivity.class, faq).setup().get();
        // The FAQ screen is saved once its list shows at least one row, or when the wait in save
        // runs out.
        save(support, "support-faq", () -> rows(support) > 0);

        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The launcher intent names the activity by class name, which is loaded here so
        // Robolectric can build it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Rows shown by the support screen's list. */
    private static int rows(IGGContainerActivity activity) {
        PullToRefreshListView list = activity.findViewById(com.syvitia.tsnative.R.id.ptrlv_faq_common_list);
        ListAdapter adapter = list == null ? null : list.getRefreshableView().getAdapter();
        // The list adapter's count includes its header and footer views, which are subtracted so
        // only data rows count; a missing list or adapter gives 0.
        return adapter == null ? 0 : adapter.getCount() - list.getRefreshableView().getHeaderViewsCount() - list.getRefreshableView().getFooterViewsCount();
    }

    /** Lets the screen's requests be answered until it is ready, then draws it. */
    private void save(Activity activity, String name, BooleanSupplier ready) throws IOException, InterruptedException {
        // Waits at most about 10 seconds (500 rounds of 20 ms) and draws the screen even if it
        // never becomes ready.
        for (int i = 0; i < 500 && !ready.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The data arrives off the main thread; its screen update is posted right after.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Views such as the pull-to-refresh lists size their parts after a first layout, so two
        // passes are made.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/screens on first use; an existing folder is kept.
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened " + activity.getClass().getName() + " -> saved " + file.getPath());
    }
}
