/*
 * Handles a tap on an account menu row: the row's tag is its MenuItem, whose id picks the screen
 * or action. kind 3 is the account menu of AccountActivity, the only kind there is.
 */
package clicks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import accountmenu.MenuItem;
import by.renrevex.tuber.AccountActivity;
import by.renrevex.tuber.R;
import by.renrevex.tuber.SafetyActivity;
import by.renrevex.tuber.StopAdsActivity;
import by.renrevex.tuber.VipActivity;
import by.renrevex.tuber.download.DownloadActivity;
import by.renrevex.tuber.update.AppUpdaterUtils;
import by.renrevex.tuber.util.DialogRate;
import by.renrevex.tuber.util.DialogUpdate;
import by.renrevex.tuber.util.feedback.FeedbackActivity;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;
import helpers.FragmentNavigator;
import share.ShareHelper;

public final class ItemListener implements View.OnClickListener {
    public final int kind;
    public final AccountActivity activity;

    public ItemListener(final int kind, final AccountActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (!(v.getTag() instanceof MenuItem)) {
            return;
        }
        switch (((MenuItem) v.getTag()).id) {
            case ITEM_ID_SETTINGS:
                FragmentNavigator.openSettings(activity, false);
                break;
            case ITEM_ID_STAR:
                AccountActivity.counter++;
                new DialogRate(new AccountActivity.RateFeedbackListener(activity))
                        .show(activity.getSupportFragmentManager(), "tag");
                break;
            case ITEM_ID_SHARE:
                ShareHelper.share(activity, null);
                break;
            case ITEM_ID_FACEBOOK:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.social_page_url))));
                break;
            case ITEM_ID_FEEDBACK:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case ITEM_ID_UPDATE:
                checkForUpdates();
                break;
            case ITEM_ID_VIP_ADS_PAID:
                activity.startActivity(new Intent(activity, VipActivity.class));
                break;
            case ITEM_ID_STOPAD:
                activity.startActivity(new Intent(activity, StopAdsActivity.class));
                break;
            case DOWNLOAD:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case ITEM_ID_SAFETY:
                activity.startActivity(new Intent(activity, SafetyActivity.class));
                break;
        }
    }

    /** A newer version offers DialogUpdate; otherwise a toast tells the result. */
    private void checkForUpdates() {
        final AppUpdaterUtils updater = new AppUpdaterUtils(activity);
        updater.setUpdateListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onUpdateAvailable(final Update update, final Boolean isUpdateAvailable) {
                if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                if (Boolean.TRUE.equals(isUpdateAvailable)) {
                    new DialogUpdate().show(activity.getSupportFragmentManager(), "update");
                } else {
                    Toast.makeText(activity, R.string.no_update_available, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(final AppUpdaterError error) {
                Toast.makeText(activity, R.string.general_error, Toast.LENGTH_SHORT).show();
            }
        });
        updater.checkForUpdates();
    }
}
