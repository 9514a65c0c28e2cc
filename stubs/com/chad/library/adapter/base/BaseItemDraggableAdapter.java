/* Stand-in for the adapter-helper library's draggable list adapter. */
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }
}
