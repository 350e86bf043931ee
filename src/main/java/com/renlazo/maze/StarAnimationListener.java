/*
 * Continues the game-over star sequence after the red star. When the red animation ends, it shows
 * and animates the blue star if at least two stars were earned. It then attaches a
 * ChainedAnimationListener, which reads this object's purple fields for the last step.
 */
package com.renlazo.maze;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class StarAnimationListener implements Animation.AnimationListener {
    final StartGame game;
    final ImageView blueStar;
    final Animation blueAnimation;
    final ImageView purpleStar;
    final Animation purpleAnimation;

    StarAnimationListener(StartGame game, ImageView blueStar, Animation blueAnimation, ImageView purpleStar, Animation purpleAnimation) {
        this.game = game;
        this.blueStar = blueStar;
        this.blueAnimation = blueAnimation;
        this.purpleStar = purpleStar;
        this.purpleAnimation = purpleAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Example: one hidden point left gives 3 - 1 = 2, so blue plays; two left gives 1, and the
        // chain stops after red.
        int starCount = 3 - game.gameState.getHiddenPoints().size();
        if (starCount >= 2) {
            blueStar.setVisibility(View.VISIBLE);
            blueStar.startAnimation(blueAnimation);
            blueAnimation.setAnimationListener(new ChainedAnimationListener(this));
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
