/* Stand-in for the adapter-helper library's multi-type item: an item that names its view type. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
