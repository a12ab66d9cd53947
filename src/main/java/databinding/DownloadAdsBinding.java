/*
 * Views of the download-ads dialog.
 */
package databinding;

import android.view.View;

public final class DownloadAdsBinding {
    public final View root;
    public final View buttonDownload;
    public final View imageClose;
    public final View progress;
    public final View textContent;

    public DownloadAdsBinding(final View root, final View buttonDownload, final View imageClose,
                              final View progress, final View textContent) {
        this.root = root;
        this.buttonDownload = buttonDownload;
        this.imageClose = imageClose;
        this.progress = progress;
        this.textContent = textContent;
    }
}
