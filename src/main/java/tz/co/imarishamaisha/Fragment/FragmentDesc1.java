/*
 * Shows a static description page: onCreateView inflates the flagment_desc_1 layout without
 * attaching it to the container, keeps the root view and context in fields, and returns that view.
 */
package tz.co.imarishamaisha.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tz.co.imarishamaisha.R;

public class FragmentDesc1 extends Fragment {

    View view;
    Context context;

    public FragmentDesc1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.flagment_desc_1, container, false);
        // The context field is only filled here, so it stays null until the view has been created.
        context = getContext();
        return view;
    }

}
