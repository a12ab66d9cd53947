/*
 * Shows a stream's upload date and description. The StreamInfo arrives through the constructor. On
 * save it is parked in PotApi.payloadCache under a random payloadKey, and only that key goes into
 * the bundle. A fragment recreated with the no-argument constructor can therefore look the info up
 * again in onCreateView. The description is rendered as markdown, HTML or plain text with web links
 * depending on its type, and the link helpers share the disposables that onDestroy clears.
 */
package by.renrevex.tuber.fragments.detail;

import holders.PotApi;

import helpers.ActivityInitializer;

import databinding.DescriptionBinding;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.R;
import by.renrevex.tuber.util.external_communication.TextLinkHelper;

import icepick.Icepick;
import icepick.State;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.UUID;

import androidx.core.text.HtmlCompat;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.pritelix.kju.extractor.stream.Description;
import org.pritelix.kju.extractor.stream.StreamInfo;

public class DescriptionFragment extends BaseFragment {
    public StreamInfo streamInfo = null;
    /**
     * Random key created together with the StreamInfo. It is the only link between the saved state
     * and the cached StreamInfo, and stays null for a fragment created empty and never restored.
     */
    @State
    String payloadKey;

    public DescriptionBinding binding;

    public DescriptionFragment(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
        this.payloadKey = UUID.randomUUID().toString();
    }

    public DescriptionFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        StreamInfo info = streamInfo;
        if (info != null && payloadKey != null) {
            // Without this put, a restored fragment would find nothing under its key and leave
            // streamInfo null.
            PotApi.payloadCache.put(payloadKey, info);
        }

        icepick.Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DescriptionBinding.inflate(inflater, container);
        // A null key skips the cache lookup. A streamInfo already set by the constructor wins over
        // the cached one.
        StreamInfo cachedInfo = payloadKey == null ? null : PotApi.payloadCache.get(payloadKey);

        if (streamInfo == null && cachedInfo != null) {
            streamInfo = cachedInfo;
        }

        if (streamInfo != null) {
            // The date text needs activity for the string resource and the locale; without it the
            // date view is left untouched.
            if (this.activity != null) {
                if (streamInfo.getUploadDate() != null) {
                    // The date is shifted to the system default zone before formatting, so an
                    // instant near midnight UTC can show as the previous or next day. The medium
                    // localized style uses the app locale from ActivityInitializer.
                    binding.uploadDateView.setText(activity.getString(
                            R.string.published_on_date_txt,
                            DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(ActivityInitializer.getAppLocale(activity)).format(streamInfo.getUploadDate().offsetDateTime().atZoneSameInstant(ZoneId.systemDefault()))));
                } else {
                    binding.uploadDateView.setVisibility(View.GONE);
                }
            }

            if (streamInfo != null && streamInfo.getDescription() != null) {
                Description description = streamInfo.getDescription();
                // Null content, empty content and the shared Description.EMPTY all hide the
                // description view instead of rendering it.
                if (description != null &&
                        !TextUtils.isEmpty(description.getContent()) &&
                        description != Description.EMPTY) {
                    if (streamInfo != null && streamInfo.getDescription() != null) {
                        Description
                                descriptionElement = streamInfo.getDescription();
                        switch (descriptionElement.getType()) {

                            // Type 2 content goes to setMarkdownText. Type 1 is turned into
                            // spanned text for setLinkedText, through HtmlCompat.fromHtml in legacy mode on N and
                            // newer and Html.fromHtml below N.
                            case 2:
                                TextLinkHelper.setMarkdownText(binding.descriptionView,
                                        descriptionElement.getContent(),
                                        streamInfo, disposables);
                                break;
                            case Description.HTML:
                                TextLinkHelper.setLinkedText(
                                        binding.descriptionView,
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                                ? HtmlCompat.fromHtml(descriptionElement.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                                                : Html.fromHtml(descriptionElement.getContent()),
                                        streamInfo, disposables);
                                break;
                            default:
                                // Any other type is set as plain text with web URLs auto-linked,
                                // and the resulting text is passed again through setLinkedText.
                                binding.descriptionView.setAutoLinkMask(Linkify.WEB_URLS);
                                binding.descriptionView.setText(descriptionElement.getContent(), TextView.BufferType.SPANNABLE);
                                TextLinkHelper.setLinkedText(
                                        binding.descriptionView, binding.descriptionView.getText(), streamInfo, disposables);
                                break;
                        }
                    }


                    // The placeholder is hidden only once a description has actually been set.
                    binding.placeholderView.setVisibility(View.GONE);
                    binding.descriptionView.setTextIsSelectable(false);
                } else {
                    binding.descriptionView.setVisibility(View.GONE);
                }
            }

        }

        return binding.root;
    }

    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroy() {
        // Clears everything the link helpers added to disposables before super.onDestroy runs.
        disposables.clear();
        super.onDestroy();
    }
}
