/*
 * Shows a list of comments with a header for posting, a sort menu and actions on each comment.
 * Data arrives through createInfoSingle and createCommentsSingle. onInfoLoaded fills in the title
 * and avatar. onCommentsChecked decides whether the list container is shown and sets
 * commentsLoaded, a flag that both the sort button and the compose header read. commentsToken
 * selects which page of comments is fetched, so the sort menu changes it and reloads. Like,
 * dislike and remove clicks create CommentActionHandler objects that stay in pendingActions until
 * onDestroy disposes them, while reply clicks open a nested fragment through showReplies.
 */
package by.renrevex.tuber.fragments.list.comments;

import helpers.ActivityInitializer;
import helpers.CommentsCallback;
import helpers.CommentsCallbackAdapter;
import helpers.CommentsAdapter;
import helpers.CommentsInfoFetcher;
import helpers.CommentsPageFetcher;
import helpers.EmptyCommentsCallback;
import helpers.ExtractorHelper;
import helpers.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.PopupMenu;

import by.renrevex.tuber.R;
import by.renrevex.tuber.fragments.list.BaseListInfoFragment;
import by.renrevex.tuber.util.DialogCreatemessage;
import by.renrevex.tuber.views.widget._srt_Constraint;

import databinding.CommentComposeBinding;
import databinding.CommentsHeaderBinding;

import commentactions.CommentAction;

import commentinfo.CommentItem;
import commentinfo.CommentsInfo;

import db.CommentsExtractor;
import services.ExtractorFactory;
import db.ItemInfo;
import db.Info;

import de.hdodenhof.circleimageview.CircleImageView;

import icepick.State;

import java.util.ArrayList;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import viewbinding.ViewBinder;
import java.util.function.Supplier;

import org.pritelix.kju.extractor.exceptions.ExtractionException;

import requests.RequestType;

import state.VipStateHolder;

public class CommentsFragment extends BaseListInfoFragment {
	public final CompositeDisposable disposables = new CompositeDisposable();
	public static final int	   DEFAULT_ID = 0;
	/**
	 * Saved and restored by CommentsFragment$$Icepick, so the chosen sort survives recreation; it
	 * is the token that createCommentsSingle hands to CommentsPageFetcher.
	 */
	@State
	protected String commentsToken = null;
	public TextView titleView;
	/**
	 * Built in getListHeaderSupplier and set to null in onDestroyView; its guidelines field is the guidelines
	 * text view.
	 */
	public CommentsHeaderBinding binding;
	/**
	 * Also assigned in getListHeaderSupplier; onInfoLoaded draws the avatar into its d view, so
	 * the header must exist before info is loaded.
	 */
	public CommentComposeBinding headerBinding;
	public ImageView backButton;
	/**
	 * Set to true only in onCommentsChecked, and only when the info reports comments as loaded;
	 * nothing here resets it. Sorting and composing wait for it.
	 */
	public boolean commentsLoaded = false;
	public View commentsContainer;
	public ImageView 	  menuButton;
	/**
	 * Stays null if ExtractorFactory throws in onViewCreated, and is then passed as null to every
	 * CommentActionHandler.
	 */
	public CommentsExtractor		  commentsExtractor;
	public CommentsAdapter			  commentsHelper;
	/**
	 * Filled by the like, dislike and remove callbacks; onDestroy releases each handler's disposable and
	 * empties the list.
	 */
	public final ArrayList<CommentActionHandler> pendingActions = new ArrayList<>();

	public CommentsFragment() {
		super(RequestType.REQUESTED_COMMENTS);
	}

	@Override
	public final void onInfoLoaded(Info info) {
		// Only CommentsInfo is expected here; any other Info subtype fails with
		// ClassCastException.
		CommentsInfo commentsInfo = (CommentsInfo) info;
		super.onInfoLoaded(commentsInfo);
		currentInfo = commentsInfo;
		// set title
		titleView.setText(commentsInfo.getTitle());

		// load header image
		ImageLoader.load(R.drawable.o_9_dark_background, commentsInfo.getAvatarUrl()).into((CircleImageView) headerBinding.avatar, null);

		disposables.clear();
	}


	@Override
	public final Single createInfoSingle() {
		// The fetcher gets the current info and currentNextPage as they stand at the moment the
		// Single is built.
		final CommentsInfo info = (CommentsInfo) currentInfo;
		ExtractorHelper.checkServiceId(serviceId);
		return Single.fromCallable(
				new CommentsInfoFetcher(serviceId, info, currentNextPage, 0));
	}

	@Override
	public final Single createCommentsSingle(boolean forceLoad) {
		ExtractorHelper.checkServiceId(serviceId);
		// forceLoad goes to checkCache with the COMMENT kind. commentsToken is read when
		// this Single is built, so a sort change must set it before startLoading runs; each sort
		// is cached apart.
		return ExtractorHelper.checkCache(forceLoad, serviceId, commentsToken == null ? url : url + "#" + commentsToken, ItemInfo.Kind.COMMENT,
				Single.fromCallable(
						new CommentsPageFetcher(serviceId, url, commentsToken)));
	}

	@Override
	public final void onCommentsChecked(Info info) {
		// When the info says comments are not loaded, the user only gets a toast and the container
		// keeps its current visibility.
		if(!((CommentsInfo) info).isCommentsLoaded())
		{
			showMessage(getString(R.string.comments_disabled_toast));
		}
		else
		{
			commentsLoaded =true;
			commentsContainer.setVisibility(View.VISIBLE);
		}
	}

	public PopupMenu.OnMenuItemClickListener createMenuItemListener() {
		return item -> {
			// Ids 0 and 1 match the items added in onViewCreated: 0 is newest and 1 is oldest. If
			// the token is missing, the current sort is kept and nothing reloads.
			switch (item.getItemId()) {
				case 0:
					if (currentInfo != null && ((CommentsInfo) currentInfo).getNewestSortToken() != null) {
						commentsToken = ((CommentsInfo) currentInfo).getNewestSortToken();
						startLoading(true);
					}
					break;
				case 1:
					if (currentInfo != null && ((CommentsInfo) currentInfo).getOldestSortToken() != null) {
						commentsToken = ((CommentsInfo) currentInfo).getOldestSortToken();
						startLoading(true);
					}
					break;
			}
			// The click is always reported as handled, even for ids not listed above.
			return true;
		};
	}

	public void showReplies(CommentItem comment, final boolean showCreateMessageDialog) {
		final FragmentManager fm = getParentFragmentManager();
		// showCreateMessageDialog is passed through unchanged: onReplyThreadClick sends true and
		// onRepliesClick sends false.
		final Fragment newComments = SecondCommentsFragment.newInstance(serviceId, url + "ttt",comment.getRepliesPage(),comment,showCreateMessageDialog);

		final FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.animator.comments_slide_in, R.animator.comments_slide_out, 0, 0);
		// The new fragment is placed into R.id.second_main_content.
		ft.replace(R.id.second_main_content, newComments, null);
		ft.addToBackStack(null);
		ft.commit();
	}


	@Override
	public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		titleView = rootView.findViewById(R.id.tv_comments);
		backButton = rootView.findViewById(R.id.back);
		commentsContainer = rootView.findViewById(R.id.comment_container1);
		menuButton = rootView.findViewById(R.id.comment);
		// Item ids 0 and 1 added here are the cases that createMenuItemListener switches on.
		PopupMenu menu = new PopupMenu(requireContext(), menuButton, Gravity.NO_GRAVITY);
		menu.getMenu().add(0, 0, 0, requireContext().getString(R.string.sorting_newest));
		menu.getMenu().add(0, 1, 0, R.string.sorting_oldest);
		menu.setOnMenuItemClickListener(createMenuItemListener());
		backButton.setOnClickListener(v -> onBackPressed());
		menuButton.setOnClickListener(v -> {
			if (commentsLoaded) menu.show();
			else
			{
				showMessage(getString(R.string.comments_disabled_toast));
			}
		});


		// A failed extraction is only printed, which leaves commentsExtractor null.
		try {
			commentsExtractor = ExtractorFactory.getExtractor(serviceId);
		} catch (ExtractionException e) {
			e.printStackTrace();
		}

		commentsHelper = new CommentsAdapter(infoListAdapter);
	}

	@Override
	public final void setTitle(String title) {

	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityInitializer.init(requireContext());
	}

	@Override
	public final int getContentLayoutId() {
		// No content layout id is given here; onCreateView inflates fragment_comments itself.
		return 0;
	}

	@Override
	public final boolean onBackPressed() {
		// Always returns true, so the back press counts as handled whatever the call above does.
		getParentFragmentManager().popBackStack();
		return true;
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Hides the menu
	}


	@Override
	public final boolean isSearchable() {
		return false;
	}

	@NonNull
	@Override
	public final Supplier<View> getListHeaderSupplier() {


			// The header is inflated against itemsList without being attached. binding and
			// headerBinding are assigned only when both required views are found.
			final View headerView = activity.getLayoutInflater().inflate(R.layout.comments_header, itemsList, false);
			// id reported when a required header view is missing
			int missingId = R.id.comments_compose;
			// If this is null, missingId keeps its first value, so the exception names the header
			// container.
			final View headerContent = ViewBinder.findChildViewById(R.id.comments_compose, headerView);
			if (headerContent != null) {
				final CommentComposeBinding header = CommentComposeBinding.bind(headerContent);
				final TextView guidelinesView = (TextView) ViewBinder.findChildViewById(R.id.comments_guidelines, headerView);
				if (guidelinesView != null) {
					binding = new CommentsHeaderBinding((ConstraintLayout) headerView, header, guidelinesView);
					headerBinding = header;
		((TextView)binding.guidelines).setText(Html.fromHtml(getString(R.string.community_guidelines)));
		((TextView)binding.guidelines).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// Nothing happens when there is no info, no guidelines URL, or no activity can
				// handle the VIEW intent.
				if(currentInfo!=null&&((CommentsInfo) currentInfo).getGuidelinesUrl()!=null) {
					final Uri uri = Uri.parse(((CommentsInfo) currentInfo).getGuidelinesUrl());
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
						startActivity(intent);
					}

				}
			}
		});

			final View.OnClickListener composeClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(currentInfo==null)return;
					// Posting needs non-empty create params from the info and the typed text,
					// which is held in the view's tag.
					if(!TextUtils.isEmpty(((CommentsInfo) currentInfo).getCreateCommentParams())&&view.getTag()!=null)
					{
						final CommentActionHandler handler = new CommentActionHandler(currentInfo, commentsExtractor, getReplyUrl(CommentsFragment.this), commentsHelper);
						CommentAction reply = CommentAction.COMMENT_CREATE_MESSAGE;
						// The text and create params are stored on the COMMENT_CREATE_MESSAGE
						// constant itself, so they stay set until the next create.
						reply.setMessage((String) view.getTag());
						reply.setCreateParams(((CommentsInfo) currentInfo).getCreateCommentParams());
						pendingActions.add(handler);
						handler.send(reply);

						// The keyboard is hidden only after a post has been sent.
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
			};


			final View.OnClickListener guardedClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Checks run in this order. If comments are not loaded, the disabled toast is
					// shown. If there is no login or no info, the login prompt is shown. Otherwise
					// the compose dialog opens with composeClickListener as its send action.
					if (commentsLoaded) {
						if (getContext() != null && VipStateHolder.isLoggedIn(getContext())) {
							if (currentInfo != null) {
								DialogCreatemessage createmessage = new DialogCreatemessage(composeClickListener, ((CommentsInfo) currentInfo).getAvatarUrl());
								createmessage.show(getChildFragmentManager(), "tag");
							} else {
								showMessage(getString(R.string.login_prompt));
							}
						} else {
							showMessage(getString(R.string.login_prompt));
						}
					} else {
						showMessage(getString(R.string.comments_disabled_toast));
					}
				}
			};

			((_srt_Constraint) headerBinding.root).setOnClickListener(guardedClickListener);

			// Returned only when both required views exist.
			return binding::getRoot;
				}
				// Reached when the header exists but the guidelines text view does not, so the
				// exception names that view instead.
				missingId = R.id.comments_guidelines;
			}
			// A missing view ends in a NullPointerException naming its resource, rather than a
			// null header.
			throw new NullPointerException("Missing required view with ID: "
					.concat(headerView.getResources().getResourceName(missingId)));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("public View onCreateView comments");
		return inflater.inflate(R.layout.fragment_comments, container, false);
	}

	@Override
	public final String getFragmentTag() {return "CommentsFr";}

	@Override
	public final void onDestroy() {
		// Both calls on disposables run before the per-handler disposal below.
		disposables.clear();
		disposables.dispose();
		// Null handlers and handlers without a disposable are skipped; each disposed reference is
		// set to null.
		for (CommentActionHandler handler : pendingActions) {
			if (handler != null) {
				Disposable disposable = handler.disposable;
				if (disposable != null) {
					disposable.dispose();
					handler.disposable = null;
				}
			}
		}
		pendingActions.clear();
		// The superclass call comes last, after everything this fragment started has been
		// released.
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		// Drops the header binding; getListHeaderSupplier builds a new one the next time the
		// header is created.
		binding = null;
		super.onDestroyView();
	}
	/**
	 * All five URL getters return the same fragment url; the kind of action comes from the
	 * CommentAction, not from the URL.
	 */
	public static String getReplyUrl(CommentsFragment commentsFragment) {
		return commentsFragment.url;
	}

	public static String getLikeUrl(CommentsFragment commentsFragment) {
		return commentsFragment.url;
	}

	public static String getDislikeUrl(CommentsFragment commentsFragment) {
		return commentsFragment.url;
	}

	public static String getCommentUrl(CommentsFragment commentsFragment) {
		return commentsFragment.url;
	}

	public static String getRemoveUrl(CommentsFragment commentsFragment) {
		return commentsFragment.url;
	}

	/**
	 * serviceId and url are set directly and also passed to setInitialData. commentsToken chooses
	 * the first page to fetch and may be null.
	 */
	public static CommentsFragment newInstance(int serviceId, String url, String name, String commentsToken) {
		CommentsFragment instance = new CommentsFragment();
		instance.serviceId = serviceId;
		instance.url = url;
		instance.commentsToken =commentsToken;
		instance.setInitialData(serviceId,url,name);
		return instance;
	}

	@Override
	public final boolean isFilterable() {
		return false;
	}


	@NonNull
	@Override
	public final CommentsCallback<CommentItem> createCommentsCallback() {

		// Login is checked once, when the callback is created; a logged-out user keeps
		// EmptyCommentsCallback for the life of that callback.
		if (getContext() != null && VipStateHolder.isLoggedIn(getContext())) {
			return new CommentsCallbackAdapter<CommentItem>() {
				@Override
				public void onItemClick(@NonNull CommentItem newCommentItem) {

				}

				@Override
				public void onBlockedClick(@NonNull CommentItem commentItem) {
					showMessage(getString(R.string.youtube_comments_less_one));

				}

				@Override
				public void onDislikeClick(CommentItem comment) {
					final CommentActionHandler dislikeActionHandler = new CommentActionHandler(comment, commentsExtractor,
							CommentsFragment.getDislikeUrl(CommentsFragment.this), commentsHelper);
					pendingActions.add(dislikeActionHandler);
					// The current isDisliked state chooses between adding and removing the
					// dislike, so a second tap undoes the first.
					if (!comment.isDisliked()) {
						dislikeActionHandler.execute(CommentAction.COMMENT_DISLIKE);
					} else {
						dislikeActionHandler.execute(CommentAction.COMMENT_REMOVE_DISLIKE);
					}
				}

				@Override
				public void onLikeClick(CommentItem comment) {
					final CommentActionHandler likeActionHandler = new CommentActionHandler(comment, commentsExtractor,
							CommentsFragment.getLikeUrl(CommentsFragment.this), commentsHelper);
					pendingActions.add(likeActionHandler);
					// Likes toggle the same way, based on isLiked.
					if (!comment.isLiked()) {
						likeActionHandler.execute(CommentAction.COMMENT_LIKE);
					} else {
						likeActionHandler.execute(CommentAction.COMMENT_REMOVE_LIKE);
					}
				}

				@Override
				public void onRemoveClick(CommentItem commentItem) {
					final CommentActionHandler removeActionHandler = new CommentActionHandler(commentItem, commentsExtractor,
							CommentsFragment.getRemoveUrl(CommentsFragment.this), commentsHelper);
					pendingActions.add(removeActionHandler);
					removeActionHandler.execute(CommentAction.COMMENT_REMOVE);
				}

				@Override
				public void onReplyThreadClick(CommentItem comment) {
					showReplies(comment, true);
				}

				@Override
				public void onRepliesClick(CommentItem comment) {
					showReplies(comment, false);
				}
				@Override
				public void onReplyClick(CommentItem comment) {

					// ReplyClickListener receives this callback and the comment being answered.
					final View.OnClickListener composeClickListener = new ReplyClickListener(CommentsFragment.this, comment);

							// The dialog reads the avatar URL from currentInfo, so info must
							// already be loaded; replyTarget is set only when comment is non-null.
							DialogCreatemessage createmessage = new DialogCreatemessage(composeClickListener, ((CommentsInfo) currentInfo).getAvatarUrl());
							if(comment!=null){
							createmessage.replyTarget = comment.getReplyTarget();
							}
							createmessage.show(getChildFragmentManager(), "tag");
				}
			};
		} else {
			return new EmptyCommentsCallback<>(getContext());
		}
	}
}
