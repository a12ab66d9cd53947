/*
 * Builds the main feedback menu as a vertical list of FeedbackItem rows, handed to a
 * FeedbackAdapter together with a FeedbackClickListener. The first row is always there. The
 * questions row and the market row are added only when NetworkStatus reports a connection while
 * the view is built. getDeviceInfo separately builds a one-line text describing the app and the
 * device.
 */
package by.renrevex.tuber.util.feedback;

import android.os.Build;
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
import callbacks.FeedbackClickListener;
import feedbacklist.FeedbackAdapter;
import feedbacklist.FeedbackItem;
import helpers.NetworkStatus;

public class FeedBackMainFragment extends Fragment {

    public final ArrayList<FeedbackItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    public static String getDeviceInfo(){
        String sdkVersion = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String version = "0.2.0.5  ";
        return version + "Android " + sdkVersion + " " + brand + " " + model;
    }

    @Override
    public final void onViewCreated(android.view.View rootView, android.os.Bundle savedInstanceState) {

        RecyclerView list = (RecyclerView) ViewBinder.findChildViewById(R.id.list, rootView);
        // A layout without the list view fails at once, naming the missing id's resource, rather
        // than later with a bare null dereference.
        if (list == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.list);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
        recyclerView = list;

        // items is a field that outlives the view, so clearing it keeps the rows from doubling
        // when the view is created again.
        items.clear();
        final FeedbackItem itemTelegram = new FeedbackItem();

        itemTelegram.title = getString(R.string.feedback_telegram);
        itemTelegram.description = "";

        itemTelegram.iconId = R.drawable.ic_telegram_white_24dp;

        itemTelegram.itemId = FeedbackItem.ItemId.ITEM_ID_TELEGRAM;
        itemTelegram.itemType = FeedbackItem.ItemType.FEEDBACK;

        items.add(itemTelegram);

        // Only the first row is independent of connectivity; the other two appear together or not
        // at all.
        if(NetworkStatus.isAvailable(requireContext())) {

            final FeedbackItem itemQuestions = new FeedbackItem();

            itemQuestions.title = getString(R.string.feedback_title_questions);
            itemQuestions.description = "";

            itemQuestions.iconId = android.R.drawable.ic_menu_help;

            itemQuestions.itemId = FeedbackItem.ItemId.ITEM_ID_QUESTIONS;
            itemQuestions.itemType = FeedbackItem.ItemType.FEEDBACK;

            items.add(itemQuestions);

            final FeedbackItem itemMarket = new FeedbackItem();

            itemMarket.title = getString(R.string.feedback_market_title);
            itemMarket.description = "";

            itemMarket.iconId = R.drawable.googleplay_icon;

            itemMarket.itemId = FeedbackItem.ItemId.ITEM_ID_UPDATE;
            itemMarket.itemType = FeedbackItem.ItemType.FEEDBACK;

            items.add(itemMarket);
        }

        final FeedbackClickListener itemListener = new FeedbackClickListener(3, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        final FeedbackAdapter itemListAdapter = new FeedbackAdapter();
        itemListAdapter.items = items;
        itemListAdapter.listener = itemListener;
        recyclerView.setAdapter(itemListAdapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // The view is inflated without being attached to container; onViewCreated then finds the
        // list in it and fills it.
        return inflater.inflate(R.layout.fragment_feedback_main, container, false);
    }
}
