/*
 * Builds a feedback screen whose toolbar leads back and whose list holds a single Telegram link
 * item. In onCreate, locale and theme are applied, the layout is inflated, and the list view and
 * action bar are set up. Only then are the items built and handed to NavigationLibraryView. A
 * click reads the item from the view's tag and opens a Telegram URL that depends on whether the
 * user is a visitor.
 */
package by.renrevex.tuber.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import by.renrevex.tuber.R;
import by.renrevex.tuber.databinding.ActivityFeedbackBinding;
import by.renrevex.tuber.util.librarynavigation.NavigationItem;
import by.renrevex.tuber.util.librarynavigation.NavigationLibraryView;
import by.renrevex.tuber.views.StringDecoder;

import java.util.ArrayList;

public class FeedbackActivity extends AppCompatActivity {
     /**
      * Filled by initNavigationItems and passed to NavigationLibraryView, so it must be populated
      * before setupNavigationLibrary runs.
      */
     ArrayList<NavigationItem> navigationItems = new ArrayList<>();
    RecyclerView recyclerView;

    private void initNavigationItems() {
        // Clearing first keeps repeated calls from stacking duplicate items.
        navigationItems.clear();
        // Resource ids are computed at runtime from encoded values
        navigationItems.add(new by.renrevex.tuber.util.librarynavigation.NavigationItem()
                .setTitle(getString(0x7f09d37f ^ 0x9c2 ^ 0x1a7f ^ StringDecoder.decode("\u06e7\u06e4\u06e7")))
                .setDescription("")
                .setIcon(R.drawable.ic_telegram)
                .setId(NavigationItem.NavigationId.TELEGRAM)
                .setType(NavigationItem.NavigationType.LINK));
    }


    private void onBackButtonClicked(View v) {
        onBackPressed();
    }

    /**
     * The clicked view's tag carries its NavigationItem, which is cast back to pick the action by
     * id; ids other than TELEGRAM do nothing.
     */
    private void onNavigationItemClicked(View v) {
        NavigationItem item= (NavigationItem) v.getTag();
        switch (  item.getId()  ) {
            case TELEGRAM:
                // Non-visitors get the help bot link; visitors get the other bot.
                String url =
                        !VisitorInfo.isVisitor(this) ?
                                "https://telegram.me/sample_help_bot" :
                                "https://telegram.me/sample_app_bot";

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
                break;
        }
    }


    /**
     * Requires recyclerView to be assigned and the items to be built, which is why onCreate calls
     * this last.
     */
    void setupNavigationLibrary() {
        new by.renrevex.tuber.util.librarynavigation.NavigationLibraryView(recyclerView, navigationItems,this)
                .setOnItemClickListener(this::onNavigationItemClicked);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale and theme are set before super.onCreate so that views inflated afterwards use
        // them.
        Localization.apply(this);
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);

        final ActivityFeedbackBinding binding =ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarLayout.toolbar);
        recyclerView = (RecyclerView) findViewById(0x7f10dd0b ^ 0x117e ^ StringDecoder.decode("\u06e8\u06e0\u06e6"));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.r(true);
            actionBar
                    .w(getResources()
                            .getString(
                                    0x7f096198 ^ 0x11ae ^ 0x7e9 ^ StringDecoder.decode("\u06e1\u06e5\u06e6")
                                            ^ StringDecoder.decode("\u06e5\u06e5")));
            actionBar.s(true);
            binding.toolbarLayout
                    .toolbar
                    .setNavigationOnClickListener(
                            this::onBackButtonClicked);

        }

        // Items must exist before the list view is created from them.
        initNavigationItems();
        setupNavigationLibrary();


    }
}
