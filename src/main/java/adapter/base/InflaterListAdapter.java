/*
 * Base list adapter that stores the items and a LayoutInflater made from the constructor's
 * context, for subclasses to inflate their rows with.
 */
package adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

// getView is left to subclasses
public abstract class InflaterListAdapter<T> extends BaseAdapter {

    public LayoutInflater inflater = null;

    public List<T> items = null;


    public InflaterListAdapter(Context context, List<T> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // items must not be null here: unlike BaseListAdapter, a null list throws.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



}
