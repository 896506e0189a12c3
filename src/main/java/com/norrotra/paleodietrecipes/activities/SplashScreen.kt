package com.norrotra.paleodietrecipes.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.norrotra.paleodietrecipes.R

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)
        //Finding imageView and initializing from R.layout.splash_screen_activity_layout
        val imageView = findViewById<ImageView>(R.id.app_logo)
        // loading anim from resource folder and initializing as instance
        val splashImageAnim = AnimationUtils.loadAnimation(this, R.anim.scal)
        //adding splashImageAnim as animation to imageView
        imageView.animation = splashImageAnim

        //setting AnimationListener to splashImageAnim
        splashImageAnim.setAnimationListener(object : Animation.AnimationListener{
            /**
             * on Animation start from splashImageAnim animation
             */
            override fun onAnimationStart(animation: Animation) {
            }

            // MainActivity starts only once the logo animation ends. finish() takes the splash off
            // the back stack, so Back from the main screen does not return here.
            override fun onAnimationEnd(animation: Animation) {
                val intent = Intent(this@SplashScreen, MainActivity::class.java)
                startActivity(intent)
                //finishing SplashScreen activity
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }
}
