/*
 * Lets the user pick one of the drawables listed in BeenTogether.shapePng from a grid of square
 * thumbnails. The adapter reads that shared array on every call, so its count, items and images
 * follow whatever the array holds. A tap stores the tapped position in the static ShapeSelecter
 * and closes the screen without setting a result, so the caller learns the choice from that field
 * alone.
 */
package com.gallaria.lovecalculator.lovetest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class GridViewActivity extends Activity {

    // Read by BeenTogether.onActivityResult (request 1255) once this grid closes.
    static int ShapeSelecter;

    GridView ShapeGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview);

        ShapeGrid = findViewById(R.id.ShapeGrid);
        ShapeGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return BeenTogether.shapePng.length;
            }

            @Override
            public Object getItem(int position) {
                return BeenTogether.shapePng[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumbnail = (ImageView) convertView;
                if (thumbnail == null) {
                    // 100 dp converted to pixels and truncated, so at density 2.0 each cell is 200
                    // by 200 px.
                    int size = (int) (100 * getResources().getDisplayMetrics().density);
                    thumbnail = new ImageView(GridViewActivity.this);
                    thumbnail.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                // Set on every call, recycled cells included, so a reused cell never keeps another
                // position's shape.
                thumbnail.setImageResource(BeenTogether.shapePng[position]);
                return thumbnail;
            }
        });

        ShapeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShapeSelecter = position;
                finish();
            }
        });
    }
}
