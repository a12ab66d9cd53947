/*
 * Views of fragment_description.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.renrevex.tuber.R;

public final class DescriptionBinding {
    public final View root;
    public final TextView uploadDateView;
    public final TextView descriptionView;
    public final TextView placeholderView;

    private DescriptionBinding(final View root) {
        this.root = root;
        uploadDateView = root.findViewById(R.id.detail_upload_date_view);
        descriptionView = root.findViewById(R.id.detail_description_view);
        placeholderView = root.findViewById(R.id.detail_description_placeholder);
    }

    public static DescriptionBinding inflate(final LayoutInflater inflater, final ViewGroup container) {
        return new DescriptionBinding(inflater.inflate(R.layout.fragment_description, container, false));
    }
}
