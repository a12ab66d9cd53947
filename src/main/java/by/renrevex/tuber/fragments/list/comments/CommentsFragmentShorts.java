/*
 * A variant of the comments screen with its own layout, an extra back control and its own
 * container for replies. newInstance fixes the service id at 15 and stores two sort tokens given
 * at creation. The sort menu switches commentsToken between those two tokens instead of reading
 * them from the loaded info. Loading, the header and the action callbacks are inherited, apart
 * from the empty header-bound hook.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.PopupMenu;

import by.renrevex.tuber.R;

import commentinfo.CommentItem;

public class CommentsFragmentShorts extends CommentsFragment  {

	public static final int	   DEFAULT_ID2 = 0;
	public String defaultToken;
	public String alternateToken;

	public CommentsFragmentShorts() {
	}

	/**
	 * commentsToken is the first one loaded, defaultToken is used for menu id 0 and alternateToken
	 * for id 1, so the order of the last two arguments matters.
	 */
	public static CommentsFragmentShorts newInstance(String url, String name, String commentsToken, String defaultToken, String alternateToken) {


		CommentsFragmentShorts instance = new CommentsFragmentShorts();
		instance.serviceId = 15;
		instance.url = url;
		instance.commentsToken =commentsToken;
		instance.alternateToken =alternateToken;
		instance.defaultToken =defaultToken;
		instance.setInitialData(15,url,name);
		return instance;
	}
	@Override
	public final void showReplies(CommentItem comment, boolean showCreateMessageDialog) {
		final FragmentManager fm = getParentFragmentManager();
		final Fragment newComments = SecondCommentsFragmentShorts.newInstance(serviceId, url + "ttt",comment.getRepliesPage(),comment,showCreateMessageDialog);

		final FragmentTransaction ft = fm.beginTransaction();
		// Replies go into R.id.second_main_content_shorts, and none of the four transaction fields
		// that the base version assigns are set here.
		ft.replace(R.id.second_main_content_shorts, newComments, null);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public final PopupMenu.OnMenuItemClickListener createMenuItemListener() {
		return item -> {
			switch (item.getItemId()) {
				case 0:
					// currentInfo must still be non-null, even though the token itself comes from
					// the stored fields.
					if (currentInfo != null && defaultToken != null) {
						commentsToken = defaultToken;
						startLoading(true);
					}
					break;
				case 1:
					if (currentInfo != null && alternateToken != null) {
						commentsToken = alternateToken;
						startLoading(true);
					}
					break;
			}
			return true;
		};
	}

	@Override
	public final void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// The extra backx control calls onBackPressed, just like the inherited back button.
		LinearLayoutCompat extraBackButton = rootView.findViewById(R.id.backx);
		extraBackButton.setOnClickListener(v -> onBackPressed());

	}

	/**
	 * Empty, so this variant adds nothing when the header is bound.
	 */
	@Override	public final void onHeaderBound(View headerRootLayout) {}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("public View onCreateView comments SHORT");
		return inflater.inflate(R.layout.fragment_comments_shorts, container, false);
	}

}
