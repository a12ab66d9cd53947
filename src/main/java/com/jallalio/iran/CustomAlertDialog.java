/*
 * Builds and shows a styled, non-cancelable AlertDialog each time showAlertDialog is called, using
 * the Context given at construction. The dialog uses an asset image as its title, a fixed message
 * and two buttons. The positive button opens a fixed URI through an ACTION_VIEW intent, and the
 * negative button shows a short toast. Once the dialog is shown, its window size, background,
 * gravity, text colours and typeface are adjusted. A flag is then written to private shared
 * preferences.
 */
package com.jallalio.iran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class CustomAlertDialog {

    /**
     * Every preference, asset, resource, toast and activity call in showAlertDialog goes through
     * this context.
     */
    private Context context;
    /**
     * Key in the "DialogPreference" file under which true is stored after the dialog is shown.
     */
    private static final String PREF_DIALOG_DISPLAYED = "dialogDisplayed";

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void showAlertDialog() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DialogPreference", Context.MODE_PRIVATE);
        // The stored flag is read but ignored: the dialog is shown on every call
        sharedPreferences.getBoolean(PREF_DIALOG_DISPLAYED, false);
        if (true) {
            AlertDialog.Builder builder;
            // The device-default light dialog theme is only requested from API 21 on. Older
            // versions use the builder's default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            } else {
                builder = new AlertDialog.Builder(context);
            }

            int color = Color.parseColor("#FFFFFFFF");

            // Rounded white background with a 2-pixel white stroke and a 40-pixel corner radius.
            // It is applied to the window only after show().
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, color);
            border.setCornerRadius(40);
            border.setColor(Color.parseColor("#FFFFFFFF"));

            ImageView dialogImageView = new ImageView(context);
            // If the asset cannot be opened, the trace is printed and the dialog is still shown
            // with an empty title image.
            try {
                InputStream inputStream = context.getAssets().open("dialog3.png");
                dialogImageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                inputStream.close();
                dialogImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                dialogImageView.setAdjustViewBounds(true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            AlertDialog alertDialog = builder.setCustomTitle(dialogImageView)
                    .setMessage("للمزيد من التطبيقات المهكرة اشترك في التليجرام أو حمل متجر سما 🔥")
                    .setPositiveButton("تيليجرام", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Whichever app handles ACTION_VIEW for this URI is started.
                            Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"));
                            context.startActivity(telegramIntent);
                        }
                    })
                    .setNegativeButton("متجر سما", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(context, "شكرا للانضمامك معنا 🇵🇸❤️", Toast.LENGTH_SHORT).show();

                        }
                    })
                    .create();

            // Back presses and outside touches do not close the dialog, so only the two buttons
            // dismiss it.
            alertDialog.setCancelable(false);
            alertDialog.show();

            // Copying the current attributes first means only the width changes. The width is 560
            // raw pixels on every screen density.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = 560;
            alertDialog.getWindow().setAttributes(layoutParams);

            // getButton only returns the buttons once the dialog has been created and shown, which
            // is why this styling comes after show().
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            positiveButton.setTextColor(Color.parseColor("#FF00FFEF"));
            negativeButton.setTextColor(Color.parseColor("#FF00F9FF"));

            alertDialog.getWindow().setBackgroundDrawable(border);

            alertDialog.getWindow().setGravity(Gravity.CENTER);

            int whiteColor = Color.parseColor("#FFFFFFFF");
            int nearBlackColor = Color.parseColor("#FF030303");

            // Looks up framework view ids by name. getIdentifier returns 0 when the name is
            // unknown, findViewById then yields null, and the null checks skip the styling.
            int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
            TextView titleTextView = alertDialog.findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(whiteColor);
                titleTextView.setGravity(Gravity.CENTER);
            }

            int messageId = context.getResources().getIdentifier("message", "id", "android");
            TextView messageTextView = alertDialog.findViewById(messageId);
            if (messageTextView != null) {
                messageTextView.setTextColor(nearBlackColor);
                messageTextView.setGravity(Gravity.CENTER);
            }

            // createFromAsset throws a runtime exception if the font asset is missing, and at this
            // point the dialog is already visible.
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "font.ttf");

            positiveButton.setTypeface(customFont);
            negativeButton.setTypeface(customFont);
            if (messageTextView != null) {
                messageTextView.setTypeface(customFont);
            }

            // apply() writes the flag asynchronously and reports no failure to the caller.
            sharedPreferences.edit().putBoolean(PREF_DIALOG_DISPLAYED, true).apply();
        }
    }


}
