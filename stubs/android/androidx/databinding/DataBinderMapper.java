/*
 * Stand-in for the androidx data binding runtime, which no registry here serves. The app's
 * androidx.databinding.DataBinderMapperImpl (what data binding generates) makes the binding
 * classes of its layouts; null means the layout has none.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
