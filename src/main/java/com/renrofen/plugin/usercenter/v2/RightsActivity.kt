/*
 * Sets up a vertical grid over an ArrayObjectAdapter that RightsPresenter draws, then requests the
 * paid card list with the stored token as Bearer. On the main thread the answer fills the adapter,
 * and rights_empty shows only when there are no cards. The request is disposed in onDestroy.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.net.NetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.newtv.plugin.mainpage.R

/**
 * The user's rights cards, one row each (name, start, end, state); an empty list shows the hint.
 */
class RightsActivity : BaseActivity() {
    private var request: Disposable? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_rights)
        // Created before the request so the success callback can fill the same adapter the grid
        // shows.
        val rows = ArrayObjectAdapter(RightsPresenter())
        findViewById<VerticalGridView>(R.id.rights_list)?.adapter = ItemBridgeAdapter(rows)
        request = NetClient.userCenterNewApi.getPaidCardList("Bearer " + CacheManager.getUserStore().getToken(), "0", "50")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                val cards = bean.response?.cards.orEmpty()
                // Numbers the cards from 1: the third card gets index 3. This happens before
                // setItems, so each row is bound with its number.
                cards.forEachIndexed { i, card -> card.index = i + 1 }
                // With a null diff callback, setItems replaces the whole list.
                rows.setItems(cards, null)
                findViewById<View>(R.id.rights_empty)?.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
            }, { findViewById<View>(R.id.rights_empty)?.visibility = View.VISIBLE })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }
}
