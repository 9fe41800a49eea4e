// View binding for res/layout/activity_join.xml, as the view binding build step makes it.
package com.example.psychicexperimentgame.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.psychicexperimentgame.R;

public final class ActivityJoinBinding {
  private final LinearLayout rootView;
  public final EditText editGuess;
  public final Button btnGuess;
  public final TextView txtFeedback;
  public final Button btnEndGame;

  private ActivityJoinBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.editGuess = rootView.findViewById(R.id.editGuess);
    this.btnGuess = rootView.findViewById(R.id.btnGuess);
    this.txtFeedback = rootView.findViewById(R.id.txtFeedback);
    this.btnEndGame = rootView.findViewById(R.id.btnEndGame);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityJoinBinding inflate(LayoutInflater inflater) {
    return new ActivityJoinBinding((LinearLayout) inflater.inflate(R.layout.activity_join, null, false));
  }
}
