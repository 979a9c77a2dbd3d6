/*
 * BaseFragment casts its context to this type on attach, so every activity that hosts such a
 * fragment must implement it.
 */
package com.solrorex.activity.base;

import android.os.Bundle;
import android.view.View;

/**
 * What a hosted fragment may ask of its activity.
 */
public interface ActivityActions {
    void dispatchClick(View view, Bundle args);

    boolean dispatchLongClick(View view, Bundle args);

    void openActivity(Class<? extends LTBaseActivity> cls, Bundle extras);

    void closeActivity();

    void goBack();
}
