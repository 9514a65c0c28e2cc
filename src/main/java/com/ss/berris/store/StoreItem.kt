/*
 * Base for store entries stored as ActiveAndroid models, usable as multi-type list entities and
 * payable items, and ordered by the priority each subclass supplies.
 */
package com.ss.berris.store

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.chad.library.adapter.base.entity.MultiItemEntity

import indi.shinado.piping.downloadable.Payable

abstract class StoreItem : Model(), MultiItemEntity, Payable, Comparable<StoreItem>{

    /**
     * Captures the scope current when the item is constructed.
     */
    @Column(name = "scope")
    private var scope = com.ss.berris.utils.ScopeUtil.getCurrentScope()

    override fun compareTo(other: StoreItem): Int {
        // The higher priority sorts first.
        return other.priority.compareTo(this.priority)
    }

    abstract val priority: Long

}
