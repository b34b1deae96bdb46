/*
 * Hosts a ServiceFragment in the serviceFragment container and passes it the "activity" style, so
 * the fragment switches its title bar to the white, title-only look.
 */
package com.pribevan.xsb_service.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.pribevan.xsb_service.R;
import com.pribevan.mvp.BaseActivity;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.xsb_service.fragment.ServiceFragment;

public class ServiceActivity extends BaseActivity {
    @BindView(R.id.serviceFragment)
    FrameLayout serviceFragment;

    @Override
    public void initView(IBasePresenter presenter) {
        ServiceFragment fragment = new ServiceFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.serviceFragment, fragment);
        // The commit runs later on the main thread, so the arguments set below are in place before
        // the fragment reads them.
        transaction.commitAllowingStateLoss();
        Bundle bundle = new Bundle();
        bundle.putString("style", "activity");
        fragment.setArguments(bundle);
    }

}
