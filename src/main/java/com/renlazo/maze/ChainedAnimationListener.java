/*
 * Ends the game-over star chain. When the blue star's animation finishes, it shows and animates
 * the purple star, reading the board's hidden points through the StarAnimationListener it was
 * given.
 */
package com.renlazo.maze;

import android.view.View;
import android.view.animation.Animation;

class ChainedAnimationListener implements Animation.AnimationListener {
    final StarAnimationListener starListener;

    ChainedAnimationListener(StarAnimationListener starListener) {
        this.starListener = starListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        int starCount = 3 - starListener.game.gameState.getHiddenPoints().size();
        // Only a full three stars passes: 0 hidden points left gives 3 - 0 = 3, while 1 left gives
        // 2 and the purple star is left untouched.
        if (starCount == 3) {
            starListener.purpleStar.setVisibility(View.VISIBLE);
            starListener.purpleStar.startAnimation(starListener.purpleAnimation);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
