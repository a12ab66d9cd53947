/*
 * Hands a loaded channel description to its fragment.
 */
package by.renrevex.tuber.fragments.list.channel;

import io.reactivex.rxjava3.functions.Consumer;

import org.pritelix.kju.extractor.channel.ChannelDescriptionInfo;

public class DescriptionLoadedConsumer implements Consumer<ChannelDescriptionInfo> {
    private final ChannelDescriptionFragment fragment;

    public DescriptionLoadedConsumer(final ChannelDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(final ChannelDescriptionInfo info) {
        fragment.showDescription(info);
    }
}
