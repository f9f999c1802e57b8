/*
 * Header layout that holds a RecyclerView. Only the two-argument constructor, which is the one
 * used when inflating from XML, inflates layout_headview_rv into this view and sets recyclerView;
 * the other constructors leave it null. Only the three-argument constructor stores context, and no
 * constructor assigns cityAdapter.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cyvoza.tool.weather.R;
import app.weather.list.day.CityAdapter;

public class TitleYDLayout extends LinearLayout {
    public RecyclerView recyclerView;
    public Context context;
    public CityAdapter cityAdapter;

    public TitleYDLayout(Context context) {
        super(context);
    }

    public TitleYDLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_headview_rv, this);
        recyclerView = findViewById(R.id.headview_rv);
    }

    public TitleYDLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

}
