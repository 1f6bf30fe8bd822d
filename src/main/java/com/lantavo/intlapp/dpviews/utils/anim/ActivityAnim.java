package com.lantavo.intlapp.dpviews.utils.anim;

import java.io.Serializable;

/**
 * The four window animations of an activity: entering and the screen it covers, then on finish
 * the screen coming back and the activity leaving. 0 means no animation.
 */
public class ActivityAnim implements Serializable {
    private final int enterAnim;
    private final int exitAnim;
    private final int finishEnterAnim;
    private final int finishExitAnim;

    public ActivityAnim(int enterAnim, int exitAnim, int finishEnterAnim, int finishExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.finishEnterAnim = finishEnterAnim;
        this.finishExitAnim = finishExitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getFinishEnterAnim() {
        return finishEnterAnim;
    }

    public int getFinishExitAnim() {
        return finishExitAnim;
    }
}
