/*
 * Puts a description into a text view with its web links clickable: markdown links, bold and
 * italics become spans; HTML arrives already spanned.
 */
package by.renrevex.tuber.util.external_communication;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.pritelix.kju.extractor.stream.StreamInfo;

import java.util.regex.Pattern;

public final class TextLinkHelper {
    /** The web addresses that become links. */
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    private TextLinkHelper() {
    }

    public static void setMarkdownText(final TextView view, final String markdown, final StreamInfo info,
                                       final CompositeDisposable disposables) {
        final String html = android.text.TextUtils.htmlEncode(markdown)
                .replaceAll("\\[([^\\]]+)\\]\\((https?://[^)\\s]+)\\)", "<a href=\"$2\">$1</a>")
                .replaceAll("\\*\\*([^*]+)\\*\\*", "<b>$1</b>")
                .replaceAll("\\*([^*]+)\\*", "<i>$1</i>")
                .replace("\n", "<br>");
        setLinkedText(view, HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY), info, disposables);
    }

    /** Keeps the spans the text has and links its bare web addresses too. */
    public static void setLinkedText(final TextView view, final CharSequence text, final StreamInfo info,
                                     final CompositeDisposable disposables) {
        final SpannableString spannable = new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
