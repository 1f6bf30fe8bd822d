package com.lantavo.intlapp.dpviews.utils.anim;

import android.app.Activity;
import android.content.Intent;

import com.lantavo.intlapp.dpviews.R;

/**
 * 页面切换动画
 */
public final class AnimUtils {
    /**
     * Intent extra (an ActivityAnim) with which a caller picks the animation of the started
     * activity.
     */
    public static final String EXTRA_ACTIVITY_ANIM = "extra_activity_anim";

    private AnimUtils() {
    }

    /**
     * Plays the entering half; null plays nothing.
     */
    public static void applyAnim(Activity activity, ActivityAnim anim) {
        if (anim != null) {
            activity.overridePendingTransition(anim.getEnterAnim(), anim.getExitAnim());
        }
    }

    /**
     * Plays the finishing half; null plays nothing.
     */
    public static void finishAnim(Activity activity, ActivityAnim anim) {
        if (anim != null) {
            activity.overridePendingTransition(anim.getFinishEnterAnim(), anim.getFinishExitAnim());
        }
    }

    /**
     * Slides in from the right and back out to the right.
     */
    public static ActivityAnim getDefaultAnim() {
        return new ActivityAnim(R.anim.activity_open_enter, R.anim.activity_open_exit,
                R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Pushes up from the bottom over a dimming screen and drops back down.
     */
    public static ActivityAnim getPushAnim() {
        return new ActivityAnim(R.anim.activity_push_up_enter, R.anim.activity_push_up_exit,
                R.anim.activity_pop_down_enter, R.anim.activity_pop_down_exit);
    }

    /**
     * Slides up from the bottom and back down, leaving the screen below still.
     */
    public static ActivityAnim slideFromBottom() {
        return new ActivityAnim(R.anim.activity_push_up_enter, 0, 0, R.anim.activity_pop_down_exit);
    }

    /**
     * The animation the starting intent asked for, or null.
     */
    public static ActivityAnim getAnimFor(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        Object anim = intent.getSerializableExtra(EXTRA_ACTIVITY_ANIM);
        return anim instanceof ActivityAnim ? (ActivityAnim) anim : null;
    }
}
