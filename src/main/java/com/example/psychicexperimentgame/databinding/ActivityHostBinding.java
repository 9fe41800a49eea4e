// View binding for res/layout/activity_host.xml, as the view binding build step makes it.
package com.example.psychicexperimentgame.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.example.psychicexperimentgame.R;

public final class ActivityHostBinding {
  private final LinearLayout rootView;
  public final EditText editInput;
  public final Button btnSubmit;
  public final Button btnShare;
  public final Button btnMonitor;

  private ActivityHostBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.editInput = rootView.findViewById(R.id.editInput);
    this.btnSubmit = rootView.findViewById(R.id.btnSubmit);
    this.btnShare = rootView.findViewById(R.id.btnShare);
    this.btnMonitor = rootView.findViewById(R.id.btnMonitor);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityHostBinding inflate(LayoutInflater inflater) {
    return new ActivityHostBinding((LinearLayout) inflater.inflate(R.layout.activity_host, null, false));
  }
}
