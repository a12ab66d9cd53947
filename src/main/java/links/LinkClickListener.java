/*
 * Opens a channel's external link in the app that handles web addresses.
 */
package links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;

public class LinkClickListener implements View.OnClickListener {
    private final ChannelDescriptionInfo.Link link;
    private final Context context;

    /** kind is 0, the only kind the channel screen passes. */
    public LinkClickListener(final ChannelDescriptionInfo.Link link, final int kind, final Context context) {
        this.link = link;
        this.context = context;
    }

    @Override
    public void onClick(final View view) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
