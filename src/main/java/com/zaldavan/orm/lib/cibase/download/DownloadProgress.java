/*
 * Base of the manager tabs. Each change reads every download from DownloadResolver and keeps those
 * that the subclass's shows accepts. From these it builds one text row per download and replaces
 * the list adapter. shown keeps the same order as the rows, so a clicked position maps to its
 * DownloadInfo.
 */
package com.zaldavan.orm.lib.cibase.download;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldavan.orm.base.dl.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the download manager: lists the downloads it shows (title and state) and refreshes on each change.
 */
public abstract class DownloadProgress extends ListFragment {
    protected final List<DownloadInfo> shown = new ArrayList<>();

    /** Whether this tab lists the download. */
    protected abstract boolean shows(DownloadInfo info);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fill runs when the view exists, with no particular changed download.
        onDownloadChange(null);
    }

    public void onDownloadChange(DownloadInfo info) {
        // shown is rebuilt together with rows, in the same order, so shown.get(position) matches
        // the clicked row.
        shown.clear();
        List<String> rows = new ArrayList<>();
        // The argument is not used; every call requeries the whole table.
        for (DownloadInfo d : new DownloadResolver(getActivity()).queryAll()) {
            if (!shows(d)) continue;
            shown.add(d);
            // For example, "Song  300/1000  ||" is a paused download (-2), "Song  1000" is
            // finished (-3), and "!" marks status -1.
            rows.add(d.title + "  " + (d.status == -3 ? d.fileSize : d.soFar + "/" + d.fileSize)
                    + (d.status == -2 ? "  ||" : d.status == -1 ? "  !" : ""));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onItemClick(shown.get(position));
    }

    /**
     * Does nothing by default; subclasses override it to act on a click.
     */
    protected void onItemClick(DownloadInfo info) {
    }
}
