/*
 * Replays a tap script against the app and prints what each screen shows. screens is a stack of
 * the open activities with the current one on top. open() pushes a screen, and show() settles it
 * and prints its views and any new toast, dialog or permission request. show() then follows the
 * screen it started and pops it once it finishes.
 */
package com.dalmerel.op;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: runs the app from its launcher activity, prints each screen and takes the
 * taps of the "taps" property in order, comma separated: a view by its id name or its text (a
 * list row), "long:" and a text for a long press, "allow", "deny" or "deny-forever" (don't ask
 * again) for a permission request.
 */
public class StartApp extends AppTest {
    ArrayDeque<Activity> screens = new ArrayDeque<Activity>();
    /**
     * Toasts already printed; show() prints only the latest toast, even if several appeared.
     */
    int toasts;
    /**
     * The dialog and request already printed, so show() reports only newer ones; asked is also the
     * request that allow and deny answer.
     */
    Dialog dialog;
    PermissionsRequest asked;

    @Test
    public void run() throws Exception {
        open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalmerel.op"));
        // Without the property, the split yields one empty tap, which is skipped, as are any taps
        // left after every screen has finished.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty() || screens.isEmpty()) {
                continue;
            }
            System.out.println("\n> " + tap);
            // Closes the dialog from the previous tap so this tap reaches the screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            Activity screen = screens.peek();
            // "deny" sets the rationale flag, as the system does after a plain denial, while
            // "allow" and "deny-forever" clear it. asked must already be set, so a permission tap
            // works only after a request has been printed.
            if (tap.equals("allow") || tap.startsWith("deny")) {
                shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(
                        asked.requestedPermissions[0], tap.equals("deny"));
                answer(screen, tap.equals("allow") ? PackageManager.PERMISSION_GRANTED
                        : PackageManager.PERMISSION_DENIED);
            } else if (!tap(screen.getWindow().getDecorView(), tap)) {
                System.out.println("(nothing to tap)");
            }
            show();
        }
    }

    void open(Intent intent) throws Exception {
        System.out.println("\n== " + intent.getComponent().getShortClassName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(screen, intent).setup().get());
        show();
    }

    /** Prints the current screen once its work is done, then follows what it opened. */
    void show() throws Exception {
        settle();
        Activity screen = screens.peek();
        print(screen.findViewById(android.R.id.content), "");
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
            dialog = ShadowDialog.getLatestDialog();
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null && request != asked) {
            asked = request;
            System.out.println("asks " + Arrays.toString(request.requestedPermissions) + ": allow or deny");
        }
        // Taken before the finishing check, so a screen that starts another and finishes is popped
        // first, and the new one is pushed after it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing()) {
            System.out.println("(" + screen.getLocalClassName() + " finishes)");
            screens.pop();
        }
        if (next != null && next.getComponent() != null) {
            // The opened screen's show() prints the rest, so this one returns.
            open(next);
            return;
        }
        // The permission dialog also comes through as a started intent with this action; it is
        // reported as "asks" above, not here.
        if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            System.out.println("starts " + next.getAction() + " " + next.getData());
        }
        if (screen.isFinishing() && !screens.isEmpty()) {
            System.out.println("\n== back to " + screens.peek().getLocalClassName());
            show();
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only the app's own resources have package id 0x7f in the top byte. A view with no id is
        // -1, and -1 >>> 24 is 0xff, so it gets no label.
        String id = view.getId() >>> 24 == 0x7f
                ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "";
        // A list child prints as one row line with all its texts. A WebView is a ViewGroup but is
        // printed as a leaf that shows its url.
        if (view.getParent() instanceof AdapterView) {
            System.out.println(indent + "row: " + texts(view).trim());
        } else if (view instanceof ViewGroup && !(view instanceof WebView)) {
            if (view instanceof AdapterView) {
                System.out.println(indent + "list " + id);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "  " : indent);
            }
        } else if (!texts(view).isBlank()) {
            System.out.println(indent + id + texts(view).trim());
        }
    }

    /** The texts of a view and those within it; a picture shows as "(picture)". */
    static String texts(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl() + " ";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace('\n', ' ') + " ";
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? "(picture) " : "(placeholder) ";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Taps the view with the tap's id name or text: a list row through its list. */
    static boolean tap(View root, String tap) {
        boolean longPress = tap.startsWith("long:");
        String name = tap.replace("long:", "");
        View view = root.findViewById(root.getResources().getIdentifier(name, "id", "com.dalmerel.op"));
        // Walks up from the named view to the first one that takes the tap. A row that is not
        // clickable itself is tapped through its list so the list's item listeners fire. A
        // clickable row or button gets performClick.
        for (view = view != null ? view : find(root, name); view != null; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView && !view.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return longPress ? list.getOnItemLongClickListener().onItemLongClick(list, view, position, 0)
                        : list.performItemClick(view, position, 0);
            }
            if (view.isClickable()) {
                return longPress ? view.performLongClick() : view.performClick();
            }
            // The root's parent is not a View, so the walk stops there with nothing tapped.
            if (!(view.getParent() instanceof View)) {
                return false;
            }
        }
        return false;
    }

    static View find(View view, String text) {
        // Searches depth first, parent before children, and matches the whole trimmed text. A row
        // whose text joins a title and "(picture)" doesn't match the title alone, but its TextView
        // child does, and tap() then climbs to the row.
        if (view.getVisibility() == View.VISIBLE && text.equals(texts(view).trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
