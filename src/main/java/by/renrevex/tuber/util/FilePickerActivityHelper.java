/*
 * Shows a file and folder picker built on CustomFilePickerFragment. createFragment builds the
 * fragment, sends a missing start path to external storage, and keeps the fragment in a field.
 * onBackPressed reads that field to choose between climbing to the parent folder and leaving the
 * picker. The fragment subclass resizes row text, refuses to confirm an empty name in mode 3,
 * scrolls to the top after each load and accepts hidden directories.
 */
package by.renrevex.tuber.util;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import by.renrevex.tuber.R;
import filepicker.BaseFilePickerActivity;
import filepicker.BaseFilePickerFragment;
import filepicker.FilePickerFragment;
import filepicker.ItemLoader;
import helpers.ActivityThemeHelper;

public class FilePickerActivityHelper extends BaseFilePickerActivity {

    /**
     * Assigned only in createFragment; onBackPressed dereferences it without a check, so it must
     * be set before the first back press.
     */
    public CustomFilePickerFragment fragment;

    /**
     * Matches on a prefix of the package name: with package by.renrevex.tuber, the authority
     * by.renrevex.tuber.provider gives true. A URI with no authority returns false before startsWith
     * is reached.
     */
    public static boolean isAuthorityOwnedByApp(Context context, Uri uri) {
        if (uri.getAuthority() == null) {
            return false;
        }
        return uri.getAuthority()
                .startsWith(context.getPackageName());
    }

    @Override
    public final BaseFilePickerFragment<File> createFragment(final String startPath, final int mode,
                       final boolean allowMultiple, final boolean allowCreateDir,
                       final boolean showFullPath, final boolean showFiles) {
        CustomFilePickerFragment frag = new CustomFilePickerFragment();
        // A null start path becomes the external storage root path; the other flags pass through
        // unchanged.
        frag.setArgs(startPath == null
                ? Environment.getExternalStorageDirectory().getPath() : startPath, mode,
                allowMultiple, allowCreateDir, showFullPath, showFiles);
        fragment = frag;
        return frag;
    }

    public static class CustomFilePickerFragment extends FilePickerFragment {

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            System.out.println("onCreateViewHolder FilePicker:" + viewType);
            final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

            View v = holder.itemView.findViewById(android.R.id.text1);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled twice; rows with no TextView at text1 keep their default size.
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, this.Y().getDimension(R.dimen.textContentPickerSize));
            }

            return holder;
        }

        @Override
        public final void onConfirmClick(View v) {
            // a name must be entered before confirming in mode 3
            if (mode == 3 && editTextFileName.getText()
                    .toString().isEmpty()) {
                // Cancelling the previous toast stops repeated taps from queueing several
                // messages.
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(S(),
                        R.string.dir_and_file_no_text, Toast.LENGTH_SHORT);
                toast.show();
                // Returning here skips the superclass, so nothing is confirmed until a name is
                // typed.
                return;
            }
            super.onConfirmClick(v);
        }

        @Override
        public final void onLoadFinished(ItemLoader loader, SortedList data) {
            super.onLoadFinished(loader, data);
            // Each finished load jumps to the first row, so a newly opened folder does not start
            // at the previous folder's scroll offset.
            recyclerView.scrollToPosition(0);
        }

        @Override
        public final boolean checkItem(File item) {
            // Hidden directories get true without asking the superclass; every other item follows
            // the inherited rule.
            if (item.isDirectory() && item.isHidden()) {
                return true;
            }

            return super.checkItem(item);
        }
    }

    @Override
    public final void onBackPressed() {
        CustomFilePickerFragment fragment = this.fragment;
        File currentFolder = fragment.currentDir;
        BaseBundle arguments = fragment.g;
        File startFolder;
        // With no bundle the start folder is the storage root; with a bundle, a missing
        // KEY_START_PATH reads as "/".
        if (arguments == null) {
            startFolder = Environment.getExternalStorageDirectory();
        } else {
            String startPath = arguments.getString("KEY_START_PATH", "/");
            // Any start path that contains the storage root path collapses to the root. For
            // example, with root /storage/emulated/0 a start of /storage/emulated/0/Download gives
            // /storage/emulated/0, so back keeps climbing up to that root.
            if (startPath.contains(Environment.getExternalStorageDirectory().getPath())) {
                startFolder = Environment.getExternalStorageDirectory();
            } else {
                startFolder = new File(startPath);
            }
        }

        int compareToStart = FilePickerFragment
                .compareFiles(currentFolder, startFolder);

        int compareToRoot = FilePickerFragment
                .compareFiles(fragment.currentDir, new File("/"));

        // A zero comparison against the start folder or against "/" hands the press to the
        // superclass; any other folder moves up one level instead.
        if (compareToStart == 0 || compareToRoot == 0) {
            super.onBackPressed();
        } else {
            BaseFilePickerFragment<File> picker = this.fragment;
            File currentFile = picker.currentDir;
            // The parent is used unless the current folder is "/" or has no parent; in those cases
            // goToDir gets the same folder again.
            picker.goToDir((!currentFile.getPath().equals(new File("/").getPath())) && (currentFile.getParentFile() != null) ? currentFile.getParentFile() : currentFile);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate creates any views, or it would not apply
        // to them.
        if (ActivityThemeHelper.isDarkTheme(this)) {
            setTheme(R.style.FilePickerTheme);
        } else {
            setTheme(R.style.FilePickerThemeLight);
        }
        super.onCreate(savedInstanceState);
    }

}
