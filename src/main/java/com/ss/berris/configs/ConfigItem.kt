package com.ss.berris.configs

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A settings row whose itemType selects its view: a title, a content line and its value (icon),
 * which the adapter shows and hands to onClickListener with the row's position when it changes.
 */
class ConfigItem(val type: Int,
                 val titleRes: Int,
                 val contentRes: Int,
                 var icon: String,
                 val onClickListener: (index: Int, text: String) -> Unit = NoOpCallback,
                 var isNonPremiumFunction: Boolean = false) : MultiItemEntity {

    var index: Int = 0

    /** Set while a premium row waits for the purchase. */
    var isSelected = false

    var contentList: Array<String>? = null
        private set

    override fun getItemType(): Int = type

    /**
     * A title-only row ([TYPE_TITLE]).
     */
    constructor(titleRes: Int) : this(TYPE_TITLE, titleRes, 0, "")

    /**
     * A [TYPE_CHOICE] row carrying choices; contentList stays null for rows built through other constructors.
     */
    constructor(titleRes: Int, contentRes: Int, icon: String, contentList: Array<String>, onClickListener: (index: Int, text: String) -> Unit, isNonPremiumFunction: Boolean) : this(TYPE_CHOICE, titleRes, contentRes, icon, onClickListener) {
        this.contentList = contentList
        this.isNonPremiumFunction = isNonPremiumFunction
    }

    /**
     * Default for onSelected, so rows that react to nothing need no callback.
     */
    private object NoOpCallback : (Int, String) -> Unit{
        override fun invoke(index: Int, text: String) {

        }
    }

    companion object {
        private val typeOne = 1
        private val typeTwo = 2
        private val typeThree = 3
        private val typeFour = 4
        private val typeTen = 10
        private val typeEleven = 11
        private val typeTwelve = 12
        val TYPE_SWITCH = typeOne
        val TYPE_HEADER = typeTwo
        val TYPE_COLOR = typeThree
        val TYPE_CHOICE = typeFour
        val TYPE_TITLE = typeTen
        val TYPE_CLICK = typeTwelve

        /**
         * Builds a type-11 row at level 0 with group 0 and empty text.
         */
        fun createDefault():ConfigItem{
            return ConfigItem(ConfigItem.getTypeEleven(), 0, 0, "");
        }

        fun getTypeThree(): Int {
            return typeThree
        }

        fun getTypeOne(): Int {
            return typeOne
        }

        fun getTypeEleven(): Int {
            return typeEleven
        }

        fun getTypeFour(): Int {
            return typeFour
        }

        fun getTypeTwo(): Int {
            return typeTwo
        }

        fun getTypeTwelve(): Int {
            return typeTwelve
        }

        fun getTypeTen(): Int {
            return typeTen
        }
    }
}
