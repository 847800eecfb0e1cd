// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: only the members
// that the app's generated bindings call.
package androidx.viewbinding;

import android.view.View;

/** A typed holder of an inflated layout's views. */
public interface ViewBinding {
    View getRoot();
}
