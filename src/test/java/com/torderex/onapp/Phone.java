package com.torderex.onapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part around the app under Robolectric, for the tests and the launcher: starts
 * the manifest's LAUNCHER activity, follows the activities the app starts (and finished ones back,
 * handing results to their callers), keeps the intents that leave the app, shows the top window
 * (a dialog over the activity when one shows) as text, and taps, types, goes back, sets a GPS fix
 * and answers the gallery.
 */
public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    /** Intents that left the app (dial, browser, share, calendar, gallery...), oldest first. */
    public final List<Intent> leftApp = new ArrayList<>();
    private Screen pendingPick;
    private int pickRequest;
    private String lastToast;
    private ShadowActivity.PermissionsRequest answeredRequest;

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** Starts the app as the launcher does. */
    public Phone start() {
        boot();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        if (info == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        open(launch, null, -1);
        idle(100);
        return this;
    }

    /** The app's process start: the phone creates the manifest's content providers first. */
    private void boot() {
        try {
            // an installed app is signed
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature("0a0b0c0d")};
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            for (ProviderInfo p : providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts one activity of the app directly, as another app or a notification would. */
    public Phone start(Intent intent) {
        boot();
        open(intent, null, -1);
        idle(100);
        return this;
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (caller != null) caller.controller.pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (caller != null) caller.controller.stop();
            stack.add(new Screen(c, caller, requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for ms of app time, following activity changes as they happen. */
    public void idle(long ms) {
        long step = Math.min(ms, 50);
        for (long done = 0; done < ms; done += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        // the phone draws a frame: what moves while drawn (a ViewPager's smooth scroll) moves on
        View v = stack.isEmpty() ? null : top();
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Idles (app time and real time, for the network) until the condition holds; false on timeout. */
    public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits until the screen shows this text (or id); fails with the screen when it never does. */
    public View waitFor(String textOrId) {
        if (!waitFor(() -> find(textOrId) != null, 10_000)) {
            throw new AssertionError("never showed \"" + textOrId + "\"; the screen:\n" + screen());
        }
        return find(textOrId);
    }

    private void follow() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            int requestCode = -1;
            if (top != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(top.controller.get()).getNextStartedActivityForResult();
                if (forResult != null && forResult.intent == started) requestCode = forResult.requestCode;
            }
            ComponentName target = started.resolveActivity(app.getPackageManager());
            if (target != null && target.getPackageName().equals(app.getPackageName())) {
                open(new Intent(started).setComponent(target), top, requestCode);
            } else {
                leftApp.add(started);
                if (requestCode >= 0 && Intent.ACTION_PICK.equals(started.getAction())) {
                    pendingPick = top;
                    pickRequest = requestCode;
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.controller.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity shadow = shadowOf(s.controller.get());
            s.controller.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Screen back = stack.get(stack.size() - 1);
                if (s.caller == back && s.requestCode >= 0) {
                    shadowOf(back.controller.get()).callOnActivityResult(s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                back.controller.restart().resume();
            }
        }
    }

    /** The window the user sees on top: the newest showing dialog, else the activity. */
    public View top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    public Dialog dialog() {
        View top = top();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == top) return d;
        }
        return null;
    }

    /** A visible view on the top window whose id name ("#name" or "name") or text (any case) matches. */
    public View find(String textOrId) {
        return find(top(), textOrId.startsWith("#") ? textOrId.substring(1) : textOrId);
    }

    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View need(String textOrId) {
        View v = find(textOrId);
        if (v == null && scrollTo(top(), textOrId.startsWith("#") ? textOrId.substring(1) : textOrId, null)) v = find(textOrId);
        if (v == null) throw new AssertionError("no view shows \"" + textOrId + "\"; the screen:\n" + screen());
        return v;
    }

    /** The user scrolls the ScrollView that holds a matching view below (or above) its visible part. */
    private boolean scrollTo(View v, String key, android.widget.ScrollView scroll) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (scroll != null && (key.equals(idName(v))
                || v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key))) {
            Rect r = new Rect();
            v.getDrawingRect(r);
            scroll.offsetDescendantRectToMyCoords(v, r);
            scroll.scrollTo(0, r.top);
            idle(50);
            return true;
        }
        if (v instanceof android.widget.ScrollView) scroll = (android.widget.ScrollView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (scrollTo(((ViewGroup) v).getChildAt(i), key, scroll)) return true;
            }
        }
        return false;
    }

    /** Taps a view by text or id: the view, else the first clickable parent, else the list row it lies in. */
    public Phone tap(String textOrId) {
        View v = need(textOrId);
        View target = v;
        while (target != null && !target.isClickable()) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                idle(100);
                return this;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target == null) throw new AssertionError("nothing handles a tap on \"" + textOrId + "\"");
        target.performClick();
        idle(100);
        return this;
    }

    /** Taps row pos of the visible list with this id. */
    public Phone tapRow(String listId, int pos) {
        ListView list = (ListView) need(listId);
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle(100);
        return this;
    }

    /** Types into a field found by id or by its current text/hint. */
    public Phone type(String idOrHint, String text) {
        View v = find(idOrHint);
        if (v == null) v = findHint(top(), idOrHint);
        if (!(v instanceof EditText)) throw new AssertionError("no field \"" + idOrHint + "\"; the screen:\n" + screen());
        ((EditText) v).setText(text);
        idle(50);
        return this;
    }

    private static View findHint(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getHint().toString().equalsIgnoreCase(hint)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The phone's back key: closes the top dialog, else goes back in the activity. */
    public Phone back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else activity().onBackPressed();
        idle(300);
        return this;
    }

    /** The home key, then the app again from the recent apps: the top activity stops and starts again. */
    public Phone leaveAndReturn() {
        stack.get(stack.size() - 1).controller.pause().stop().restart().resume();
        idle(300);
        return this;
    }

    /** Sets the date on the showing date picker and presses its OK button. */
    public Phone pickDate(int year, int month1, int day) {
        Dialog d = dialog();
        if (!(d instanceof DatePickerDialog)) throw new AssertionError("no date picker shows");
        ((DatePickerDialog) d).updateDate(year, month1 - 1, day);
        ((DatePickerDialog) d).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return this;
    }

    /** A GPS fix: what the device's location provider now reports. */
    public Phone gps(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        idle(50);
        return this;
    }

    /**
     * The user allows the app's newest permission request (the system dialog): the permissions are
     * granted and the activity gets the answer with the request's code. Returns the permissions, or
     * null when no request waits.
     */
    public String[] allowPermissions() {
        Activity a = activity();
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (request == null || request == answeredRequest) return null;
        answeredRequest = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle(50);
        return request.requestedPermissions;
    }

    /** Answers the app's pending gallery pick with this image file (null: an image with no file path, as a cloud one). */
    public Phone pickImage(File image) {
        if (pendingPick == null) throw new AssertionError("the app asked for no picture");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{image == null ? null : image.getAbsolutePath()}});
        // the gallery app's own authority: Robolectric's fake media provider owns content://media
        Uri uri = Uri.parse("content://gallery/external/images/media/" + Math.abs(String.valueOf(image).hashCode()));
        shadowOf(app.getContentResolver()).setCursor(uri, cursor);
        Screen caller = pendingPick;
        pendingPick = null;
        shadowOf(caller.controller.get()).callOnActivityResult(pickRequest, Activity.RESULT_OK, new Intent().setData(uri));
        idle(100);
        return this;
    }

    /** The newest toast's text the first time it is asked for, else null. */
    public String newToast() {
        String t = ShadowToast.getTextOfLatestToast();
        if (t == null || t.equals(lastToast)) return null;
        lastToast = t;
        return t;
    }

    /** What the top window shows: one line per visible text with its id, then clickable ids. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = activity();
        sb.append("=== ").append(a == null ? "(no activity)" : a.getClass().getSimpleName());
        Dialog d = dialog();
        if (d != null) sb.append(" + dialog");
        sb.append('\n');
        if (a != null) walk(top(), 1, sb);
        return sb.toString();
    }

    private static void walk(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!text.isEmpty() || (id != null && (v.isClickable() || v instanceof EditText))) {
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(id == null ? "" : "#" + id + " ");
            if (v instanceof EditText) sb.append("[field] ");
            else if (v.isClickable()) sb.append("[tap] ");
            sb.append(text.isEmpty() ? "" : "\"" + text.replace('\n', ' ') + "\"").append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), depth + 1, sb);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // no id, or one made at run time
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the top window into a PNG (needs @GraphicsMode(NATIVE)). */
    public File shot(File file) throws Exception {
        View v = top();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Leaves the app: pauses, stops and destroys every activity. */
    public void quit() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i).controller;
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        stack.clear();
    }

    /** Describes an intent that left the app, for the launcher's log. */
    public static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
            sb.append(" of ").append(i.getAction());
        }
        if (i.getData() != null) sb.append(' ').append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                if (!Intent.EXTRA_INTENT.equals(k)) sb.append(' ').append(k).append('=').append(i.getExtras().get(k));
            }
        }
        return sb.toString();
    }
}
