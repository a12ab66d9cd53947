/*
 * Shows a channel's description text and a list of its external links. onResume reuses a saved
 * descriptionInfo when there is one. Otherwise, if url is set, it loads the description through
 * ExtractorHelper's cache on a background scheduler and hands the result, on the main thread, to a
 * DescriptionLoadedConsumer. That single subscription is kept in descriptionDisposable: onPause and onDestroy
 * dispose it, and onDestroy also releases linkHandler. descriptionInfo is a @State field saved and
 * restored by the Icepick companion, so a recreated fragment can render without loading again.
 */
package by.renrevex.tuber.fragments.list.channel;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bindings.ChannelDescriptionBinding;

import by.renrevex.tuber.BaseFragment;
import by.renrevex.tuber.util.external_communication.TextLinkHelper;

import com.squareup.picasso.Picasso;

import androidx.core.text.HtmlCompat;

import db.ItemInfo;

import errors.ErrorHandler;

import extraction.DescriptionLoadTask;
import helpers.ExtractorHelper;

import icepick.State;

import java.util.List;

import links.LinkClickListener;

import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;
import org.pritelix.kju.extractor.stream.Description;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ChannelDescriptionFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * When non-null, onResume renders it directly and skips the load.
     */
    @State
    ChannelDescriptionInfo descriptionInfo = null;
    /**
     * Set in onCreateView; showDescription writes to its views, so it must run after that.
     */
    public ChannelDescriptionBinding binding;
    public int serviceId;
    public String name;
    /**
     * onResume does nothing when this is empty and no description is saved.
     */
    public String url;
    /**
     * Subscription of the running load. onResume disposes any previous one before starting a new one, so
     * only one load's result is observed at a time.
     */
    public io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver descriptionDisposable;
    /**
     * Passed to every TextLinkHelper call as the link handler and released in onDestroy.
     */
    public final CompositeDisposable linkHandler = new CompositeDisposable();

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        binding = ChannelDescriptionBinding.inflate(inflater, container);
        return binding.root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check and the reset let onDestroy run more than once without disposing the same
        // subscription twice.
        if (descriptionDisposable != null) {
            DisposableHelper.dispose(descriptionDisposable);
            descriptionDisposable = null;
        }
        linkHandler.dispose();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unlike onDestroy, the reference is kept here, so a later onResume disposes it again before replacing
        // it.
        if (descriptionDisposable != null) {
            DisposableHelper.dispose(descriptionDisposable);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (descriptionInfo == null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (descriptionDisposable != null) {
                DisposableHelper.dispose(descriptionDisposable);
            }

            final int serviceId = this.serviceId;
            final String name = this.name;
            final String url = this.url;

            ExtractorHelper.checkServiceId(serviceId);
            // The cache entry is keyed by serviceId and url, with kind
            // CHANNELDESCRIPTION and forceReload false. Work runs on Schedulers.io()
            // and results arrive on the main thread, where views may be touched.
            final Single single = ExtractorHelper.checkCache(false, serviceId, url, ItemInfo.Kind.CHANNELDESCRIPTION,
                    new io.reactivex.rxjava3.internal.operators.single.SingleFromCallable<>(
                            new DescriptionLoadTask(serviceId, name, url, 0)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // Success goes to DescriptionLoadedConsumer(this) and failures to ErrorHandler(5).
            final io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver observer =
                    new io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<>(
                            new DescriptionLoadedConsumer(this), new ErrorHandler(5));
            single.subscribe(observer);
            // Stored so that onPause and onDestroy can cancel this load.
            descriptionDisposable = observer;
        } else {
            showDescription(descriptionInfo);
        }
    }

    public final void showDescription(final ChannelDescriptionInfo descriptionInfo) {
        this.descriptionInfo = descriptionInfo;
        if (descriptionInfo != null) {
            binding.loadingView.setVisibility(View.GONE);
            // Text is hidden when the content is empty or the description is the shared
            // TextDescription.EMPTY instance. In that case noDescriptionText keeps its current
            // visibility.
            if (this.descriptionInfo == null || TextUtils.isEmpty(this.descriptionInfo.getDescription().getContent())
                    || this.descriptionInfo.getDescription() == Description.EMPTY) {
                binding.descriptionText.setVisibility(View.GONE);
            } else {
                final Description description = this.descriptionInfo.getDescription();
                // type 1 is HTML; anything but 2 is plain text with web links
                switch (description.getType()) {
                    // HTML is parsed with HtmlCompat on API 24 and above and with
                    // Html.fromHtml below that. TextLinkHelper then makes its links clickable
                    // through linkHandler.
                    case Description.HTML: {
                        TextLinkHelper.setLinkedText(binding.descriptionText,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        ? HtmlCompat.fromHtml(description.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                                        : Html.fromHtml(description.getContent()),
                                null, linkHandler);
                        break;
                    }
                    case 2:
                        // Type 2 content is handed to setMarkdownText as the raw string.
                        TextLinkHelper.setMarkdownText(binding.descriptionText, description.getContent(), null, linkHandler);
                        break;
                    default: {
                        // The auto-link mask Linkify.WEB_URLS makes web addresses links as the
                        // text is set, before TextLinkHelper processes the spannable.
                        binding.descriptionText.setAutoLinkMask(Linkify.WEB_URLS);
                        binding.descriptionText.setText(description.getContent(), TextView.BufferType.SPANNABLE);
                        TextLinkHelper.setLinkedText(binding.descriptionText, binding.descriptionText.getText(), null, linkHandler);
                    }
                }
                binding.noDescriptionText.setVisibility(View.GONE);
                binding.descriptionText.setTextIsSelectable(false);
            }
        }
        Context context = requireContext();
        List<ChannelDescriptionInfo.Link> links = descriptionInfo.getLinks();
        // Cleared first so that calling this again, after a reload or when redrawing saved info,
        // does not duplicate rows.
        binding.linksContainer.removeAllViews();
        if (links != null && !links.isEmpty()) {
            binding.linksContainer.setVisibility(View.VISIBLE);
            for (ChannelDescriptionInfo.Link link : links) {
                // Each row holds a 64 by 64 pixel icon on the left, then a column with the title
                // and the underlined URL. Sizes and paddings are raw pixels, not dp.
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, 8, 0, 8);

                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(64, 64);
                imageView.setLayoutParams(imageLayoutParams);
                // Rows without an icon URL hide the image view, so it takes no space in the row.
                if (link.getIconUrl() != null && !link.getIconUrl().isEmpty()) {
                    Picasso.get().load(link.getIconUrl()).into(imageView, null);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                LinearLayout textLayout = new LinearLayout(context);
                textLayout.setOrientation(LinearLayout.VERTICAL);
                textLayout.setPadding(16, 0, 0, 0);
                TextView title = new TextView(context);
                title.setText(link.getTitle());
                title.setTextSize(13);

                TextView urlText = new TextView(context);
                final String url = link.getUrl();
                SpannableString spannable = new SpannableString(url);
                // The underline spans the whole URL string, from 0 to its length, with flags 0.
                spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
                urlText.setText(spannable);
                urlText.setTextSize(13);
                // The click listener receives the whole link object, the value 0 and the context.
                urlText.setOnClickListener(new LinkClickListener(link, 0, context));

                textLayout.addView(title);
                textLayout.addView(urlText);

                row.addView(imageView);
                row.addView(textLayout);

                binding.linksContainer.addView(row);
            }
        } else {
            binding.linksContainer.setVisibility(View.GONE);
        }
    }
}
