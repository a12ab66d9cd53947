/*
 * Fills the feedback questions screen with four fixed rows, each with a title, a description and
 * an icon. The rows go to the same FeedbackAdapter the main menu uses, but with a
 * QuestionClickListener. The fragment reuses the main feedback layout, so it needs the same list
 * view id. While it is on top, FeedbackActivity shows the questions title and its own navigation
 * handler.
 */
package by.renrevex.tuber.util.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import viewbinding.ViewBinder;
import by.renrevex.tuber.R;
import feedbacklist.FeedbackAdapter;
import feedbacklist.FeedbackItem;
import questionlist.QuestionClickListener;

public class FeedbackQuestionFragment extends Fragment {

    public final ArrayList<FeedbackItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    @Override
    public final void onViewCreated(android.view.View rootView, android.os.Bundle savedInstanceState) {

        RecyclerView list = (RecyclerView) ViewBinder.findChildViewById(R.id.list, rootView);
        // A layout without the list id fails immediately, naming the missing id's resource.
        if (list == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
        recyclerView = list;

        // The field list survives view re-creation, so it is emptied first to keep exactly four
        // rows.
        items.clear();

        final FeedbackItem itemQuestion1 = new FeedbackItem();

        itemQuestion1.title = getString(R.string.feedback_title_question_1);
        itemQuestion1.description = getString(R.string.feedback_description_question_1);

        itemQuestion1.iconId = R.drawable.ic_support_black_24dp;

        // All four rows share this itemId and itemType, so they differ only in text and icon;
        // anything keyed on those two fields treats them the same.
        itemQuestion1.itemId = FeedbackItem.ItemId.ITEM_ID_QUESTIONS;
        itemQuestion1.itemType = FeedbackItem.ItemType.QUESTIONS;

        items.add(itemQuestion1);

        final FeedbackItem itemQuestion2 = new FeedbackItem();

        itemQuestion2.title = getString(R.string.feedback_title_question_2);
        itemQuestion2.description = getString(R.string.feedback_description_question_2);

        itemQuestion2.iconId = R.drawable.ic_announcement_black_24dp;

        itemQuestion2.itemId = FeedbackItem.ItemId.ITEM_ID_QUESTIONS;
        itemQuestion2.itemType = FeedbackItem.ItemType.QUESTIONS;

        items.add(itemQuestion2);

        final FeedbackItem itemQuestion3 = new FeedbackItem();

        itemQuestion3.title = getString(R.string.feedback_title_question_3);
        itemQuestion3.description = getString(R.string.feedback_description_question_3);

        itemQuestion3.iconId = R.drawable.ic_block_white_24dp;

        itemQuestion3.itemId = FeedbackItem.ItemId.ITEM_ID_QUESTIONS;
        itemQuestion3.itemType = FeedbackItem.ItemType.QUESTIONS;

        items.add(itemQuestion3);

        final FeedbackItem itemQuestion4 = new FeedbackItem();

        itemQuestion4.title = getString(R.string.feedback_title_question_4);
        itemQuestion4.description = getString(R.string.feedback_description_question_4);

        itemQuestion4.iconId = R.drawable.ic_delete_white_24dp;

        itemQuestion4.itemId = FeedbackItem.ItemId.ITEM_ID_QUESTIONS;
        itemQuestion4.itemType = FeedbackItem.ItemType.QUESTIONS;

        items.add(itemQuestion4);

        final QuestionClickListener itemListener = new QuestionClickListener();

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final FeedbackAdapter itemListAdapter = new FeedbackAdapter();
        itemListAdapter.items = items;
        // The question listener takes the place of the FeedbackClickListener the main menu uses,
        // so taps on these rows are handled differently.
        itemListAdapter.listener = itemListener;
        recyclerView.setAdapter(itemListAdapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflates the same layout as FeedBackMainFragment, which is why the lookup above uses the
        // same list id.
        return inflater.inflate(R.layout.fragment_feedback_main, container, false);
    }
}
