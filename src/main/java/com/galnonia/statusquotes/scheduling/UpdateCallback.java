package com.galnonia.statusquotes.scheduling;

import callback.AsyncCallback;

/**
 * Passed to DescriptionUpdater for pushed description updates.
 */
public final class UpdateCallback extends AsyncCallback<Long>{
    // The update result is not used.
    @Override
    public final void onResult(Long result) {

    }
}
