/*
 * Gives typed access to the three required views of the dialog_server_url layout, whose root is a
 * LinearLayout. Either inflate method creates the layout and forwards its root to bind. bind looks
 * up each id and fails with a NullPointerException naming the first absent one, so a returned
 * binding has every field set.
 */
package sch.id.skariba.cbt.exambro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import sch.id.skariba.cbt.exambro.R;

public final class DialogServerUrlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnScanQrDialog;

  @NonNull
  public final TextInputEditText etNewPin;

  @NonNull
  public final TextInputEditText etServerUrl;

  private DialogServerUrlBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnScanQrDialog, @NonNull TextInputEditText etNewPin,
      @NonNull TextInputEditText etServerUrl) {
    this.rootView = rootView;
    this.btnScanQrDialog = btnScanQrDialog;
    this.etNewPin = etNewPin;
    this.etServerUrl = etServerUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout root; it is added to parent by hand
    // only when asked, which requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_server_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerUrlBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // The lookup order fixes which id is named when more than one view is missing:
      // btnScanQrDialog is checked first, etNewPin next and etServerUrl last.
      id = R.id.btnScanQrDialog;
      MaterialButton btnScanQrDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrDialog == null) {
        break missingId;
      }

      id = R.id.etNewPin;
      TextInputEditText etNewPin = ViewBindings.findChildViewById(rootView, id);
      if (etNewPin == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      // The root is cast, not looked up; a root that is not a LinearLayout throws
      // ClassCastException here, after all three lookups have passed.
      return new DialogServerUrlBinding((LinearLayout) rootView, btnScanQrDialog, etNewPin,
          etServerUrl);
    }
    // The id left over from the failed step is turned into its resource name so the message names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
