package app.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class FadeAnimator {
  public static void fadeIn(View view, int index) {
    boolean flag = (index == -1);
    // Alpha is forced to 0 first so the view stays hidden until the delayed fade starts.
    view.setAlpha(0);

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1.0f);
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", 0f);
    animator2.start();

    // Staggers by index: index 0 gives 166 ms, 1 gives 333 ms, 2 gives 500 ms.
    long delay = (index + 1) * 500L / 3L;
    if(flag) {
      // index -1 would give 0 ms, so it gets a fixed 250 ms.
      delay = 250;
    }

    animator.setStartDelay(delay);
    animator.setDuration(500);
    animatorSet.play(animator);
    animatorSet.start();
  }
}
