/*
 * A paged list screen of replies under one comment: the comment is shown as a pinned header and
 * its replies load below it. newInstance seeds the service id, url, continuation token and header
 * comment. onInfoLoaded fills the avatar and title once a page arrives, so getListHeaderSupplier
 * must already have set headerBinding. The list's callbacks turn taps into CommentActionHandler
 * calls. Remove, like and dislike handlers are kept in pendingActions so that onDestroyView can
 * dispose their subscriptions. Most actions are gated on VipStateHolder.isVip. commentsToken and
 * headerItem survive state loss through the Icepick helper; showCreateMessageDialog does not.
 */
package by.renrevex.tuber.fragments.list.comments;

import listeners.ActionClickListener;

import databinding.PhotoItemBinding;

import helpers.ActivityInitializer;
import helpers.CommentsCallback;
import helpers.CommentsCallbackAdapter;
import helpers.CommentsAdapter;
import helpers.CommentsInfoFetcher;
import helpers.CommentsPageFetcher;
import helpers.EmptyCommentsCallback;
import helpers.ExtractorHelper;
import helpers.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.BaseListInfoFragment;
import by.renrevex.tuber.util.DialogCreatemessage;
import by.renrevex.tuber.views.widget._srt_Constraint;
import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_TextView;

import databinding.CommentComposeBinding;
import databinding.CommentItemBinding;

import db.CommentsExtractor;
import db.ItemInfo;
import services.ExtractorFactory;
import db.Info;
import db.Page;

import de.hdodenhof.circleimageview.CircleImageView;

import icepick.State;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import suppliers.ViewSupplier;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import imaging.ImageContext;
import holders.CommentHeaderBinder;
import viewbinding.ViewBinder;
import state.VipStateHolder;
import requests.RequestType;
import commentactions.CommentAction;
import commentinfo.CommentItem;
import commentinfo.CommentsInfo;

public class SecondCommentsFragment extends BaseListInfoFragment {

    public View rootView;
    public TextView titleView;
    public ImageView firstActionIcon;
    public ImageView secondActionIcon;
    public CommentsAdapter adapter;
    /**
     * The extractor from ExtractorFactory for serviceId. Every CommentActionHandler built here
     * receives it; it stays null if the lookup in onViewCreated threw.
     */
    public CommentsExtractor commentsExtractor;
    public CommentItemBinding contentBinding;
    public CommentComposeBinding headerBinding;

    /**
     * Cleared after each result in onInfoLoaded, then cleared and disposed in onDestroy.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public static final int DEFAULT_INDEX = 0;

    /**
     * Continuation token for the replies; createCommentsSingle passes it to CommentsPageFetcher. It is
     * saved and restored by the Icepick helper.
     */
    @State
    protected String commentsToken = null;
    @State
    protected CommentItem headerItem; // field to hold the header item
    public boolean showCreateMessageDialog = false;

    public PhotoItemBinding binding;
    public ViewGroup container;

    /**
     * Only the remove, like and dislike callbacks add handlers here; reply and create-message
     * handlers are never tracked.
     */
    public final ArrayList<CommentActionHandler> pendingActions = new ArrayList<>();

    public SecondCommentsFragment() {
        super(RequestType.REQUESTED_COMMENTS);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Fragment Builders
    ///////////////////////////////////////////////////////////////////////////
    public static SecondCommentsFragment newInstance(int serviceId, String url, String commentsToken,
                                                     final CommentItem headerItem, boolean showCreateMessageDialog) {

        final SecondCommentsFragment fragment = new SecondCommentsFragment();
        fragment.serviceId = serviceId;
        fragment.url = url;
        fragment.commentsToken = commentsToken;
        fragment.headerItem = headerItem; // Установка заголовка
        fragment.showCreateMessageDialog = showCreateMessageDialog;
        fragment.setInitialData(serviceId, url, "");
        return fragment;
    }

    @Override
    public final boolean usesDefaultLayout() {
        return false;
    }

    @Override
    public final String getFragmentTag() {
        return "SecondCommentsFr";
    }

    /**
     * Runs after super.onInfoLoaded, so the base list is updated before the header avatar and
     * title change. headerBinding must be non-null at this point.
     */
    @Override
    public final void onInfoLoaded(@NonNull final Info info) {
        final CommentsInfo result = (CommentsInfo) info;
        super.onInfoLoaded(result);

        ImageLoader.load(R.drawable.placeholder_person,
                        result.getAvatarUrl())
                .into((CircleImageView) headerBinding.avatar, null);

        // Picks the disabled title when the result says comments are disabled; otherwise it picks
        // the normal title.
        titleView.setText(result.isCommentsDisabled() ? R.string.comments_fragment_title_disabled : R.string.comments_fragment_title);
        disposables.clear();
    }

    ///////////////////////////////////////////////////////////////////////////
    // CallBacks
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final Single createInfoSingle() {
        int serviceId = this.serviceId;
        CommentsInfo info = (CommentsInfo) currentInfo;
        Page nextPage = currentNextPage;
        ExtractorHelper.checkServiceId(serviceId);
        return Single.fromCallable(
                new CommentsInfoFetcher(serviceId, info, nextPage, 0));
    }

    @Override
    public final Single createCommentsSingle(final boolean forceLoad) {
        int serviceId = this.serviceId;
        String url = this.url;
        String commentsToken = this.commentsToken;
        ExtractorHelper.checkServiceId(serviceId);
        return ExtractorHelper.checkCache(forceLoad, serviceId, url, ItemInfo.Kind.COMMENT,
                Single.fromCallable(
                        new CommentsPageFetcher(serviceId, headerItem, commentsToken)));
    }

    ///////////////////////////////////////////////////////////////////////////
    // Views
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        titleView = view.findViewById(R.id.title);
        final TextView commentView = view.findViewById(R.id.comments_count_text_view);
        firstActionIcon = view.findViewById(R.id.reply_action_button);
        secondActionIcon = view.findViewById(R.id.exit_reply_action_button);

        final ActionClickListener iconsClickListener = new ActionClickListener(0, this);
        firstActionIcon.setOnClickListener(iconsClickListener);
        secondActionIcon.setOnClickListener(iconsClickListener);

        // On ExtractionException the stack trace is printed and commentsExtractor keeps its previous
        // value, which is null on a first creation.
        try {
            commentsExtractor = ExtractorFactory.getExtractor(serviceId);
        } catch (ExtractionException e) {
            e.printStackTrace();
        }
        // Wraps the base class's infoListAdapter so that action handlers can update the shown
        // rows.
        adapter = new CommentsAdapter(infoListAdapter);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(requireContext());
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public final boolean onBackPressed() {
        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public Supplier<View> getListHeaderSupplier() {
        View headerRoot = activity.getLayoutInflater().inflate(R.layout.photo_item, itemsList, false);
        int missingId = R.id.comment_from_layout;
        View composeView = ViewBinder.findChildViewById(R.id.comment_from_layout, headerRoot);
        if (composeView != null) {
            final CommentComposeBinding composeBinding = CommentComposeBinding.bind(composeView);
            View commentLayoutView = ViewBinder.findChildViewById(R.id.comment_layout, headerRoot);
            if (commentLayoutView != null) {
                // Look up every view of the header comment; a missing one is reported by its id
                int missingChildId = R.id.comment_heart;
                _srt_ImageView heartView = (_srt_ImageView) ViewBinder.findChildViewById(R.id.comment_heart, commentLayoutView);
                if (heartView != null) {
                    missingChildId = R.id.comment_content;
                    TextView contentView = (TextView) ViewBinder.findChildViewById(R.id.comment_content, commentLayoutView);
                    if (contentView != null) {
                        missingChildId = R.id.comment_likes_count;
                        _srt_TextView likesCountView = (_srt_TextView) ViewBinder.findChildViewById(R.id.comment_likes_count, commentLayoutView);
                        if (likesCountView != null) {
                            missingChildId = R.id.comment_reply_button;
                            _srt_ImageView replyButton = (_srt_ImageView) ViewBinder.findChildViewById(R.id.comment_reply_button, commentLayoutView);
                            if (replyButton != null) {
                                missingChildId = R.id.comment_published_time;
                                _srt_TextView publishedTimeView = (_srt_TextView) ViewBinder.findChildViewById(R.id.comment_published_time, commentLayoutView);
                                if (publishedTimeView != null) {
                                    missingChildId = R.id.comment_dislike_button;
                                    ImageView dislikeButton = (ImageView) ViewBinder.findChildViewById(R.id.comment_dislike_button, commentLayoutView);
                                    if (dislikeButton != null) {
                                        missingChildId = R.id.comment_like_button;
                                        ImageView likeButton = (ImageView) ViewBinder.findChildViewById(R.id.comment_like_button, commentLayoutView);
                                        if (likeButton != null) {
                                            missingChildId = R.id.comment_menu_button;
                                            ImageView menuButton = (ImageView) ViewBinder.findChildViewById(R.id.comment_menu_button, commentLayoutView);
                                            if (menuButton != null) {
                                                ConstraintLayout commentLayout = (ConstraintLayout) commentLayoutView;
                                                missingChildId = R.id.comment_avatar;
                                                CircleImageView avatarView = (CircleImageView) ViewBinder.findChildViewById(R.id.comment_avatar, commentLayoutView);
                                                if (avatarView != null) {
                                                    missingChildId = R.id.comment_author_name;
                                                    _srt_TextView authorNameView = (_srt_TextView) ViewBinder.findChildViewById(R.id.comment_author_name, commentLayoutView);
                                                    if (authorNameView != null) {
                                                        missingChildId = R.id.comment_replies_button;
                                                        // This view is only checked for presence; it is not
                                                        // passed to the CommentItemBinding constructor.
                                                        if ((ImageView) ViewBinder.findChildViewById(R.id.comment_replies_button, commentLayoutView) != null) {
                                                            final CommentItemBinding commentBinding = new CommentItemBinding(heartView, contentView, likesCountView,
                                                                    replyButton, publishedTimeView, dislikeButton, likeButton,
                                                                    menuButton, commentLayout, avatarView, authorNameView);
                                                            // headerRoot is cast to ConstraintLayout, so the
                                                            // photo_item layout's root must be one.
                                                            binding = new PhotoItemBinding((ConstraintLayout) headerRoot, composeBinding, commentBinding);
                                                            // Set references from the binding objects to the fields in the fragment
                                                            headerBinding = composeBinding;

                                                            // Handle create comment message
                                                            final View.OnClickListener replyListener = v -> {
                                                                if (headerItem != null && !TextUtils.isEmpty(headerItem.getCommentId())) {
                                                                    final CommentActionHandler handler = new CommentActionHandler(headerItem, commentsExtractor, getReplyUrl(SecondCommentsFragment.this), adapter);
                                                                    final CommentAction replyAction = CommentAction.COMMENT_CREATE_REPLY_MESSAGE;
                                                                    // Message and comment id are written onto the
                                                                    // CommentAction constant just before send, so each
                                                                    // send carries the values from the latest click.
                                                                    replyAction.setMessage((String) v.getTag());
                                                                    replyAction.setCommentId(headerItem.getCommentId());
                                                                    handler.send(replyAction);

                                                                    // hide the keyboards if it is opened
                                                                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                                                                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                                                                }
                                                            };

                                                            // Non-VIP users get the not-VIP message instead of
                                                            // the dialog; the dialog title is the header
                                                            // author's name.
                                                            View.OnClickListener composeClickListener = v -> {
                                                                if (getContext() != null && VipStateHolder.isVip(getContext())) {
                                                                    String dialogTitle = headerItem.getAuthorName();
                                                                    DialogCreatemessage dialog = new DialogCreatemessage(replyListener, dialogTitle);
                                                                    dialog.show(getChildFragmentManager(), "tag");
                                                                } else {
                                                                    showMessage(getString(R.string.menu_not_vip));
                                                                }
                                                            };
                                                            ((_srt_Constraint) composeBinding.root)
                                                                    .setOnClickListener(composeClickListener);

                                                            // Lets a caller open the reply dialog as soon as the
                                                            // header is built, with the same VIP check as a tap
                                                            // on composeBinding.root. The flag is used once, so a rebuilt header
                                                            // doesn't open it again.
                                                            if (showCreateMessageDialog) {
                                                                showCreateMessageDialog = false;
                                                                if (getContext() != null && VipStateHolder.isVip(getContext())) {
                                                                    String dialogTitle = headerItem.getAuthorName();
                                                                    DialogCreatemessage dialog = new DialogCreatemessage(replyListener, dialogTitle);
                                                                    dialog.show(getChildFragmentManager(), "tag");
                                                                }
                                                                else
                                                                {
                                                                    showMessage(getString(R.string.menu_not_vip));
                                                                }
                                                            }

                                                            // Bind the header comment's views to an item holder
                                                            contentBinding = binding.commentBinding;
                                                            final CommentHeaderBinder holder = new CommentHeaderBinder(new ImageContext(requireContext()), null);
                                                            holder.authorNameView = (_srt_TextView) contentBinding.authorNameView;
                                                            holder.heartView = (_srt_ImageView) contentBinding.heartView;
                                                            holder.contentView = (TextView) contentBinding.contentView;
                                                            holder.likeButton = (ImageView) contentBinding.likeButton;
                                                            holder.dislikeButton = (ImageView) contentBinding.dislikeButton;
                                                            holder.menuButton = (ImageView) contentBinding.menuButton;
                                                            holder.replyButton = (_srt_ImageView) contentBinding.replyButton;
                                                            holder.itemRoot = (ConstraintLayout) contentBinding.commentLayout;
                                                            holder.avatarView = (CircleImageView) contentBinding.avatarView;
                                                            holder.likesCountView = (_srt_TextView) contentBinding.likesCountView;
                                                            holder.publishedTimeView = (_srt_TextView) contentBinding.publishedTimeView;
                                                            holder.bind(null, headerItem);
                                                            // Returns the header only after every lookup
                                                            // succeeded and the listeners and holder are set up.
                                                            return new ViewSupplier(1, binding);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when comment_layout exists but one of its required children is missing;
                // missingChildId names that child.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(commentLayoutView.getResources().getResourceName(missingChildId)));
            }
            // Reached only when comment_from_layout was found, so a failure from here on names
            // comment_layout.
            missingId = R.id.comment_layout;
        }
        // Reached when comment_from_layout or comment_layout is missing from headerRoot.
        throw new NullPointerException("Missing required view with ID: "
                .concat(headerRoot.getResources().getResourceName(missingId)));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.second_comments_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        disposables.clear();
        disposables.dispose();
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        for (final CommentActionHandler h : pendingActions) {
            if (h != null) {
                if (h.disposable != null) {
                    h.disposable.dispose();
                    h.disposable = null;
                }
            }
        }
        pendingActions.clear();
        super.onDestroyView();
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    public static String getReplyUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    public static String getLikeUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    public static String getDislikeUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    public static String getCommentUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    public static String getRemoveUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    public static String getRepliesUrl(final SecondCommentsFragment commentsFragment) {
        return commentsFragment.url;
    }

    @Override
    public final CommentsCallback<CommentItem> createCommentsCallback() {
        if (getContext() != null && VipStateHolder.isVip(getContext())) {
            return new CommentsCallbackAdapter<CommentItem>() {
                @Override
                public final void onReplyClick(CommentItem item) {
                    final DialogCreatemessage dialogCreateMessage = new DialogCreatemessage(view -> {
                        final CommentAction replyAction = CommentAction.COMMENT_CREATE_REPLY_MESSAGE;
                        replyAction.setMessage((String) view.getTag());
                        // Without a non-empty header comment id, nothing is sent and the dialog
                        // click has no effect.
                        if (headerItem != null && !TextUtils.isEmpty(headerItem.getCommentId())) { // Check if headerItem can be used here
                            replyAction.setCommentId(headerItem.getCommentId()); // Used headerItem for the comment
                            final CommentActionHandler handler = new CommentActionHandler(item, commentsExtractor, getRepliesUrl(SecondCommentsFragment.this), adapter);
                            handler.send(replyAction);
                        }
                    }, headerItem.getAuthorName());
                    if (item != null) dialogCreateMessage.mentionText = item.getMentionText();
                    dialogCreateMessage.show(getChildFragmentManager(), "tag");
                }

                @Override
                public final void onReplyThreadClick(CommentItem item) {
                    final DialogCreatemessage dialogCreateMessage = new DialogCreatemessage(view -> {
                        final CommentActionHandler handler = new CommentActionHandler(item, commentsExtractor, getCommentUrl(SecondCommentsFragment.this), adapter);
                        final CommentAction commentAction = CommentAction.COMMENT_CREATE_MESSAGE;
                        commentAction.setMessage((String) view.getTag());
                        handler.send(commentAction);
                    }, headerItem.getAuthorName());

                    dialogCreateMessage.show(getChildFragmentManager(), "tag");
                }

                @Override
                public final void onRemoveClick(final CommentItem item) {
                    final CommentActionHandler handler = new CommentActionHandler(item,
                            commentsExtractor, getRemoveUrl(SecondCommentsFragment.this), adapter);
                    pendingActions.add(handler);
                    handler.execute(CommentAction.COMMENT_REMOVE);
                }

                @Override
                public final void onLikeClick(CommentItem item) {
                    final CommentActionHandler handler = new CommentActionHandler(item,
                            commentsExtractor, getLikeUrl(SecondCommentsFragment.this), adapter);
                    pendingActions.add(handler);
                    if (!item.isLiked()) {
                        handler.execute(CommentAction.COMMENT_LIKE);
                    } else {
                        handler.execute(CommentAction.COMMENT_REMOVE_LIKE);
                    }
                }

                @Override
                public final void onDislikeClick(CommentItem item) {
                    final CommentActionHandler handler = new CommentActionHandler(item,
                            commentsExtractor, getDislikeUrl(SecondCommentsFragment.this), adapter);
                    pendingActions.add(handler);
                    if (!item.isDisliked()) {
                        handler.execute(CommentAction.COMMENT_DISLIKE);
                    } else {
                        handler.execute(CommentAction.COMMENT_REMOVE_DISLIKE);
                    }
                }

                @Override
                public final void onItemClick(CommentItem item) {
                }

                @Override
                public final void onRepliesClick(CommentItem item) {
                    showMessage(getString(R.string.feature_comming_soon_message));
                }
            };
        }
        return new EmptyCommentsCallback<>(getContext());
    }

}
