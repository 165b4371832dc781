/*
 * Shows the splash layout for half a second, then starts MainActivity with a scene transition
 * animation. It finishes itself so that back navigation does not return here.
 */
package com.renvofen.branzy

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init(){
        // lifecycleScope cancels this coroutine if the activity is destroyed before the 500 ms
        // delay ends, so MainActivity is then never started.
        lifecycleScope.launch{
            delay(500)
            withContext(Dispatchers.Main){
                val intent = Intent(this@SplashActivity,MainActivity::class.java)
                val options = ActivityOptions.makeSceneTransitionAnimation(this@SplashActivity)
                startActivity(intent,options.toBundle())
                finish()
            }
        }
    }
}
