package com.galnonia.statusquotes.scheduling;

import callback.AsyncCallback;

/**
 * Passed to InsertStatuses when pushed statuses are saved.
 */
public final class InsertCallback extends AsyncCallback<Long> {


    // The insert result is not used.
    @Override
    public final void onResult(Long result) {

    }
}
