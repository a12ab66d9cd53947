/*
 * Gives the replies screen a different layout for short-video playback, adding an exit row that
 * acts like the back button. All loading, header and action logic is inherited unchanged from
 * SecondCommentsFragment.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import by.renrevex.tuber.R;

import commentinfo.CommentItem;

public class SecondCommentsFragmentShorts extends SecondCommentsFragment {

    /**
     * Mirrors the parent's newInstance but builds this subclass, so the same fields and
     * setInitialData call apply.
     */
    public static SecondCommentsFragmentShorts newInstance(int serviceId, String url, String commentsToken,
                                                     final CommentItem headerItem, boolean showCreateMessageDialog) {

        final SecondCommentsFragmentShorts fragment = new SecondCommentsFragmentShorts();
        fragment.serviceId = serviceId;
        fragment.url = url;
        fragment.commentsToken = commentsToken;
        fragment.headerItem = headerItem; // Установка заголовка
        fragment.showCreateMessageDialog = showCreateMessageDialog;
        fragment.setInitialData(serviceId, url, "");
        return fragment;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The second_comments_fragment_shorts layout must contain the exit view, or
        // setOnClickListener fails on a null view.
        LinearLayoutCompat exitRow = view.findViewById(R.id.exit);
        exitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the inherited onBackPressed, so tapping the exit row behaves exactly like
                // pressing back.
                onBackPressed();
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores container the same way the parent does, but inflates the shorts layout without
        // attaching it.
        this.container = container;
        return inflater.inflate(R.layout.second_comments_fragment_shorts, container, false);
    }

    @Override
    public final void setupExtraViews(View view) {}

    @Override
    public final int getContentLayoutId() {
        return 0;
    }
}
