package org.melraren.votifantacalciofantamanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.stream.Stream;

import de.greenrobot.event.EventBus;
import stubserver.ApiServer;

/**
 * Plays the phone's part for the app under Robolectric: installs the provider, serves the API
 * stand-in on a fresh copy of stubs/data, runs the services the app starts, opens the activities it
 * starts and closes those that finish, taps, and reads and photographs the screen.
 */
public final class Driver {

    private static Path data;
    private static ApiServer server;
    private static int port;
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private static final List<Intent> outside = new ArrayList<>();

    private Driver() {
    }

    /**
     * A fresh process: the provider installed, a new event bus, no screen open, and the API
     * stand-in serving a fresh copy of its data.
     */
    public static Path start() throws IOException, ReflectiveOperationException {
        Robolectric.setupContentProvider(MyContentProvider.class, MyContentProvider.AUTHORITY);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        screens.clear();
        outside.clear();
        // the Play Store's billing service, played by the stand-in store (it answers unpaid)
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());
        if (data == null) {
            data = Files.createTempDirectory("stub-data");
        }
        try (Stream<Path> files = Files.list(Path.of("stubs/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (server == null) {
            server = new ApiServer(data, port);
            server.start();
            port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
            System.setProperty("api.base.url", server.baseUrl());
        }
        return data;
    }

    public static ApiServer server() {
        return server;
    }

    /** The server goes away (the next start brings it back on the same port). */
    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Opens the app from its launcher, as a phone does, and follows it until it settles. */
    public static Activity launch() {
        return open(new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class));
    }

    /**
     * After a tap: idles, runs the services the app started, opens the activities it started and
     * closes those that finished, until nothing is left to do. Returns the activity on screen.
     */
    public static Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            runServices();
            ActivityController<?> top = screens.peek();
            if (top != null && top.get().isFinishing()) {
                // as Android does: the finished one pauses, the one below comes back, then the finished one goes
                screens.pop().pause();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                top.stop().destroy();
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                if (top != null) {
                    frames(top.get().getWindow().getDecorView());
                }
                return top == null ? null : top.get();
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                outside.add(next);
                continue;
            }
            open(next);
        }
    }

    /** Turns the phone: the screen on top is made anew from its saved state, as Android does. */
    public static Activity rotate() {
        screens.peek().recreate();
        return settle();
    }

    /** Taps an item of the screen's menu or action bar. */
    public static Activity menu(int itemId) {
        shadowOf(screens.peek().get()).clickMenuItem(itemId);
        return settle();
    }

    /** Draws half a second of frames, as the phone's display does, so that animations (the drawer) run. */
    private static void frames(View screen) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Delivers a push message with these extras (key, value, key, value ...), as GCM does. */
    public static Activity push(String... extras) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), GcmIntentService.class);
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().startService(message);
        return settle();
    }

    /** Fires the next alarm the app has set, as the AlarmManager does at its time. */
    public static Activity fireAlarm() throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        return settle();
    }

    /** The intents the app handed to other apps (store, mail, share ...). */
    public static List<Intent> outsideIntents() {
        return outside;
    }

    /** As Android does: the current one pauses, the new one starts and shows, then the current one stops. */
    private static Activity open(Intent intent) {
        ActivityController<? extends Activity> current = screens.peek();
        if (current != null) {
            current.pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (current != null) {
            current.stop();
        }
        return settle();
    }

    /** Taps the view that shows the text, on the screen or in the dialog on top of it. */
    public static Activity tap(String text) {
        View view = view(text);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /** Taps the view with the id in the row (or box) that shows the text, such as the star of a player's row. */
    public static Activity tap(String text, int viewId) {
        View view = view(text);
        while (view.findViewById(viewId) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(viewId).performClick();
        return settle();
    }

    /** Swipes the row that shows the text to the right or to the left across its list, as a finger does. */
    public static Activity swipe(String text, boolean right) {
        View row = row(text);
        RecyclerView list = (RecyclerView) row.getParent();
        stroke(list, list.getWidth() * (right ? 0.1f : 0.9f), row.getY() + row.getHeight() / 2f,
                list.getWidth() * (right ? 0.08f : -0.08f), 0);
        return settle();
    }

    /** Drags the row that shows the text by its handle down by this many rows, as a finger does. */
    public static Activity drag(String text, int rows) {
        View row = row(text);
        RecyclerView list = (RecyclerView) row.getParent();
        View handle = row.findViewById(R.id.handle);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // while a row is dragged the list redraws on every frame: frames come at the display's pace
        ShadowChoreographer.setPaused(true);
        stroke(list, at[0] - origin[0] + handle.getWidth() / 2f, at[1] - origin[1] + handle.getHeight() / 2f,
                0, row.getHeight() * rows / 10f);
        ShadowChoreographer.setPaused(false);
        return settle();
    }

    /** The row of its list that shows the text. */
    private static View row(String text) {
        View row = view(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A finger down at x, y on the list, ten moves of dx, dy, then up. */
    private static void stroke(RecyclerView list, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 10 * dx, y + 10 * dy, 0));
    }

    /** Scrolls the list that shows the text back to its top. */
    public static Activity scrollToTop(String text) {
        View view = view(text);
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ((RecyclerView) view).scrollToPosition(0);
        return settle();
    }

    /** Scrolls the list that shows the text to its end. */
    public static Activity scrollToEnd(String text) {
        View view = view(text);
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        return settle();
    }

    /** Types into the field with the id, on the screen or in its dialog. */
    public static void type(int viewId, String text) {
        for (View root : roots()) {
            if (root.findViewById(viewId) != null) {
                ((TextView) root.findViewById(viewId)).setText(text);
                settle();
                return;
            }
        }
        throw new AssertionError("No field " + viewId + " on screen");
    }

    /** The views on screen: the activity's, then those of the dialog shown over it. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(screens.peek().get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** The view on screen that shows the text. */
    public static View view(String text) {
        for (View root : roots()) {
            for (TextView view : visibleTexts(root)) {
                if (view.getText().toString().equals(text)) {
                    return view;
                }
            }
        }
        throw new AssertionError("Nothing on screen reads " + text + ": " + texts());
    }

    /** The texts on screen, in layout order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            texts.addAll(texts(root));
        }
        return texts;
    }

    /** The texts that a view and its children show, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : visibleTexts(root)) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    private static List<TextView> visibleTexts(View view) {
        List<TextView> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Saves what the screen shows (the activity, and a dialog over it) as a PNG. */
    public static void screenshot(File file) throws IOException {
        View screen = screens.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> roots = roots();
        if (roots.size() > 1) {
            View dialog = roots.get(1);
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs each service the app has started, and those they start in turn, then idles the main looper. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        // what the app posts with a short delay (the drawer's 240 ms) runs too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitLoaders();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // bound, not started: the billing service, played by the stand-in store
            }
            try {
                Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(IntentService.class);
                IntentServiceController<? extends IntentService> controller = Robolectric.buildIntentService(type, intent).create();
                Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                onHandleIntent.setAccessible(true);
                onHandleIntent.invoke(controller.get(), intent);
                controller.destroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            awaitLoaders();
        }
    }

    /** Lets the loaders that the app runs on background threads finish and deliver to the main thread. */
    private static void awaitLoaders() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int quiet = 0; quiet < 5; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (main.isIdle()) {
                quiet++;
            } else {
                main.idle();
                quiet = 0;
            }
        }
    }
}
