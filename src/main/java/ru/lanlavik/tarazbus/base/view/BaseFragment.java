/*
 * Base for the app's Mosby MVP fragments; its empty onSaveInstanceState skips the superclass call,
 * so nothing is written to the outgoing Bundle.
 */
package ru.lanlavik.tarazbus.base.view;

import android.os.Bundle;

import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {
    // Instance state is deliberately not saved.
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
