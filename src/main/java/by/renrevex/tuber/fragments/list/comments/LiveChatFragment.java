/*
 * Shows a live chat as a scrolling list and keeps it current by polling. The first load fills the
 * list, and each result's next-page delay posts a main-thread callback that calls loadMoreItems;
 * the page that comes back schedules the next one. Every incoming message gets a per-author color
 * from a shared map, so an author keeps one color across pages. onViewCreated builds the view
 * binding that onInfoLoaded and the loading hooks write to, so it must run before any data arrives.
 * A popup on the more button lists the token titles, sendMessage posts the typed text as a JSON
 * message, and the comments token and token list survive through onSaveInstanceState and
 * onRestoreState.
 */
package by.renrevex.tuber.fragments.list.comments;

import helpers.ImageLoader;
import helpers.CommentsPageSource;
import helpers.ExtractorHelper;
import helpers.InfoSource;
import helpers.ActivityInitializer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.BaseListInfoFragment;
import by.renrevex.tuber.views.NePiRecyclerView;
import by.renrevex.tuber.views.widget._srt_ImageView;
import by.renrevex.tuber.views.widget._srt_Linear;
import by.renrevex.tuber.views.widget._srt_Relative;
import by.renrevex.tuber.views.widget._srt_TextView;

import actions.CommentsClick;
import actions.MenuListener;
import actions.SendClick;

import api.ChatApi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonBuilder;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonWriter;

import requests.RequestType;

import commentinfo.CommentItem;
import commentinfo.CommentsInfo;

import db.Info;
import db.ItemInfo;
import db.Services;

import helpers.CommentsCallback;
import helpers.CommentsCallbackAdapter;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import livechat.ChatMessage;
import livechat.PageToken;
import livechat.CommentToken;
import livechat.LiveChatInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.pritelix.kju.extractor.livechat.LiveChatExtractor;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import databinding.LiveChatBinding;

import viewbinding.ViewBinder;

public class LiveChatFragment extends BaseListInfoFragment {
    public static final int ZERO_INDEX = 0;

    /**
     * Chat token variants; newInstance needs at least one entry, and each entry with a title
     * becomes a popup item in onViewCreated.
     */
    public List <  CommentToken  >  tokenList = new ArrayList <>();
    public Disposable disposable;
    /**
     * Token that createCommentsSingle requests with; it starts as the first entry's comments token and is
     * restored as an empty string when the saved state has none.
     */
    public String commentsToken;

    /**
     * Author id to color, kept for the fragment's lifetime so later pages reuse earlier colors;
     * entries are only ever added.
     */
    public final HashMap < String, Integer > colorMap = new HashMap <>();
    /**
     * Keeps at most one delayed refresh pending; it is set when the callback is posted and cleared
     * once that callback has called loadMoreItems, or when the view is destroyed.
     */
    public boolean refreshScheduled = false;
    /** Runs the scheduled refresh; onDestroyView removes a pending one. */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    public LiveChatBinding binding;


    public View emojiContainer;
    /**
     * Set by the first page that arrives with an error, so onItemsLoaded retries immediately only
     * once per fragment.
     */
    public boolean initialPageLoaded = false;


    public LiveChatFragment() {
        super(RequestType.REQUESTED_COMMENTS);
    }

    // Posts a chat message made of a single plain text segment
    public static void sendMessage(LiveChatFragment fragment, String clientMessageId, String text) throws IOException,
            ExtractionException {
        // Needs info to be an already loaded LiveChatInfo; a null info or another type makes the
        // cast throw before anything is sent.
        Services.Service service = Services.getService(fragment.serviceId);
        String sendParams = ((LiveChatInfo) fragment.currentInfo).getSendParams();
        LiveChatExtractor extractor = service.getLiveChatExtractor();
        // The segment's emojiId is null, so the whole text goes in as one plain text segment
        // inside the textSegments list of the rich message.
        AbstractMap<String, Object> segment = new JsonObject();
        segment.put("emojiId", null);
        segment.put("text", text);
        AbstractCollection<Object> segments = new JsonArray();
        segments.add(segment);
        AbstractMap<String, Object> richMessage = new JsonObject();
        richMessage.put("textSegments", segments);
        // The builder starts from the service's localization and the extractor's content country,
        // then gets the send params, the client message id and the rich message.
        JsonBuilder<JsonObject> builder = ChatApi.prepareJsonBuilder(service.getLocalization(), extractor.getContentCountry());
        builder.value("params", sendParams);
        builder.value("clientMessageId", clientMessageId);
        builder.value("richMessage", richMessage);
        // The request body is the builder's content serialized and encoded as UTF-8 bytes.
        byte[] body = JsonWriter.string(builder.done()).getBytes("UTF-8");
        // The post runs only after assertPageFetched returns without throwing.
        extractor.assertPageFetched();
        ChatApi.postJson("live_chat/send_message", body);
    }

    /**
     * Uses the first token's comments token as the one to load, so an empty list makes get(0)
     * throw IndexOutOfBoundsException. The caller's list is kept as given.
     */
    public static LiveChatFragment newInstance(int serviceId, String url, String name, List <CommentToken> tokenList) {
        final LiveChatFragment instance = new LiveChatFragment();
        instance.serviceId = serviceId;
        instance.url = url;
        instance.tokenList = tokenList;
        instance.commentsToken = tokenList.get(ZERO_INDEX).getCommentsToken();
        instance.setInitialData(serviceId, url, name);
        return instance;
    }

    /**
     * Returns the first token that is neither null nor empty, checking top, then live, then
     * replay. Example: top "" and live "x" give "x". When all three are empty, null tells
     * onInfoLoaded to enable typing.
     */
    public static String getFirstNonEmptyText(LiveChatInfo chatInfo) {
        if (chatInfo.getTopToken() != null && !chatInfo.getTopToken().isEmpty()) {
            return chatInfo.getTopToken();
        }
        if (chatInfo.getLiveToken() != null && !chatInfo.getLiveToken().isEmpty()) {
            return chatInfo.getLiveToken();
        }
        if (chatInfo.getReplayToken() != null && !chatInfo.getReplayToken().isEmpty()) {
            return chatInfo.getReplayToken();
        }
        return null; // Default value if all are empty
    }

    /**
     * Draws random RGB channels and retries until the HSV value is at least 0.5. That value is the
     * largest channel divided by 255, so any channel of 128 or more passes. Example: (20, 200, 40)
     * has value 0.78 and is returned, while (100, 90, 30) has value 0.39 and a new color is drawn.
     */
    public static int randomVisibleColor() {
        Random random = new Random();
        int r = random.nextInt(256);
        int g = random.nextInt(256);
        int b = random.nextInt(256);

        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        if (hsv[2] < 0.5) {
            return randomVisibleColor();
        }
        return Color.rgb(r, g, b);
    }

    @Override
    public void onInfoLoaded(Info result) {
        LiveChatInfo chatInfo = (LiveChatInfo) result;

        // Colors are assigned before super so that the list receives messages that are already
        // colored.
        assignAuthorColors(chatInfo.getComments());


        super.onInfoLoaded(chatInfo);

        ImageLoader.load(R.drawable.ic_groups, chatInfo.getAvatarUrl())
                .into(binding.avatar, null);

        if (chatInfo.getHint() != null) binding.messageInput.setHint(chatInfo.getHint());

        currentInfo = chatInfo;
        if (infoListAdapter.getItemCount() > 0) {
            scrollToBottom();
        }




        // Bind the input actions; input stays disabled while a notice text is shown
        scheduleNextRefresh(((LiveChatInfo) currentInfo).getNextPage());
        binding.emojiButton.setOnClickListener(new CommentsClick(this));
        binding.sendButton.setOnClickListener(new SendClick(this));
        // When a notice exists, the reply container shows it and typing and the emoji button are
        // disabled. Otherwise the container is hidden and both are enabled again.
        if (getFirstNonEmptyText(chatInfo) != null) {
            binding.replyText.setText(getFirstNonEmptyText(chatInfo));
            binding.replyContainer.setVisibility(View.VISIBLE);
            binding.messageInput.setEnabled(false);
            binding.emojiButton.setEnabled(false);
        } else {
            binding.emojiButton.setEnabled(true);
            binding.replyContainer.setVisibility(View.GONE);
            binding.messageInput.setEnabled(true);
        }
    }


    @Override
    public Single createInfoSingle() {
        // Validates the service id before wrapping an InfoSource built from the current info and
        // currentNextPage.
        ExtractorHelper.checkServiceId(serviceId);
        return Single.fromCallable(
                new InfoSource(serviceId, (LiveChatInfo) currentInfo, currentNextPage));
    }

    @Override
    public void onItemsLoaded(CommentsInfo page) {
        final LiveChatInfo result = (LiveChatInfo) page;

        // As in onInfoLoaded, colors go on before super adds the items, so new authors get a color
        // before they are shown.
        assignAuthorColors(result.getComments());



        super.onItemsLoaded(result);

        if (infoListAdapter.getItemCount() > 0 && result.getComments().size() > 0) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)
                    itemsList.getLayoutManager();

            if (layoutManager != null) {
                // Auto-scroll rule: the last visible position plus a slack of 3, plus the
                // number of new items, must exceed the item count. Example: position 40, there
                // are 5 new items and 47 items in all, so 43 + 5 = 48 > 47 and the list scrolls.
                // With position 30, 33 + 5 = 38, so the position is kept.
                final int shownItemsFromBottom = layoutManager
                        .findLastVisibleItemPosition() + 3;
                if (shownItemsFromBottom + result.getComments().size() > infoListAdapter.getItemCount()) {
                    scrollToBottom();
                }
            }
        }

        // Only the first error page triggers the immediate retry and skips scheduling; later error
        // pages fall through and schedule the next refresh as usual.
        if (result.getError() != null && !initialPageLoaded) {
            initialPageLoaded = true;
            // Retry once when a page came back with an error
            loadMoreItems();
            return;
        }

        scheduleNextRefresh(result.getNextPage());

    }

    @Override
    public Single createCommentsSingle(final boolean forceLoad) {
        ExtractorHelper.checkServiceId(serviceId);
        // Every page request goes through checkCache as a LIVECHAT request for commentsToken, with
        // forceLoad passed on unchanged.
        return ExtractorHelper.checkCache(forceLoad, serviceId, url, ItemInfo.Kind.LIVECHAT,
                Single.fromCallable(
                        new CommentsPageSource(serviceId, url, commentsToken, 1)));
    }

    /** Chat messages take no comment actions. */
    @Override
    public CommentsCallback<CommentItem> createCommentsCallback() {
        return new CommentsCallbackAdapter<>();
    }

    @Override
    public boolean hasMorePages() {
        // Reports no further pages; new messages come only from the loadMoreItems calls made by the
        // scheduled refresh, the one error retry and after a send.
        return false;
    }

    @Override
    public void showListFooter(boolean show) {

    }


    /**
     * The first message seen from an author id creates that author's random color, and later
     * messages with the same id reuse it. Example: ids A, B, A get colors c1, c2, c1. A null list
     * or a null author id is skipped, and that message keeps whatever color it had.
     */
    public void assignAuthorColors(List < ChatMessage > messages) {
        if (messages != null) {
            for (ChatMessage message: messages) {
                if (message.getAuthorId() != null) {
                    if (! colorMap.containsKey(message.getAuthorId())) {
                        int newColor = randomVisibleColor();
                        this.colorMap.put(message.getAuthorId(), newColor);
                    }
                    Integer color = colorMap.get(message.getAuthorId());
                    if (color != null) {
                        message.setColor(color);
                    }
                }
            }

        }
    }

    public void scheduleNextRefresh(final PageToken nextPage) {
        // Check if we have a next page delay, fragment is added, and the refresh is not already scheduled
        if (nextPage != null && nextPage.getDelay() != 0L && ! refreshScheduled && isAdded()) {
            refreshScheduled = true;

            // Posting to the main looper makes loadMoreItems and the flag reset run on the UI
            // thread, so refreshScheduled is only touched from that thread.
            refreshHandler
                    .postDelayed(
                            () -> {
                                // Any held disposable is handed off and dropped before the new
                                // load starts.
                                if (disposable != null) {
                                    disposable.dispose();
                                    disposable = null;
                                }

                                // Load more data after the delay
                                loadMoreItems();

                                // Reset refreshScheduled to false after scheduling the next refresh
                                refreshScheduled = false;
                            }, nextPage.getDelay());
        }
    }

    public void scrollToBottom() {
        // Does nothing before the list exists or while it has five items or fewer.
        if (itemsList == null) return;

        if (infoListAdapter.getItemCount() > 5) {
            itemsList.smoothScrollToPosition(infoListAdapter.getItemCount());
            itemsList.smoothScrollToPosition(infoListAdapter.getItemCount() - 1);
        }



    }

    public ImageView backButton;

    public ImageView moreButton;

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Bind the layout by hand, failing on the first missing view
        View missingParent = rootView;
        int missingId = R.id.chat_avatar;
        findViews: {
            CircleImageView avatar = (CircleImageView) ViewBinder.findChildViewById(R.id.chat_avatar, rootView);
            if (avatar == null) break findViews;
            missingId = R.id.chat_input_container;
            if ((ConstraintLayout) ViewBinder.findChildViewById(R.id.chat_input_container, rootView) == null) break findViews;
            missingId = R.id.chat_reply_container;
            ConstraintLayout replyContainer = (ConstraintLayout) ViewBinder.findChildViewById(R.id.chat_reply_container, rootView);
            if (replyContainer == null) break findViews;
            missingId = R.id.chat_send_button;
            ImageButton sendButton = (ImageButton) ViewBinder.findChildViewById(R.id.chat_send_button, rootView);
            if (sendButton == null) break findViews;
            missingId = R.id.chat_message_input;
            EditText messageInput = (EditText) ViewBinder.findChildViewById(R.id.chat_message_input, rootView);
            if (messageInput == null) break findViews;
            missingId = R.id.emojiContainer;
            View emojiView = ViewBinder.findChildViewById(R.id.emojiContainer, rootView);
            if (emojiView == null) break findViews;

            missingParent = emojiView;
            missingId = R.id.emoji_icon;
            if ((_srt_ImageView) ViewBinder.findChildViewById(R.id.emoji_icon, emojiView) == null) break findViews;
            missingId = R.id.emoji_label;
            if ((_srt_TextView) ViewBinder.findChildViewById(R.id.emoji_label, emojiView) == null) break findViews;
            ConstraintLayout emojiLayout = (ConstraintLayout) emojiView;

            missingParent = rootView;
            missingId = R.id.empty_state_text;
            if ((_srt_TextView) ViewBinder.findChildViewById(R.id.empty_state_text, rootView) == null) break findViews;
            missingId = R.id.empty_state_view;
            if ((_srt_Linear) ViewBinder.findChildViewById(R.id.empty_state_view, rootView) == null) break findViews;
            missingId = R.id.error_panel;
            View errorPanel = ViewBinder.findChildViewById(R.id.error_panel, rootView);
            if (errorPanel == null) break findViews;
            errorPanel.setVisibility(View.GONE);
            missingId = R.id.items_list;
            if ((NePiRecyclerView) ViewBinder.findChildViewById(R.id.items_list, rootView) == null) break findViews;
            missingId = R.id.loading_progress_bar;
            if ((ProgressBar) ViewBinder.findChildViewById(R.id.loading_progress_bar, rootView) == null) break findViews;
            missingId = R.id.chat_toolbar;
            View toolbar = ViewBinder.findChildViewById(R.id.chat_toolbar, rootView);
            if (toolbar == null) break findViews;

            missingParent = toolbar;
            missingId = R.id.chat_back_button;
            if ((ImageView) ViewBinder.findChildViewById(R.id.chat_back_button, toolbar) == null) break findViews;
            missingId = R.id.more_button;
            if ((ImageView) ViewBinder.findChildViewById(R.id.more_button, toolbar) == null) break findViews;
            missingId = R.id.toolbar_content;
            if ((ConstraintLayout) ViewBinder.findChildViewById(R.id.toolbar_content, toolbar) == null) break findViews;
            _srt_Linear toolbarLayout = (_srt_Linear) toolbar;
            missingId = R.id.chat_subtitle;
            if ((TextView) ViewBinder.findChildViewById(R.id.chat_subtitle, toolbar) == null) break findViews;
            missingId = R.id.chat_title;
            if ((TextView) ViewBinder.findChildViewById(R.id.chat_title, toolbar) == null) break findViews;

            missingParent = rootView;
            missingId = R.id.chat_reply_text;
            TextView replyText = (TextView) ViewBinder.findChildViewById(R.id.chat_reply_text, rootView);
            if (replyText == null) break findViews;
            missingId = R.id.chat_emoji_button;
            ImageView emojiButton = (ImageView) ViewBinder.findChildViewById(R.id.chat_emoji_button, rootView);
            if (emojiButton == null) break findViews;
            _srt_Relative root = (_srt_Relative) rootView;
            binding = new LiveChatBinding(avatar, replyContainer, sendButton, messageInput, replyText, emojiButton);
            // Reaching the end of the block clears missingParent, which marks that every view was
            // found.
            missingParent = null;
        }
        // Fails fast with the resource name of the first missing id, so no later code runs with a
        // partial binding.
        if (missingParent != null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingParent.getResources().getResourceName(missingId)));
        }

        TextView chatTitleText = rootView.findViewById(R.id.chat_title);

        backButton = rootView.findViewById(R.id.chat_back_button);
        emojiContainer = rootView.findViewById(R.id.emojiContainer);
        moreButton = rootView.findViewById(R.id.more_button);
        // The popup is anchored at the more button; each token with a non-null title is passed to
        // it in token-list order, and tokens without a title are skipped.
        PopupMenu popup = new PopupMenu(getContext(), moreButton, Gravity.NO_GRAVITY);
        if (tokenList != null) {
            for (CommentToken commentsToken: tokenList) {
                if (commentsToken.getTitle() != null) {
                    popup.getMenu().add(0, 0, 0, commentsToken.getTitle());
                }
            }
        }
        popup.setOnMenuItemClickListener(new MenuListener(this));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // A click on the more button goes through PopupOpenListener to the popup built above.
        moreButton.setOnClickListener(new PopupOpenListener(popup));



        try {
            services.ExtractorFactory.getExtractor(serviceId);
        } catch(ExtractionException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void hideLoading() {
        // The loading hooks change only the send button's visibility, and they need binding, which
        // onViewCreated sets. The button shows once the chat has loaded.
        binding.sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        binding.sendButton.setVisibility(View.GONE);
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // The keys match onSaveInstanceState. A missing or non-String token becomes an empty string, and a
        // missing or non-List value becomes an empty list, so later code never sees null here.
        final Serializable token = savedState.getSerializable("commentsToken_INFO_KEY");
        if (token instanceof String) {
            this.commentsToken = (String) token;
        } else {
            this.commentsToken = "";
        }
        final Serializable listToken = savedState.getSerializable("commentsTokenList_INFO_KEY");
        if (listToken instanceof List) {
            this.tokenList = (List <  CommentToken  >  ) listToken;
        } else {
            this.tokenList = new ArrayList <>();
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("commentsToken_INFO_KEY", this.commentsToken);
        // The token list is stored by casting it to Serializable, so the list given to newInstance
        // must be serializable, as ArrayList is.
        bundle.putSerializable("commentsTokenList_INFO_KEY", (Serializable) this.tokenList);
    }

    @Override
    public void setTitle(String newTitle) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(getContext());

    }

    @Override
    public boolean onBackPressed() {
        // Pops the parent manager's back stack and returns true to mark the press as handled.
        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

    }



    @Override
    public Supplier <View> getListHeaderSupplier() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return "LiveChatFr";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("public View onCreateView LiveComments");
        // Inflates without attaching to the container; onViewCreated then checks every id it needs
        // in this layout.
        return inflater.inflate(R.layout.fragment_live_chat_input, container, false);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the held disposable with the view so none outlives it.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // A pending refresh goes with the view; onInfoLoaded schedules it again when the view is
        // created anew.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshScheduled = false;

    }

    @Override
    public boolean isGridLayout() {
        return false;
    }

	
	@Override
    public void onResume() {
        super.onResume();
        // Returns the list to the newest messages whenever the fragment comes back to the
        // foreground.
        scrollToBottom();
	}
	
}
