/*
 * Fades a view out while sliding it up 50 pixels, then runs finish. The view is marked invisible
 * at once, but it is still drawn while the animation is attached. Once clearAnimation removes the
 * animation at the end, the view stays hidden.
 */
package com.melnenix.chuyu.utils

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

fun View.moveToTopHiddenAnimation(duration: Long = 500, finish: () -> Unit) {
    visibility = View.INVISIBLE
    val animationSet = AnimationSet(true).apply {
        addAnimation(AlphaAnimation(1f, 0f).apply {
            this.duration = duration
            this.fillAfter = true
        })
        // The offsets are in pixels, so the view always moves up 50 pixels, whatever the screen
        // density.
        addAnimation(TranslateAnimation(0F, 0F, 0F, -50F).apply {
            this.duration = duration
            this.fillAfter = true
        })
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                clearAnimation()
                finish()
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
    }
    animation = animationSet
    animationSet.start()
}
