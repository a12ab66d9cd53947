/*
 * Offers two ways to send feedback: a typed message sent in the background through FeedbackSender,
 * or opening Telegram with device details attached. onCreateDialog checks the required views and
 * keeps them in the binding, where d is the message field, telegramButton the Telegram button and
 * closeText the close text. The send path builds a request URL from the locale, the version and
 * the typed text and hands it to a new thread, so the dialog closes without waiting on the
 * network. The Telegram path picks its link from the key_tg_host preference and network
 * availability, and falls back when no app accepts the first intent.
 */
package by.renrevex.tuber.util;

import helpers.NetworkStatus;

import viewbinding.ViewBinder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.util.feedback.FeedBackMainFragment;
import by.renrevex.tuber.views.widget._srt_Constraint;
import by.renrevex.tuber.views.widget._srt_TextView;

import databinding.WriteFeedbackBinding;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DialogWriteFeedback extends DialogFragment {

    public WriteFeedbackBinding binding;

    public DialogWriteFeedback() {}

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.dialog_write_feedback, null, false);
        // Ищем обязательные view; если какой-то нет, ниже бросаем исключение с её ID
        int id = R.id.button;
        Button button = (Button) ViewBinder.findChildViewById(R.id.button, view);
        if (button != null) {
            id = R.id.button_telegram;
            Button telegramButton = (Button) ViewBinder.findChildViewById(R.id.button_telegram, view);
            if (telegramButton != null) {
                id = R.id.edit_message;
                EditText messageEdit = (EditText) ViewBinder.findChildViewById(R.id.edit_message, view);
                if (messageEdit != null) {
                    _srt_Constraint constraint = (_srt_Constraint) view;
                    id = R.id.text_close;
                    _srt_TextView closeText = (_srt_TextView) ViewBinder.findChildViewById(R.id.text_close, view);
                    if (closeText != null) {
                        binding = new WriteFeedbackBinding(constraint, button, telegramButton, messageEdit, closeText);
                        button.setOnClickListener(v -> {
                            // Messages of five characters or fewer are dropped silently; "hello"
                            // is not sent, and the dialog is dismissed either way.
                            if (binding.messageEdit.getText().toString().length() > 5) {
                                final String link = FeedbackSender.baseUrl();
                                // The locale, version and typed text, each ended with <br>, are
                                // encoded and added to the base link to build the final URL.
                                String url = link + Uri.encode(String.join("",
                                        "Locale: " + Locale.getDefault().toString() + "<br>",
                                        "Version_Name: 0.2.0.5<br>",
                                        "FeedbackMessage: " + binding.messageEdit.getText().toString()
                                ));
                                // The request runs off the main thread, and its result is never
                                // reported back to the dialog.
                                new FeedbackSender(url).start();
                            }
                            dismiss();

                        });
                        binding.closeText.setOnClickListener(v -> {
                            dismiss();
                        });
                        binding.telegramButton.setOnClickListener(clickedView -> {
                            final String deviceInfo = FeedBackMainFragment.getDeviceInfo();
                            int botPlace = PreferenceManager.getDefaultSharedPreferences(clickedView.getContext())
                                    .getInt("key_tg_host", 0);

                            Uri uri;
                            Intent intent;
                            if (botPlace != 0
                                    && NetworkStatus.isAvailable(requireContext())) {
                                final String botUsername = "example_support_bot";
                                // NO_WRAP keeps the encoded device info on one line so it fits in
                                // the start query parameter; the https link carries it only in
                                // this encoded form.
                                final String encodedInfo = Base64.encodeToString(
                                        deviceInfo.getBytes(StandardCharsets.UTF_8),
                                        Base64.NO_WRAP);
                                uri = Uri.parse("https://t.me/" + botUsername + "?start=" + encodedInfo);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                // The intent is pinned to the Telegram app package; if that app is
                                // missing, startActivity throws and the catch retries without the
                                // package.
                                intent.setPackage("org.telegram.messenger");
                            } else {
                                final String botUsername = "example_app_bot";
                                uri = Uri.parse("tg://resolve?domain=" + botUsername + "&text=" + Uri.encode(deviceInfo));
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                            }
                            // The fallback reuses the same uri in an intent with no package; if
                            // nothing handles that either, the tap does nothing.
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        });
                        return new AlertDialog.Builder(requireContext(), R.style.AppTheme_DarkDialogTheme)
                                .setView(binding.root)
                                .create();
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public DialogWriteFeedback(int i) {}
}
