/*
 * The notifications screen that MainActivity's bell opens: the push notifications the app has
 * posted and that are still shown, newest first; a tap opens what the notification opens.
 */
package by.renrevex.tuber.fragments.list;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import by.renrevex.tuber.R;
import by.renrevex.tuber.notifications.NotificationService;
import push.SearchNotifier;
import state.MainEvent;
import state.VipStateHolder;

public class NotifFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<Notification> posted = posted(requireContext());
        final ListView list = view.findViewById(R.id.notification_list);
        list.setEmptyView(view.findViewById(R.id.notification_empty));
        list.setAdapter(new ArrayAdapter<Notification>(requireContext(),
                android.R.layout.simple_list_item_2, android.R.id.text1, posted) {
            @NonNull
            @Override
            public View getView(final int position, final View convertView, @NonNull final ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                final Bundle extras = posted.get(position).extras;
                ((TextView) row.findViewById(android.R.id.text1)).setText(extras.getCharSequence(Notification.EXTRA_TITLE));
                ((TextView) row.findViewById(android.R.id.text2)).setText(extras.getCharSequence(Notification.EXTRA_TEXT));
                return row;
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            try {
                posted.get(position).contentIntent.send();
            } catch (PendingIntent.CanceledException ignored) {
                // the item's notification was replaced meanwhile
            }
        });
    }

    /** Gives the main screen back the title the bell changed. */
    @Override
    public void onDestroyView() {
        VipStateHolder.mainEvents.setValue(new MainEvent.TitleChanged(getString(R.string.app_name)));
        super.onDestroyView();
    }

    /** The push notifications on the app's channel still shown, newest first. */
    static List<Notification> posted(final Context context) {
        final List<StatusBarNotification> shown = new ArrayList<>();
        for (StatusBarNotification n : context.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (n.getId() != SearchNotifier.NOTIFICATION_ID
                    && NotificationService.CHANNEL_ID.equals(n.getNotification().getChannelId())) {
                shown.add(n);
            }
        }
        shown.sort(Comparator.comparingLong(StatusBarNotification::getPostTime).reversed());
        final List<Notification> out = new ArrayList<>();
        for (StatusBarNotification n : shown) {
            out.add(n.getNotification());
        }
        return out;
    }
}
