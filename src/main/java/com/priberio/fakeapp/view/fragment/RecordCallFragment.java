/*
 * Shows one kind of recorded call as plain text lines, re-reading CallServices' record in onResume
 * so calls made since the page was created appear.
 */
package com.priberio.fakeapp.view.fragment;

import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.priberio.fakeapp.view.services.CallServices;

/**
 * Lists the calls (key 1) that CallServices recorded, read each time the page shows.
 */
public class RecordCallFragment extends ListFragment {
    /**
     * Subclasses set it in their constructor.
     */
    protected int key = 1;

    @Override
    public void onResume() {
        super.onResume();
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                CallServices.getRecord(getActivity(), key)));
    }
}
