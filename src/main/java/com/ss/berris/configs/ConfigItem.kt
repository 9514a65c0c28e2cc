package com.ss.berris.configs

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list row whose itemType selects its view; level and itemGroup are passed through unchanged.
 */
class ConfigItem(val type: Int,
                 val level: Int,
                 val itemGroup: Int,
                 var text: String,
                 val onSelected: (index: Int, text: String) -> Unit = NoOpCallback,
                 var isChecked: Boolean = false) : MultiItemEntity {

    var index: Int = 0

    var items: Array<String>? = null
        private set

    override fun getItemType(): Int = type

    /**
     * A row of type 10 with the given level, no group and empty text.
     */
    constructor(level: Int) : this(10, level, 0, "")

    /**
     * A type-4 row carrying choices; items stays null for rows built through other constructors.
     */
    constructor(level: Int, group: Int, text: String, items: Array<String>, onSelected: (index: Int, text: String) -> Unit, isChecked: Boolean) : this(typeFour, level, group, text, onSelected) {
        this.items = items
        this.isChecked = isChecked
    }

    /**
     * Default for onSelected, so rows that react to nothing need no callback.
     */
    private object NoOpCallback : (index: Int, text:String) -> Unit{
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
