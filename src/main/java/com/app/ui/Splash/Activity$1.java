/*
 * A clickable text span that opens a fixed help page through a view intent and draws its text in a
 * set blue with no underline.
 */
package com.app.ui.Splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class Activity$1 extends ClickableSpan {
    final Context context;

    Activity$1(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        String url = "https://modsupport.example/help/";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent carries no extra flags, so it is started as a plain view request from the
        // stored context.
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies its link styling first, so the two calls after it override that
        // colour and underline.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#41A2F0"));
        ds.setUnderlineText(false);
    }
}
