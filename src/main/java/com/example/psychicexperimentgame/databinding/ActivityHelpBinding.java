// View binding for res/layout/activity_help.xml, as the view binding build step makes it.
package com.example.psychicexperimentgame.databinding;

import android.view.LayoutInflater;
import android.widget.ScrollView;
import com.example.psychicexperimentgame.R;

public final class ActivityHelpBinding {
  private final ScrollView rootView;

  private ActivityHelpBinding(ScrollView rootView) {
    this.rootView = rootView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityHelpBinding inflate(LayoutInflater inflater) {
    return new ActivityHelpBinding((ScrollView) inflater.inflate(R.layout.activity_help, null, false));
  }
}
