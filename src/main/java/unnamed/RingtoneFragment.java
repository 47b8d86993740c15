/*
 * Shows the shared ringtone list as plain text rows, in a ListView built anew on each view
 * creation.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mw.nice.entity.WallpaperData;

import java.util.ArrayList;

/** One row per ringtone: its name and size. */
public class RingtoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // The list is copied when the view is made, so later changes appear only in a new view;
        // null gives an empty list.
        list.setAdapter(new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1,
                WallpaperData.ringtones == null ? new ArrayList<Object>() : new ArrayList<Object>(WallpaperData.ringtones)));
        return list;
    }
}
