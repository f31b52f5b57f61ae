package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.uc.service.common.UCUtils
import org.junit.Assert.assertTrue

/** Signs in through the QR login screen, which the stand-in signs in on its second poll. */
fun AppHost.signIn() {
    front()!!.startActivity(Intent(front(), LoginActivity::class.java))
    run(4000)
    assertTrue(UCUtils.isLogined())
}

/** Lets the app run until done holds, for at most 30 s of its time. */
fun AppHost.until(done: () -> Boolean): Boolean {
    for (i in 0 until 60) {
        if (done()) return true
        run(500)
    }
    return done()
}
