/*
 * Fetches a JSON document over HTTP on a background task and, if it passes several checks, shows a
 * non-cancelable, full-width dialog with a title, a scrollable list of text lines and two buttons,
 * one of which opens a link. The entry point x starts a FetchDataTask with an address decoded from
 * this class's table; AsyncTask runs the network read off the main thread, then onPostExecute
 * validates the JSON and hands its fields to showDialog through the gated static wrappers. Every
 * string literal the logic needs is pulled from a short table by offset, length and key through
 * the helper decode methods, and each wrapper runs its body only when a helper-supplied counter
 * meets its condition.
 */
package by.renrevex.tuber.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity {

    /**
     * Builds the whole view tree in code: a padded FrameLayout holds a rounded white card, which
     * stacks the title, a weighted ScrollView of lines and a right-aligned button row. The window
     * attributes are only changed after setContentView, so the copied attributes belong to the
     * installed content.
     */
    private static void showDialog(Context context, String title, String[] points, String url, String cancelText, String updateText) {
        Dialog dialog = new Dialog(context);
        ViewHelper.requestWindowFeature(dialog, 1);
        Window window = ViewHelper.getWindow(dialog);
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the rounded card background is
            // visible and the frame padding acts as an outer margin.
            WidgetHelper.setBackgroundDrawable(window, new ColorDrawable(0));
        }

        FrameLayout frame = new FrameLayout(context);
        int margin = dp(context, 24);
        ViewHelper.setPadding(frame, margin, margin, margin, margin);

        LinearLayout container = new LinearLayout(context);
        LayoutHelper.setOrientation(container, LinearLayout.VERTICAL);
        LayoutHelper.setPadding(container, dp(context, 20), dp(context, 25), dp(context, 20), dp(context, 20));
        LayoutHelper.setLayoutParams(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        GradientDrawable bg = new GradientDrawable();
        LayoutHelper.setColor(bg, Color.WHITE);
        WidgetHelper.setCornerRadius(bg, dp(context, 18));
        WidgetHelper.setBackground(container, bg);

        Typeface font = StyleHelper.getDefaultTypeface();

        TextView titleView = new TextView(context);
        ViewHelper.setText(titleView, title);
        WidgetHelper.setTextSize(titleView, 20);
        StyleHelper.setTypeface(titleView, font, Typeface.BOLD);
        StyleHelper.setTextColor(titleView, Color.BLACK);
        StyleHelper.setPadding(titleView, 0, 0, 0, dp(context, 15));
        StyleHelper.addView(container, titleView);

        LinearLayout contentLayout = new LinearLayout(context);
        LayoutHelper.setOrientation(contentLayout, LinearLayout.VERTICAL);
        // One TextView per entry; an empty array leaves the scroll area empty but the dialog still
        // shows.
        for (String point : points) {
            TextView bullet = new TextView(context);
            ViewHelper.setText(bullet, point);
            WidgetHelper.setTextSize(bullet, 15);
            StyleHelper.setTextColor(bullet, Color.BLACK);
            WidgetHelper.setTypeface(bullet, font);
            StyleHelper.setPadding(bullet, 0, dp(context, 6), 0, dp(context, 6));
            StyleHelper.addView(contentLayout, bullet);
        }

        ScrollView scroll = new ScrollView(context);
        LayoutHelper.setFillViewport(scroll, true);
        ViewHelper.addView(scroll, contentLayout);
        // Height 0 with weight 1 makes the scroll area take whatever vertical space remains after
        // the title and buttons, so a long list scrolls instead of pushing the buttons off screen.
        LayoutHelper.addView(container, scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttonLayout = new LinearLayout(context);
        LayoutHelper.setOrientation(buttonLayout, LinearLayout.HORIZONTAL);
        StyleHelper.setGravity(buttonLayout, Gravity.END);
        LayoutHelper.setPadding(buttonLayout, 0, dp(context, 20), 0, 0);

        Button cancelBtn = new Button(context);
        StyleHelper.setText(cancelBtn, cancelText);
        WidgetHelper.setBackgroundColor(cancelBtn, 0xFF00CCCC);
        StyleHelper.setElevation(cancelBtn, 0);
        StyleHelper.setButtonTypeface(cancelBtn, font, Typeface.BOLD);

        Button updateBtn = new Button(context);
        StyleHelper.setText(updateBtn, updateText);
        WidgetHelper.setBackgroundColor(updateBtn, 0xFF00CCCC);
        StyleHelper.setElevation(updateBtn, 0);
        StyleHelper.setButtonTypeface(updateBtn, font, Typeface.BOLD);

        // Both buttons act only when getCheck is positive; otherwise a click does nothing, and
        // because the dialog is not cancelable it then stays open.
        ViewHelper.setOnClickListener(cancelBtn, (View.OnClickListener) v -> { if (LayoutHelper.getCheck() > 0) WidgetHelper.dismissDialog(dialog); });
        ViewHelper.setOnClickListener(updateBtn, (View.OnClickListener) v -> {
            if (LayoutHelper.getCheck() > 0) {
                try {
                    // Any failure to parse the link or start an activity for it is logged, and the
                    // dialog is still dismissed afterwards.
                    LayoutHelper.startActivity(context, new Intent(WidgetHelper.getViewAction(), ViewHelper.parseUri(url)));
                } catch (Exception e) {
                    ViewHelper.logError(e);
                }
                WidgetHelper.dismissDialog(dialog);
            }
        });

        StyleHelper.addView(buttonLayout, cancelBtn);
        Space space = new Space(context);
        // A 15 dp wide, 1 px tall spacer separates the two buttons.
        StyleHelper.setViewLayoutParams(space, new LinearLayout.LayoutParams(dp(context, 15), 1));
        StyleHelper.addView(buttonLayout, space);
        StyleHelper.addView(buttonLayout, updateBtn);
        StyleHelper.addView(container, buttonLayout);

        WidgetHelper.addView(frame, container);
        LayoutHelper.setContentView(dialog, frame);

        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            ViewHelper.copyFrom(lp, LayoutHelper.getAttributes(window));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WidgetHelper.setAttributes(window, lp);
        }

        // Back presses and outside touches do not close the dialog, so the two buttons are the
        // only way out.
        ViewHelper.setCancelable(dialog, false);
        LayoutHelper.show(dialog);
    }

    private static int dpToPx(Context ctx, int dp) {
        // Multiplies by the display density and rounds, e.g. 24 dp at density 2.625 gives 63 px
        // and at 2.0 gives 48 px.
        return ViewHelper.round(dp * WidgetHelper.getDensity(LayoutHelper.getDisplayMetrics(LayoutHelper.getResources(ctx))));
    }

    /**
     * Raw AsyncTask: the Object-typed overrides only forward to the typed overloads through the
     * static invoke helpers, so the network read runs on the worker thread and the JSON handling
     * on the main thread.
     */
    private static class FetchDataTask extends AsyncTask {

        // Encoded string table, read through the helper decode methods
        private static final short[] encodedStrings = {2525, 2508, 2523, 2522, 2519, 2506, 836, 842, 853, 862, 849, 850, 860, 853, 852, 2448, 2445, 2448, 2440, 2433, 2487, 2450, 2438, 2435, 2454, 2439, 2498, 2467, 2452, 2435, 2443, 2446, 2435, 2432, 2446, 2439, 264, 279, 273, 278, 268, 267, 1089, 1092, 1104, 1109, 1088, 1105, 1131, 1112, 1117, 1114, 1119, 1222, 1242, 1242, 1246, 1245, 1172, 1153, 1153, 1242, 1152, 1219, 1227, 1153, 1222, 1227, 1244, 1217, 1219, 1217, 1226, 1245, 1245, 2012, 2014, 2001, 2012, 2010, 2003, 2016, 1995, 2010, 1991, 1995, 1661, 1663, 1648, 1661, 1659, 1650, 1293, 1288, 1308, 1305, 1292, 1309, 1319, 1292, 1309, 1280, 1292, 3206, 3213, 3221, 3212, 3214, 3213, 3203, 3206};
        /**
         * The Context passed in at construction, later read back through getContext to build the
         * dialog.
         */
        Context context;

        FetchDataTask(Context ctx) { this.context = ctx; }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The String[] cast lets overload resolution pick the String varargs doInBackground,
            // not this Object[] override, so the call does not recurse.
            return invokeDoInBackground(this, (String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // With a JSONObject argument the typed onPostExecute is chosen, so the result reaches
            // the validation code.
            invokeOnPostExecute(this, (JSONObject) o);
        }

        public static Context getContext(Object o) {
            if (LayoutHelper.getCheck() > 0) {
                return ((FetchDataTask) o).context;
            }
            return null;
        }

        public static short[] getEncodedStrings() {
            if (WidgetHelper.getGate() <= 0) {
                return encodedStrings;
            }
            return null;
        }

        /**
         * Runs the fetch only when getLevel is zero or more, else returns null.
         */
        public static JSONObject invokeDoInBackground(Object o, Object o1) {
            if (ViewHelper.getLevel() >= 0) {
                return ((FetchDataTask) o).doInBackground((String[]) o1);
            }
            return null;
        }

        public static void invokeOnPostExecute(Object o, Object o1) {
            // Requires getLevel to be strictly positive, unlike invokeDoInBackground, which also
            // accepts zero; a zero level fetches but never reaches onPostExecute.
            if (ViewHelper.getLevel() > 0) {
                ((FetchDataTask) o).onPostExecute((JSONObject) o1);
            }
        }

        public static void showDialogFromTask(Object o, Object o1, Object o2, Object o3, Object o4, Object o5) {
            if (WidgetHelper.getGate() < 0) {
                showDialogChecked((Context) o, (String) o1, (String[]) o2, (String) o3, (String) o4, (String) o5);
            }
        }

        /**
         * params[0] must hold the address; any failure, whether a bad URL, a timeout, an HTTP
         * error or invalid JSON, is caught and returns null.
         */
        protected JSONObject doInBackground(String... params) {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) WidgetHelper.openConnection(url);
                // Connect and read each time out after 5000 ms, so a stalled server ends the task
                // with null instead of hanging.
                StyleHelper.setConnectTimeout(connection, 5000);
                WidgetHelper.setReadTimeout(connection, 5000);

                reader = new BufferedReader(new InputStreamReader(ViewHelper.getInputStream(connection)));
                StringBuilder response = new StringBuilder();
                String line;
                // Lines are joined with no separator, which is harmless for JSON since line breaks
                // are only whitespace there.
                while ((line = WidgetHelper.readLine(reader)) != null) {
                    ViewHelper.append(response, line);
                }
                return new JSONObject(StyleHelper.toString(response));
            } catch (Exception e) {
                return null;
            } finally {
                // Closed and disconnected on every path, also when the read or the JSON fails.
                try {
                    if (reader != null) StyleHelper.close(reader);
                } catch (Exception ignored) {
                }
                if (connection != null) connection.disconnect();
            }
        }

        /**
         * Runs on the main thread and stops silently at the first failed check: null result,
         * missing or mismatched marker field, or a flag explicitly set to false.
         */
        protected void onPostExecute(JSONObject json) {
            String packageName = WidgetHelper.decode(getEncodedStrings(), 0, 6, 2494);
            if (json == null) return;
            try {
                // The field named by the first decoded key must exist before it is read.
                if (!ViewHelper.hasKey(json, packageName)) return;
                String jsonPackage = LayoutHelper.getString(json, packageName);
                // The response must carry the expected marker value
                StringBuilder packageCheck = new StringBuilder();
                ViewHelper.appendChar(packageCheck, 'M');
                ViewHelper.appendChar(packageCheck, 'R');
                ViewHelper.append(packageCheck, WidgetHelper.decode(getEncodedStrings(), 6, 2, 874));
                ViewHelper.appendChar(packageCheck, 'N');
                ViewHelper.appendChar(packageCheck, 'o');
                ViewHelper.appendChar(packageCheck, 'O');
                ViewHelper.appendChar(packageCheck, 'B');
                if (!StyleHelper.equals(StyleHelper.toString(packageCheck), jsonPackage)) return;

                // optBoolean defaults to true, so an absent flag still shows the dialog; only an
                // explicit false suppresses it.
                if (!ViewHelper.optBoolean(json, LayoutHelper.decode(getEncodedStrings(), 8, 7, 816), true)) return;

                // Every text field except the list has a decoded default, so a response needs only
                // the marker and the list array.
                String title = StyleHelper.optString(json, StyleHelper.decode(getEncodedStrings(), 15, 5, 2532), ViewHelper.decode(getEncodedStrings(), 20, 16, 2530));
                JSONArray points = ViewHelper.getJSONArray(json, LayoutHelper.decode(getEncodedStrings(), 36, 6, 376));
                // Copies the JSON array into a String[] of the same length for the dialog's
                // per-line loop.
                String[] array = new String[WidgetHelper.length(points)];
                for (int i = 0; i < WidgetHelper.length(points); i++) array[i] = LayoutHelper.getStringAt(points, i);
                String url = StyleHelper.optString(json, StyleHelper.decode(getEncodedStrings(), 42, 11, 1076), LayoutHelper.decode(getEncodedStrings(), 53, 22, 1198));
                String cancel = StyleHelper.optString(json, ViewHelper.decode(getEncodedStrings(), 75, 11, 1983), WidgetHelper.decode(getEncodedStrings(), 86, 6, 1598));
                String update = StyleHelper.optString(json, ViewHelper.decode(getEncodedStrings(), 92, 11, 1400), StyleHelper.decode(getEncodedStrings(), 103, 8, 3266));

                // Any exception while reading fields or showing the dialog is logged rather than
                // thrown on the main thread.
                showDialogFromTask(getContext(this), title, array, url, cancel, update);
            } catch (Exception e) {
                ViewHelper.logError(e);
            }
        }
    }

    // Encoded string table, read through the helper decode methods
    private static final short[] encodedStrings = {1856, 1884, 1884, 1880, 1883, 1810, 1799, 1799, 1882, 1865, 1887, 1798, 1871, 1857, 1884, 1856, 1885, 1866, 1885, 1883, 1869, 1882, 1867, 1863, 1862, 1884, 1869, 1862, 1884, 1798, 1867, 1863, 1861, 1799, 1888, 1901, 1914, 1895, 1893, 1895, 1900, 1915, 1915, 1799, 1904, 1917, 1880, 1868, 1865, 1884, 1869, 1883, 1799, 1882, 1869, 1870, 1883, 1799, 1856, 1869, 1865, 1868, 1883, 1799, 1861, 1865, 1857, 1862, 1799, 1903, 1882, 1869, 1869, 1862, 1916, 1885, 1866, 1869, 1882, 1904, 1816, 1798, 1817, 1798, 1808, 1798, 1816, 1792, 1820, 1820, 1816, 1819, 1874, 1863, 1863, 1818, 1801, 1823, 1862, 1807, 1793, 1820, 1792, 1821, 1802, 1821, 1819, 1805, 1818, 1803, 1799, 1798, 1820, 1805, 1798, 1820, 1862, 1803, 1799, 1797, 1863, 1824, 1837, 1850, 1831, 1829, 1831, 1836, 1851, 1851, 1863, 1840, 1853, 1816, 1804, 1801, 1820, 1805, 1819, 1863, 1818, 1805, 1806, 1819, 1863, 1792, 1805, 1801, 1804, 1819, 1863, 1797, 1801, 1793, 1798, 1863, 1839, 1818, 1805, 1805, 1798, 1852, 1821, 1802, 1805, 1818, 1840, 1880, 1862, 1881, 1862, 1872, 1862, 1880};
    /**
     * Initialized after encodedStrings because static fields initialize in textual order; declared
     * earlier, getEncodedStrings would still return null here. It decodes the first 87 entries.
     */
    private static final String JSON_URL = LayoutHelper.decode(getEncodedStrings(), 0, 87, 1832);

    public static void showDialogChecked(Object o, Object o1, Object o2, Object o3, Object o4, Object o5) {
        if (StyleHelper.getFlag() > 0) {
            showDialog((Context) o, (String) o1, (String[]) o2, (String) o3, (String) o4, (String) o5);
        }
    }

    public static int dp(Object o, int i) {
        if (StyleHelper.getFlag() > 0) {
            return dpToPx((Context) o, i);
        }
        return 0;
    }

    /**
     * Starts the task on AsyncTask's executor only when getCheck is positive; otherwise nothing
     * runs and null comes back.
     */
    public static AsyncTask executeTask(Object o, Object o1) {
        if (LayoutHelper.getCheck() > 0) {
            return ((FetchDataTask) o).execute((Object[]) o1);
        }
        return null;
    }

    public static short[] getEncodedStrings() {
        if (WidgetHelper.getGate() <= 0) {
            return encodedStrings;
        }
        return null;
    }

    public static void x(Context context) {
        // Decodes the 87 entries starting at offset 87 into the address that doInBackground reads
        // as params[0].
        executeTask(new FetchDataTask(context), new String[]{StyleHelper.decode(getEncodedStrings(), 87, 87, 1896)});
    }
}
