/*
 * Models the top bar's configuration as nested sections for search, logo, sub-navigation, weather,
 * history and "my" (member area), each nullable and each Serializable so the whole bar can travel
 * as one value. Every property has a private setter, so code outside these classes can only read
 * it. Visibility flags are kept as String, not Boolean, so callers must compare text values.
 */
package com.renrofen.plugin.topbar.bean

import java.io.Serializable

class TopBarBean : Serializable {

    //搜索
    var search : SearchBean ?= null
        /**
         * Null means the search section is absent; readers must handle that before touching its
         * fields.
         */
        private set

    class SearchBean : Serializable {

        //背景图片
        var background : String ?= null
            private set

        //是否显示
        var show : String ?= null
            private set

        /**
         * The sub-navigation section below repeats this same background, show and pageId shape.
         */
        var pageId : String ?= null
            private set
    }

    //LOGO
    var logo : LogoBean ?= null
        private set

    class LogoBean : Serializable {

        //背景图片
        var image : String ?= null
            private set

    }

    var subNav : SubNavBean ?= null
        private set

    class SubNavBean : Serializable {

        //背景图片
        var background : String ?= null
            private set

        //是否显示
        var show : String ?= null
            private set

        var pageId : String ?= null
            private set
    }

    //天气
    var weather : WeatherBean ?= null
        private set

    class WeatherBean : Serializable {

        //是否显示
        var show : String ?= null
            private set

        /**
         * Plain text with no parsing here; whatever acts on it must interpret it.
         */
        var action : String ?= null
            private set

        //图标
        var icon : String ?= null
            private set
    }

    //历史
    var history : HistoryBean ?= null
        private set

    class HistoryBean : Serializable {
        //背景图片
        var background : String ?= null
            private set

        //是否显示
        var show : String ?= null
            private set
    }

    //我的
    var my : MyBean ?= null
        private set

    class MyBean : Serializable {

        //背景图片
        var vipBg : String ?= null
            private set

        //过期会员背景
        var vipExpireBg : String ?= null
            private set

        //非会员背景图
        var noVipBg : String ?= null
            private set

        //是否显示
        var show : String ?= null
            private set

    }

}
