/*
 * The reward comes in as a Serializable "data" extra and fills the texts and the picture. The
 * exchange button takes focus, so the remote's OK triggers it. Exchanging goes through
 * ExchangeModleK with an INetObserve built on this page. On success it toasts and closes the page;
 * on failure it toasts and the page stays open for another try. userOffline closes the page as
 * well.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean
import com.renrofen.plugin.usercenter.v2.model.ExchangeModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.presenter.IUserOfflineView
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

/**
 * One reward of the points shop: picture, name, price in points and details; OK exchanges it.
 */
class PointsExchangeDetailsActivity : BaseActivity(), IUserOfflineView {

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_points_exchange_details)
        // A missing extra, or one of another type, gives null through as?. Then return finish()
        // ends setup, so nothing below runs without a reward.
        val reward = intent.getSerializableExtra("data") as? PointExchangeBean ?: return finish()
        findViewById<TextView>(R.id.tv_exchange_name)?.text = reward.name
        // The reward's integral fills the exchange_points format string.
        findViewById<TextView>(R.id.tv_exchange_points)?.text = getString(R.string.exchange_points, reward.integral)
        findViewById<TextView>(R.id.tv_exchange_details)?.text = reward.details
        findViewById<ImageView>(R.id.iv_exchange_image)?.let {
            // The image loads only when there is a picture address; otherwise the view keeps its
            // layout default.
            if (!reward.image.isNullOrEmpty()) ImageLoader.loadImage(IImageLoader.Builder(it, this, reward.image))
        }
        findViewById<Button>(R.id.btn_exchange)?.apply {
            requestFocus()
            setOnClickListener { exchange(reward) }
        }
    }

    private fun exchange(reward: PointExchangeBean) {
        ExchangeModleK().exchange(reward.id, object : INetObserve<String>(this) {
            override fun onNetSuccess(t: String) {
                ToastUtils.showShortToast(this@PointsExchangeDetailsActivity, getString(R.string.exchange_success))
                finish()
            }

            override fun onNetFail(code: String, msg: String) {
                // An empty server message falls back to exchange_failed.
                ToastUtils.showShortToast(this@PointsExchangeDetailsActivity, msg.ifEmpty { getString(R.string.exchange_failed) })
            }
        })
    }

    override fun userOffline(msg: String) {
        finish()
    }
}
