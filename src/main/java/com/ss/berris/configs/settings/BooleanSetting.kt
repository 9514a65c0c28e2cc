/*
 * Holds one immutable boolean value, fixed when it is constructed.
 */
package com.ss.berris.configs.settings

class BooleanSetting {

    val value:Boolean

    constructor(value:Boolean){
        this.value = value
    }
}
