// View binding for res/layout/activity_main.xml, as the view binding build step makes it.
package com.example.psychicexperimentgame.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import com.example.psychicexperimentgame.R;

public final class ActivityMainBinding {
  private final LinearLayout rootView;
  public final Button btnHost;
  public final Button btnInviteHost;
  public final Button btnJoin;
  public final Button btnHelp;

  private ActivityMainBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.btnHost = rootView.findViewById(R.id.btnHost);
    this.btnInviteHost = rootView.findViewById(R.id.btnInviteHost);
    this.btnJoin = rootView.findViewById(R.id.btnJoin);
    this.btnHelp = rootView.findViewById(R.id.btnHelp);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
  }
}
