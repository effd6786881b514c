/*
 * Stand-in for the androidx data binding runtime, which no registry here serves. Only the members
 * that the app calls: inflate hands back the layout's binding (from the app's
 * DataBinderMapperImpl, else a plain binding of the root), and getBinding finds it again.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class DataBindingUtil {
    private static final Map<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();
    private static DataBinderMapper mapper;

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        ViewDataBinding binding = mapper().getDataBinder(view, layoutId);
        if (binding == null) {
            binding = new ViewDataBinding(view) { };
        }
        BINDINGS.put(view, binding);
        @SuppressWarnings("unchecked") T result = (T) binding;
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) BINDINGS.get(view);
    }

    private static synchronized DataBinderMapper mapper() {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no DataBinderMapperImpl", e);
            }
        }
        return mapper;
    }
}
