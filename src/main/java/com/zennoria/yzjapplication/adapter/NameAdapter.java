/*
 * Base class for the name grids. A subclass supplies nameOf, and getView draws each entry's name:
 * marked with dh_hf_1 and red3 when it equals selectedName, otherwise dh_hf_2 and black.
 * setSelectedName swaps the name to match and redraws through notifyDataSetChanged.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;

import java.util.List;

/** A grid of names that marks the entry whose name equals the selected name. */
public abstract class NameAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * Protected so that subclasses can turn a position into a name. The list is held by reference,
     * so changes made elsewhere show up at the next redraw.
     */
    protected final List<T> list;
    private String selectedName;

    protected NameAdapter(Context context, List<T> list, String selectedName) {
        this.context = context;
        this.list = list;
        this.selectedName = selectedName;
    }

    protected abstract String nameOf(T item);

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_name, parent, false));
        T item = list.get(position);
        // A null entry shows as an empty name. When selectedName is null nothing is marked, since
        // equals(null) is false.
        String name = item == null ? "" : nameOf(item);
        boolean marked = name.equals(selectedName);
        view.setText(name);
        // All four properties are set on every branch because a recycled view keeps whatever the
        // previous entry left on it.
        view.setSelected(marked);
        view.setBackgroundResource(marked ? R.drawable.dh_hf_1 : R.drawable.dh_hf_2);
        view.setTextColor(context.getResources().getColor(marked ? R.color.red3 : R.color.black));
        return view;
    }
}
