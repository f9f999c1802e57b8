/*
 * Opens the store page for one AppListAdapter row: the row's app_packet is appended to
 * playStoreUrl, and the Uri and VIEW intent are kept in the adapter's fields before the adapter's
 * context starts it.
 */
package app.weather.list.day;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class AppClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final int position;


    public AppClickListener(AppListAdapter adapter, int position) {
        this.adapter =adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.uri = Uri.parse(adapter.playStoreUrl+adapter.apps.get(position).app_packet);
        adapter.intent = new Intent(Intent.ACTION_VIEW, adapter.uri);
        adapter.context.startActivity(adapter.intent);

    }
}
