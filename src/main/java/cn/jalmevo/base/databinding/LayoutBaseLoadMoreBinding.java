/*
 * Holds the load-more row's progress bar and text view, each found by id once in the constructor
 * from the given root.
 */
package cn.jalmevo.base.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.jalmevo.base.R;

/**
 * Binding of layout_base_load_more, as data binding generates it.
 */
public class LayoutBaseLoadMoreBinding extends ViewDataBinding {
    /**
     * findViewById returns null rather than throwing when the root lacks the id.
     */
    public final ProgressBar pbBaseLoading;
    public final TextView tvBaseLoadingText;

    public LayoutBaseLoadMoreBinding(View root) {
        super(root);
        pbBaseLoading = root.findViewById(R.id.pb_base_loading);
        tvBaseLoadingText = root.findViewById(R.id.tv_base_loading_text);
    }
}
