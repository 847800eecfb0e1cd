/*
 * Binds the dialog_supervisor_pin layout: a LinearLayout root holding one TextInputEditText and
 * two TextViews. Callers get an instance from inflate or bind. inflate only creates and optionally
 * attaches the layout, then defers to bind, which resolves each id once and refuses to build a
 * partial binding.
 */
package sch.id.skariba.cbt.exambro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import sch.id.skariba.cbt.exambro.R;

public final class DialogSupervisorPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etPin;

  @NonNull
  public final TextView tvPinDialogSubtitle;

  @NonNull
  public final TextView tvPinDialogTitle;

  private DialogSupervisorPinBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPin, @NonNull TextView tvPinDialogSubtitle,
      @NonNull TextView tvPinDialogTitle) {
    this.rootView = rootView;
    this.etPin = etPin;
    this.tvPinDialogSubtitle = tvPinDialogSubtitle;
    this.tvPinDialogTitle = tvPinDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupervisorPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupervisorPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive the root's layout parameters, while attaching stays
    // manual so root is the layout root; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_supervisor_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupervisorPinBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // Because id is updated before each search, a failed lookup leaves it naming that view. With
      // etPin missing, the error names etPin even if the title views are missing too.
      id = R.id.etPin;
      TextInputEditText etPin = ViewBindings.findChildViewById(rootView, id);
      if (etPin == null) {
        break missingId;
      }

      id = R.id.tvPinDialogSubtitle;
      TextView tvPinDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPinDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPinDialogTitle;
      TextView tvPinDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPinDialogTitle == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup succeeds, so a root of another type
      // throws ClassCastException rather than the missing-view error.
      return new DialogSupervisorPinBinding((LinearLayout) rootView, etPin, tvPinDialogSubtitle,
          tvPinDialogTitle);
    }
    // getResourceName gives the full name of the id, so the thrown message says exactly which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
