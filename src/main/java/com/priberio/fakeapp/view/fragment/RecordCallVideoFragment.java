/*
 * Same list as its parent, switched to the video-call record.
 */
package com.priberio.fakeapp.view.fragment;

/**
 * Lists the recorded video calls (key 0).
 */
public class RecordCallVideoFragment extends RecordCallFragment {
    public RecordCallVideoFragment() {
        key = 0;
    }
}
