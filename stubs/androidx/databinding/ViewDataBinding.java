/*
 * Stand-in for the data-binding runtime's androidx.databinding.ViewDataBinding, which no registry
 * serves to this build. A binding holds the root view of its layout; the generated subclass holds
 * the views with ids as public final fields.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
