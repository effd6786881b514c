/*
 * Stand-in for the androidx data binding runtime, which no registry here serves. Only the members
 * that the app calls: a binding holds the root of the layout it was inflated from.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
