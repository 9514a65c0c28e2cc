/*
 * Holds one immutable int value, fixed when it is constructed.
 */
package com.ss.berris.configs.settings

class IntSetting {

    val value:Int

    constructor(value:Int){
        this.value = value
    }
}
