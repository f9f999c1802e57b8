/*
 * RecyclerView adapter that lists AppInfo rows, each with a title and a new badge, and opens a
 * tapped app's store page. onCreateViewHolder inflates app_layout into an AppViewHolder.
 * onBindViewHolder fills the title, shows or hides the badge and attaches an AppClickListener,
 * which writes uri and intent back into this adapter's public fields and then starts the activity
 * from context.
 */
package app.weather.list.day;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AppInfo;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppInfo> apps;

    public Context context;

    /**
     * AppClickListener replaces this on every click, so the starting value is only held until the
     * first tap.
     */
    public Uri uri = Uri.parse("https://www.baidu.com");
    /**
     * The row's package name is appended to this prefix to build the details page URL.
     */
    public String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    public Intent intent;

    // data is passed into the constructor
    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    public AppViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_layout, parent, false);
        AppViewHolder vh = new AppViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // apps must not be null; an empty list gives no rows.
        return apps.size();
    }


    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // A fresh listener per bind ties the click to the position of the row being bound now.
        holder.itemView.setOnClickListener(new AppClickListener(this, position));


        Uri uri = Uri.parse(apps.get(position).app_img);
        holder.titleView.setText(apps.get(position).app_title);
        //show the new badge .
        if (apps.get(position).app_isNew == 1) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, and this branch also clears a badge left from a
            // recycled row.
            holder.newBadge.setVisibility(View.INVISIBLE);
        }

    }


    public void setOnItemClickListener(AppListAdapter.ItemClickListener itemClickListener) {
    }


    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView newBadge;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView iconView = itemView.findViewById(R.id.imageView3);
            titleView = itemView.findViewById(R.id.textView44);
            newBadge = itemView.findViewById(R.id.new_badge);
        }
    }

    public interface ItemClickListener {

    }


}
