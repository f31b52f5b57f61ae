/*
 * Shows the details of one grade benefit, passed in as a serialized GradeShortTerm.Data under the
 * "data" extra. onCreate loads the benefit's background image asynchronously onto the window, then
 * fills in the styled description and claim instructions. If the benefit was not yet claimed, it
 * asks the lazily created GradePresenter for a QR code. The presenter reports back through the
 * GradeRecordView callbacks: showQrCode loads the code into the image view, and onError shows a
 * toast.
 */
package com.renrofen.plugin.usercenter.v2

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.util.ToastUtil
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.presenter.GradePresenter
import com.renrofen.plugin.usercenter.v2.presenter.GradeRecordView
import com.renrofen.plugin.usercenter.v2.presenter.IGradePresenter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.view.TypeFaceTextView
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class GradeExchangeBenefitsActivity : BaseActivity(), GradeRecordView {

    private var presenter: IGradePresenter? = null

    /**
     * Creates the presenter on first use, with this activity as its view, and returns the same
     * instance afterwards.
     */
    private fun getPresenter(): IGradePresenter? {
        if (presenter == null) {
            presenter = GradePresenter(this)
        }
        return presenter
    }

    override fun userOffline(message: String) {
    }

    var qrCodeHelper: QrCodeUtil? = null

    /**
     * With an empty URL the QR image is hidden. Otherwise the image is made visible and the code
     * is loaded asynchronously into iv_qr_code.
     */
    override fun showQrCode(qrUrl: String) {
        if (qrCodeHelper == null)
            qrCodeHelper = QrCodeUtil()

        if (TextUtils.isEmpty(qrUrl)) {
            findViewById<ImageView>(R.id.iv_qr_code)?.visibility = View.GONE
            return
        }
        findViewById<ImageView>(R.id.iv_qr_code)?.visibility = View.VISIBLE
        // Width and height come from the same dimension, so the code is square. getDimension
        // returns pixels as a float, which toInt truncates.
        val width = resources.getDimension(R.dimen.height_360px)
        val height = resources.getDimension(R.dimen.height_360px)
        qrCodeHelper?.loadQrCodeAsync(qrUrl, width.toInt(), height.toInt(), null, findViewById(R.id.iv_qr_code))

    }


    override fun onError(id: String, code: String, msg: String) {
        // Joins id, code and message with double tabs into a single toast.
        ToastUtil.showToast(this@GradeExchangeBenefitsActivity, "$id\t\t$code\t\t$msg")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grade_exchange_benefits)
        // The cast is to a non-null type, so a missing or differently typed "data" extra throws
        // here.
        val data = intent.getSerializableExtra("data") as GradeShortTerm.Data
        // No target ImageView is given, so the drawable reaches the screen only through the
        // callback below.
        ImageLoader.loadImage(IImageLoader.Builder(
                null as ImageView?,
                this as Context?,
                data.bgimage)
                .setCallback(object : LoadCallback<Drawable?> {
                    override fun onSuccess(drawable: Drawable?) {
                        if (window != null && window.decorView != null && drawable != null) {
                            window.decorView.background = drawable
                            // Resource id 0 clears the rl view's own background, so the window
                            // background set above shows through.
                            findViewById<View>(R.id.rl)?.setBackgroundResource(0)
                        }
                    }

                    // On failure the layout's own background is left in place.
                    override fun onFailed(drawable: Drawable?) {}
                }))
        val sp = SpannableString("简介> " + data.giftDetails)
        // "简介> " has four characters, so index 3 is the trailing space, and the colour covers that
        // space plus the details while "简介>" keeps the default colour.
        sp.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_e5e5e5_60)), 3, sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.gift_details_msg)?.text = sp
        val spv = SpannableString("领取方式：" + data.receivingInstructions)
        // "领取方式：" has five characters, so index 5 starts exactly at the instructions and only they
        // are coloured.
        spv.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_e5e5e5_60)), 5, spv.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.exchange_rule_msg)?.text = spv
        if (data.exchaged) {
            // Claimed benefits never request a QR code, so showQrCode is not called and the QR
            // view keeps its layout state.
            findViewById<TypeFaceTextView>(R.id.tv_exchange_benefits)?.text = "您已经领取该福利"
        } else {
            findViewById<TypeFaceTextView>(R.id.tv_exchange_benefits)?.text = "领取福利"
            // The result comes back through showQrCode on success or onError on failure.
            getPresenter()?.loadQrCode(data.id)
        }

        findViewById<TextView>(R.id.tv_back)?.setOnClickListener {
            finish()
        }
    }
}
