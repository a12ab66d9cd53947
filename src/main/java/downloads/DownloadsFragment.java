/*
 * Lists the videos downloaded to the app's download folder, newest first, or says there are none; a
 * tap on one plays it in PlayerFragment over the list.
 */
package downloads;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import by.renrevex.tuber.R;
import by.renrevex.tuber.download.PlayerFragment;

public final class DownloadsFragment extends Fragment {
    public final List<File> files = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        files.clear();
        final File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File[] found = dir == null ? null : dir.listFiles(File::isFile);
        if (found != null) {
            files.addAll(Arrays.asList(found));
            files.sort(Comparator.comparingLong(File::lastModified).reversed());
        }
        view.findViewById(R.id.downloads_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        final RecyclerView list = view.findViewById(R.id.downloads_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
                final View row = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(files.get(position).getName());
                holder.itemView.setOnClickListener(v -> play(files.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
    }

    /** Opens the player on the file over the list, under the tag that DownloadActivity's back press removes. */
    public void play(final File file) {
        final PlayerFragment player = new PlayerFragment();
        player.uris.add(Uri.fromFile(file));
        getParentFragmentManager().beginTransaction()
                .replace(R.id.download_fragment_frame, player, "playerFragment")
                .commit();
    }
}
