/*
 * Shows an error that a screen caught instead of crashing: what the app was doing and the
 * error's stack trace.
 */
package by.renrevex.tuber.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import by.renrevex.tuber.R;
import errors.ErrorInfo;

public class ErrorActivity extends AppCompatActivity {
    public static final String EXTRA_REPORT = "error_report";

    public static void reportError(Context context, ErrorInfo info) {
        Log.e("ErrorActivity", info.userAction + ": " + info.request, info.throwable);
        final StringWriter trace = new StringWriter();
        if (info.throwable != null) info.throwable.printStackTrace(new PrintWriter(trace));
        context.startActivity(new Intent(context, ErrorActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_REPORT, info.userAction + ": " + info.request + "\n\n" + trace));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView text = new TextView(this);
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);
        text.setText(getString(R.string.general_error) + "\n\n" + getIntent().getStringExtra(EXTRA_REPORT));
        final ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
