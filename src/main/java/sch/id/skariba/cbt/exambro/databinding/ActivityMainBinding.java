/*
 * Holds direct references to the views of the activity_main layout, so callers reach them without
 * their own id lookups. A caller either inflates the layout through one of the inflate methods or
 * hands an already inflated root to bind. Both paths end in bind, which resolves each id once and
 * passes the results to the private constructor. Because bind throws on the first id it cannot
 * find, any instance that exists has every public view field filled and a ConstraintLayout as its
 * root.
 */
package sch.id.skariba.cbt.exambro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import sch.id.skariba.cbt.exambro.R;

/**
 * Instances come only from bind, because the constructor is private, so holding a binding means
 * the whole layout was found.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated root itself, handed back by getRoot; bind stores the same object in rootLayout as
   * well, so the two fields point at one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and non-null once bind returns. Its declared type must match
   * the view class in the layout: findChildViewById returns through a generic type, so a view of
   * another class fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final ImageView btnAppLogo;

  @NonNull
  public final MaterialButton btnCancelExitApp;

  @NonNull
  public final MaterialButton btnChangeServer;

  @NonNull
  public final MaterialButton btnEnterExamMode;

  @NonNull
  public final MaterialButton btnEntryConfigServer;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnScanQrEntry;

  @NonNull
  public final MaterialButton btnSecuritySetup;

  @NonNull
  public final ImageButton btnServerConfig;

  @NonNull
  public final ImageButton btnSupervisorExit;

  @NonNull
  public final MaterialButton btnUnlockExam;

  @NonNull
  public final ScrollView entryGateLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout layoutSecurityLockout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not found by id like the other fields: bind fills it by casting the root view, because the
   * child search it uses does not match the root itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout securityStatusCard;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvAppSubtitle;

  @NonNull
  public final TextView tvAppTitle;

  @NonNull
  public final TextView tvEntryServerUrl;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvLockoutReason;

  @NonNull
  public final TextView tvSecurityHint;

  @NonNull
  public final TextView tvSecurityStatus;

  @NonNull
  public final WebView webView;

  /**
   * Private so that bind is the only way to build an instance, which is what keeps every argument
   * non-null; it only copies each reference into its field.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAppLogo,
      @NonNull MaterialButton btnCancelExitApp, @NonNull MaterialButton btnChangeServer,
      @NonNull MaterialButton btnEnterExamMode, @NonNull MaterialButton btnEntryConfigServer,
      @NonNull ImageButton btnReload, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnScanQrEntry, @NonNull MaterialButton btnSecuritySetup,
      @NonNull ImageButton btnServerConfig, @NonNull ImageButton btnSupervisorExit,
      @NonNull MaterialButton btnUnlockExam, @NonNull ScrollView entryGateLayout,
      @NonNull LinearLayout errorLayout, @NonNull LinearLayout layoutSecurityLockout,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout securityStatusCard,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull LinearLayout topBar,
      @NonNull TextView tvAppSubtitle, @NonNull TextView tvAppTitle,
      @NonNull TextView tvEntryServerUrl, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvLockoutReason, @NonNull TextView tvSecurityHint,
      @NonNull TextView tvSecurityStatus, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnAppLogo = btnAppLogo;
    this.btnCancelExitApp = btnCancelExitApp;
    this.btnChangeServer = btnChangeServer;
    this.btnEnterExamMode = btnEnterExamMode;
    this.btnEntryConfigServer = btnEntryConfigServer;
    this.btnReload = btnReload;
    this.btnRetry = btnRetry;
    this.btnScanQrEntry = btnScanQrEntry;
    this.btnSecuritySetup = btnSecuritySetup;
    this.btnServerConfig = btnServerConfig;
    this.btnSupervisorExit = btnSupervisorExit;
    this.btnUnlockExam = btnUnlockExam;
    this.entryGateLayout = entryGateLayout;
    this.errorLayout = errorLayout;
    this.layoutSecurityLockout = layoutSecurityLockout;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.securityStatusCard = securityStatusCard;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBar = topBar;
    this.tvAppSubtitle = tvAppSubtitle;
    this.tvAppTitle = tvAppTitle;
    this.tvEntryServerUrl = tvEntryServerUrl;
    this.tvErrorMessage = tvErrorMessage;
    this.tvLockoutReason = tvLockoutReason;
    this.tvSecurityHint = tvSecurityHint;
    this.tvSecurityStatus = tvSecurityStatus;
    this.webView = webView;
  }

  /**
   * Satisfies ViewBinding by returning the same root that was passed to bind or created by
   * inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout parameters from a container and is
    // attached nowhere; the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root from it.
    // Attaching is left off here and done by hand below, so the inflater returns the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required id fails the same way as a
    // direct bind call.
    return bind(root);
  }

  /**
   * Resolves each required id under rootView in a fixed order, one lookup per field, and builds
   * the binding only when all of them succeed. The labeled block lets any failed lookup jump past
   * the constructor call to the shared error path at the end.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // Each step writes id before searching, so when a lookup returns null and breaks out, id
      // still holds the id that failed. Only the first missing view is reported, even if later
      // ones are missing too.
      id = R.id.btnAppLogo;
      // findChildViewById searches the views below rootView and returns null rather than throwing
      // when nothing matches, which is what each null check relies on.
      ImageView btnAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnAppLogo == null) {
        break missingId;
      }

      id = R.id.btnCancelExitApp;
      MaterialButton btnCancelExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelExitApp == null) {
        break missingId;
      }

      id = R.id.btnChangeServer;
      MaterialButton btnChangeServer = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeServer == null) {
        break missingId;
      }

      id = R.id.btnEnterExamMode;
      MaterialButton btnEnterExamMode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterExamMode == null) {
        break missingId;
      }

      id = R.id.btnEntryConfigServer;
      MaterialButton btnEntryConfigServer = ViewBindings.findChildViewById(rootView, id);
      if (btnEntryConfigServer == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnScanQrEntry;
      MaterialButton btnScanQrEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrEntry == null) {
        break missingId;
      }

      id = R.id.btnSecuritySetup;
      MaterialButton btnSecuritySetup = ViewBindings.findChildViewById(rootView, id);
      if (btnSecuritySetup == null) {
        break missingId;
      }

      id = R.id.btnServerConfig;
      ImageButton btnServerConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnServerConfig == null) {
        break missingId;
      }

      id = R.id.btnSupervisorExit;
      ImageButton btnSupervisorExit = ViewBindings.findChildViewById(rootView, id);
      if (btnSupervisorExit == null) {
        break missingId;
      }

      id = R.id.btnUnlockExam;
      MaterialButton btnUnlockExam = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlockExam == null) {
        break missingId;
      }

      id = R.id.entryGateLayout;
      ScrollView entryGateLayout = ViewBindings.findChildViewById(rootView, id);
      if (entryGateLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.layoutSecurityLockout;
      LinearLayout layoutSecurityLockout = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurityLockout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root becomes rootLayout without a lookup. If the inflated root is not a
      // ConstraintLayout, this cast throws ClassCastException before any of the later ids are
      // checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.securityStatusCard;
      LinearLayout securityStatusCard = ViewBindings.findChildViewById(rootView, id);
      if (securityStatusCard == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvAppSubtitle;
      TextView tvAppSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppSubtitle == null) {
        break missingId;
      }

      id = R.id.tvAppTitle;
      TextView tvAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppTitle == null) {
        break missingId;
      }

      id = R.id.tvEntryServerUrl;
      TextView tvEntryServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryServerUrl == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvLockoutReason;
      TextView tvLockoutReason = ViewBindings.findChildViewById(rootView, id);
      if (tvLockoutReason == null) {
        break missingId;
      }

      id = R.id.tvSecurityHint;
      TextView tvSecurityHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityHint == null) {
        break missingId;
      }

      id = R.id.tvSecurityStatus;
      TextView tvSecurityStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityStatus == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view, so all arguments meet the constructor's
      // non-null annotations.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnAppLogo, btnCancelExitApp,
          btnChangeServer, btnEnterExamMode, btnEntryConfigServer, btnReload, btnRetry,
          btnScanQrEntry, btnSecuritySetup, btnServerConfig, btnSupervisorExit, btnUnlockExam,
          entryGateLayout, errorLayout, layoutSecurityLockout, progressBar, rootLayout,
          securityStatusCard, swipeRefreshLayout, topBar, tvAppSubtitle, tvAppTitle,
          tvEntryServerUrl, tvErrorMessage, tvLockoutReason, tvSecurityHint, tvSecurityStatus,
          webView);
    }
    // Turns the failing id back into its full resource name for the message. For example, a layout
    // lacking tvErrorMessage leaves id at R.id.tvErrorMessage and yields a name of the form
    // package:id/tvErrorMessage.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a half-filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
