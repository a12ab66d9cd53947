package by.renrevex.tuber.auth;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public final class PinGate {
    private PinGate() {}

    private static final int OVERLAY_ID = 0x50A7_0BE1;
    private static final String ACCENT = "#FF0000";

    private static boolean showing;

    /** @return true if the saved session is already valid */
    public static boolean ensureOrFinish(final Activity activity) {
        if (activity == null || activity.isFinishing()) return false;
        PinGuard.ensureInstalled(activity);
        PinTv.prepareWindowForKeyboard(activity);
        if (PinSession.isValid(activity)) {
            // The session is trusted at once, and the server check runs in the background. If that
            // check later clears the session, the overlay is shown, unless the activity is
            // finishing by then.
            PinSession.revalidateAsync(activity, new Runnable() {
                @Override public void run() {
                    if (!activity.isFinishing() && !PinSession.isValid(activity)) {
                        showPinUi(activity);
                    }
                }
            });
            return true;
        }
        // A leftover code or legacy flag without a valid session means stale state. Clearing wipes
        // the whole prefs file before asking for a new code.
        if (PinSession.getSavedCode(activity) != null || PinSession.prefs(activity).getBoolean("is_verified", false)) {
            PinSession.clear(activity);
        }
        showPinUi(activity);
        return false;
    }

    private static void showPinUi(final Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // This needs both the flag and the overlay to be present. After a recreate the overlay is
        // gone and "showing" may still be true, so the UI is rebuilt.
        if (showing && activity.findViewById(OVERLAY_ID) != null) return;
        showing = true;
        PinTv.prepareWindowForKeyboard(activity);

        final boolean tvMode = PinTv.isTvLike(activity);

        FrameLayout root = new FrameLayout(activity);
        root.setId(OVERLAY_ID);
        // A clickable, focusable root takes all touches, so the activity underneath cannot be used
        // while the gate is up.
        root.setClickable(true);
        root.setFocusable(true);
        root.setBackgroundColor(Color.parseColor("#0B1A2B"));

        ScrollView scroll = new ScrollView(activity);
        scroll.setFillViewport(true);
        scroll.setFocusable(false);
        // Children get focus before the scroll view, so D-pad navigation lands on the field and
        // the button.
        scroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        LinearLayout col = new LinearLayout(activity);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER);
        int pad = dp(activity, tvMode ? 48 : 32);
        col.setPadding(pad, pad, pad, pad);
        col.setFocusable(false);

        TextView title = new TextView(activity);
        title.setText("YT Premium");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tvMode ? 28 : 26);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setFocusable(false);
        col.addView(title);

        TextView subtitle = new TextView(activity);
        subtitle.setText(tvMode ? "Ingrese su codigo de activacion" : "Ingresa tu codigo de activacion");
        subtitle.setTextColor(Color.parseColor("#E0E0E0"));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setFocusable(false);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLp.bottomMargin = dp(activity, 20);
        subLp.topMargin = dp(activity, 12);
        col.addView(subtitle, subLp);

        final EditText input = new EditText(activity);
        input.setHint("Codigo");
        input.setHintTextColor(Color.parseColor("#888888"));
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        input.setGravity(Gravity.CENTER);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.setCursorVisible(true);
        GradientDrawable inputBg = new GradientDrawable();
        inputBg.setColor(Color.parseColor("#14263A"));
        inputBg.setCornerRadius(dp(activity, 12));
        inputBg.setStroke(dp(activity, 2), Color.parseColor(ACCENT));
        input.setBackground(inputBg);
        input.setPadding(dp(activity, 16), dp(activity, 16), dp(activity, 16), dp(activity, 16));
        LinearLayout.LayoutParams inLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inLp.bottomMargin = dp(activity, 16);
        col.addView(input, inLp);

        final Button btn = new Button(activity);
        btn.setText("ACTIVAR");
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setAllCaps(true);
        btn.setFocusable(true);
        btn.setFocusableInTouchMode(false);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor(ACCENT));
        btnBg.setCornerRadius(dp(activity, 12));
        btn.setBackground(btnBg);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 52));
        btnLp.bottomMargin = dp(activity, 12);
        col.addView(btn, btnLp);

        final TextView status = new TextView(activity);
        status.setTextColor(Color.parseColor("#FF6B6B"));
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        status.setGravity(Gravity.CENTER);
        status.setFocusable(false);
        col.addView(status);

        final ProgressBar progress = new ProgressBar(activity);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        LinearLayout.LayoutParams pLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pLp.topMargin = dp(activity, 12);
        pLp.gravity = Gravity.CENTER_HORIZONTAL;
        col.addView(progress, pLp);

        TextView hint = new TextView(activity);
        hint.setText("TV: OK en el campo abre el teclado");
        hint.setTextColor(Color.parseColor("#90A4AE"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hint.setGravity(Gravity.CENTER);
        hint.setFocusable(false);
        hint.setPadding(0, dp(activity, 8), 0, 0);
        col.addView(hint);

        scroll.addView(col);
        root.addView(scroll, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitCode(activity, input, btn, status, progress);
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This accepts both the IME Done action and a hardware Enter key-down, as sent by
                // remotes. Returning true consumes the event so it is not handled twice.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitCode(activity, input, btn, status, progress);
                    return true;
                }
                return false;
            }
        });

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Any earlier overlay with the same id is removed first, so repeated calls never stack
        // overlays.
        View existing = decor.findViewById(OVERLAY_ID);
        if (existing != null) {
            try {
                ((ViewGroup) existing.getParent()).removeView(existing);
            } catch (Throwable ignored) {}
        }
        decor.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.bringToFront();

        PinTv.setupPin(activity, input, btn);
    }

    private static void submitCode(
            final Activity activity,
            final EditText input,
            final Button btn,
            final TextView status,
            final ProgressBar progress) {
        if (input == null) return;
        final String code = input.getText() != null ? input.getText().toString().trim() : "";
        // A blank code, after trimming, never reaches the network. It only shows a message and
        // reopens the keyboard.
        if (code.length() == 0) {
            status.setTextColor(Color.parseColor("#FF6B6B"));
            status.setText("Ingrese un codigo");
            PinTv.showKeyboard(input);
            return;
        }
        // Button and field stay disabled until the result arrives, which blocks a second submit
        // while one request is running.
        btn.setEnabled(false);
        input.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        status.setTextColor(Color.parseColor("#B0BEC5"));
        status.setText("Validando...");

        // The network call runs off the main thread. Its result is applied on the UI thread, and
        // skipped if the activity is finishing.
        new Thread(new Runnable() {
            @Override public void run() {
                final PinApi.Result r = PinApi.validate(activity, code, PinSession.getDeviceId(activity));
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (activity.isFinishing()) return;
                        if (r.ok) {
                            PinSession.save(activity, code, r.validUntilMs, r.expiresAt);
                            status.setTextColor(Color.parseColor("#4CAF50"));
                            status.setText("Activado correctamente!");
                            // On success the overlay is left in place. The recreate 500 ms later
                            // discards it, and the guard then finds a valid session.
                            showing = false;
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override public void run() {
                                    if (!activity.isFinishing()) {
                                        activity.recreate();
                                    }
                                }
                            }, 500);
                        } else {
                            // On failure the controls are re-enabled so the user can retry. The
                            // saved session is left untouched.
                            btn.setEnabled(true);
                            input.setEnabled(true);
                            progress.setVisibility(View.GONE);
                            status.setTextColor(Color.parseColor("#FF6B6B"));
                            status.setText(mapError(r.reason));
                            PinTv.showKeyboard(input);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A null or unrecognised reason gets the same generic message.
     */
    static String mapError(String reason) {
        if (reason == null) return "Codigo invalido o expirado";
        if ("expired".equals(reason)) return "Codigo expirado";
        if ("not_found".equals(reason)) return "Codigo no encontrado";
        if ("already_used".equals(reason)) return "Codigo ya usado en otro dispositivo";
        if ("blocked".equals(reason)) return "Codigo bloqueado";
        if ("connection_error".equals(reason)) return "Error de conexion con el panel";
        return "Codigo invalido o expirado";
    }

    /**
     * Converts dp to pixels, e.g. 16 dp at density 2.0 gives 32 px. If density cannot be read, it
     * falls back to 1.
     */
    private static int dp(Activity a, int v) {
        float d;
        try {
            d = a.getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
            d = 1f;
        }
        return Math.round(v * d);
    }
}
