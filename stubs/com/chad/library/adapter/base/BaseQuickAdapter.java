/*
 * Stand-in for the adapter-helper library's list adapter: a RecyclerView adapter over a list of
 * items, each bound by convert() to a holder of the given item layout.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int layoutResId;
    private List<T> data;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** The item at the position, or null past the end of the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addData(int position, java.util.Collection<? extends T> items) {
        data.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(T item) {
        int position = data.indexOf(item);
        if (position < 0) return;
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // This always builds a plain BaseViewHolder and casts it to K, while the library creates
        // the adapter's own holder type K by reflection; a subclass K therefore fails here with a
        // ClassCastException.
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
