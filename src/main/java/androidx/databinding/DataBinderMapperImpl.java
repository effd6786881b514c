package androidx.databinding;

import android.view.View;

import cn.jalmevo.base.R;
import cn.jalmevo.base.databinding.LayoutBaseLoadMoreBinding;

/**
 * The binding classes of the app's data-bound layouts, as data binding generates them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.layout_base_load_more) {
            return new LayoutBaseLoadMoreBinding(view);
        }
        return null;
    }
}
