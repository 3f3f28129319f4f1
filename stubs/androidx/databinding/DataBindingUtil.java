/*
 * Stand-in for the data-binding runtime's androidx.databinding.DataBindingUtil. The real build
 * generates a mapper from layout to binding class at compile time; here the layout's root view
 * names its binding class in its android:tag (the layout's <data class="..."> of a data-binding
 * build), and the binding class's static bind(View) finds the views by id.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
                                                        ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        try {
            return (T) Class.forName((String) root.getTag()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind " + root.getTag(), e);
        }
    }
}
