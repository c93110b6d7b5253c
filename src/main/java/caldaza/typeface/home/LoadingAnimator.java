package caldaza.typeface.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulses the alpha of its target views until stopped, as a loading hint.
 */
public class LoadingAnimator {
    private final long duration;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private View[] targets = new View[0];

    private LoadingAnimator(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    public static LoadingAnimator create(Context context) {
        return new LoadingAnimator(context);
    }

    public LoadingAnimator setTargets(View... targets) {
        this.targets = targets;
        return this;
    }

    /**
     * Does nothing while already running.
     */
    public LoadingAnimator start() {
        if (isRunning()) return this;
        for (View target : targets) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0.3f);
            animator.setDuration(duration);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            animators.add(animator);
        }
        return this;
    }

    /**
     * Ends the pulse and leaves the targets fully opaque.
     */
    public void stop() {
        for (ObjectAnimator animator : animators)
            animator.cancel();
        animators.clear();
        for (View target : targets)
            target.setAlpha(1f);
    }

    public boolean isRunning() {
        return !animators.isEmpty();
    }
}
