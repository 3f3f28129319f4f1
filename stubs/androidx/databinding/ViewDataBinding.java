/*
 * Stand-in for the data-binding runtime's androidx.databinding.ViewDataBinding, which no registry
 * serves to this build. The generated subclass holds the views with ids as public final fields.
 */
package androidx.databinding;

public abstract class ViewDataBinding {
}
