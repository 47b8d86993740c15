/*
 * Builds its grid from a filtered copy of the shared wallpaper list each time the view is created,
 * so a newly downloaded file shows in the type 2 grid only on a new view. Each cell is a square a
 * third of the screen wide, filled by Picasso from the wallpaper's thumbnail URL.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mw.nice.entity.Wallpaper;
import com.mw.nice.entity.WallpaperData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A three-column grid of wallpaper thumbnails: type 0 newest first, 1 (or none) in data order, 2
 * only the downloaded ones.
 */
public class WallpaperListFragment extends Fragment {

    private ArrayList<Wallpaper> getWallpapers() {
        ArrayList<Wallpaper> list = new ArrayList<Wallpaper>();
        if (WallpaperData.wallpapers == null)
            return list;
        // With no arguments the type is 1; arguments that lack the key give getInt's default of 0,
        // the reversed order.
        int type = getArguments() == null ? 1 : getArguments().getInt("type");
        // Type 2 keeps only wallpapers whose file exists in the external files folder.
        for (Wallpaper w : (ArrayList<Wallpaper>) WallpaperData.wallpapers)
            if (type != 2 || FileUtils.findLocalFile(getActivity(), w.path) != null)
                list.add(w);
        // Data [w0, w1, w2] becomes [w2, w1, w0].
        if (type == 0)
            Collections.reverse(list);
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        // A 1080-pixel-wide screen gives 360-pixel cells, filling the three columns.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new ArrayAdapter<Wallpaper>(getActivity(), 0, getWallpapers()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled cell when the grid hands one back.
                ImageView image = view != null ? (ImageView) view : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(getItem(position).thumbnail).into(image);
                return image;
            }
        });
        return grid;
    }
}
