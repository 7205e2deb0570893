package com.galnebex

import android.app.Activity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (start.sh): the backend replacement on the port given as -Dstart.port, and the app from
 * its launcher under Robolectric, pointed at it. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        server.stop()
        server = com.galnebex.stub.ShopServer(Integer.getInteger("start.port", 0)).start()
        System.setProperty("galnebex.base_url", server.baseUrl)
        println("backend replacement at ${server.baseUrl}")
        val screen: Activity = next(launch())
        waitUntil { true }
        println("reached ${screen.javaClass.simpleName}: ${screenshot(screen, "start").absolutePath}")
    }
}
