/*
 * The views of fragment_channel_description: the loading spinner, the description, the text shown
 * when there is none, and the box the link rows go into.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.renrevex.tuber.R;

public final class ChannelDescriptionBinding {
    public final View root;
    public final View loadingView;
    public final TextView descriptionText;
    public final TextView noDescriptionText;
    public final LinearLayout linksContainer;

    private ChannelDescriptionBinding(final View root) {
        this.root = root;
        loadingView = root.findViewById(R.id.channel_description_loading);
        descriptionText = root.findViewById(R.id.channel_description_text);
        noDescriptionText = root.findViewById(R.id.channel_no_description);
        linksContainer = root.findViewById(R.id.channel_links);
    }

    public static ChannelDescriptionBinding inflate(final LayoutInflater inflater, final ViewGroup parent) {
        return new ChannelDescriptionBinding(
                inflater.inflate(R.layout.fragment_channel_description, parent, false));
    }
}
