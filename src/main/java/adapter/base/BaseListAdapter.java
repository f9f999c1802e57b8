/*
 * Base list adapter that keeps a public item list and leaves each row's view to newItemView, which
 * subclasses implement; getView only forwards its arguments there.
 */
package adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public List<T> items;

    // ================
    // Constructors
    // ================
    public BaseListAdapter(Context context, List<T> items) {
        this.items = items;
    }

    // ================
    // Adapter Methods
    // ================
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return newItemView(position, convertView, parent);
    }

    public abstract View newItemView(int position, View convertView, ViewGroup parent);
}
