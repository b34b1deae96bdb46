/*
 * Keeps one process-wide registry that maps a tab URL to its BaseTitleFragment, so code that holds
 * only a MainTabBean or a URL can find the fragment and push new title data into it. Fragments are
 * registered with put and looked up with getBaseTitleFragment. inflateTitleView hands a bean to
 * the fragment registered under the bean's url, both as its main tab and for inflation.
 */
package com.pribevan.mvp.news_title;

import android.text.TextUtils;

import com.pribevan.mvp.BaseTitleFragment;

import java.util.HashMap;
import java.util.Map;

public class NewsTitleUtils {
    private Map<String, BaseTitleFragment> fragmentMap = new HashMap<>();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static volatile NewsTitleUtils newsTitleUtils;

    private NewsTitleUtils() {
    }

    public static NewsTitleUtils getInstance() {
        if (newsTitleUtils == null) {
            newsTitleUtils = new NewsTitleUtils();
        }
        return newsTitleUtils;
    }

    public NewsTitleUtils put(String url, BaseTitleFragment fragment) {

        if (url != null) {
            // A later put with the same url replaces the earlier fragment.
            fragmentMap.put(url, fragment);
        }

        return this;
    }

    public NewsTitleUtils put(MainTabBean mainTabBean, BaseTitleFragment fragment) {
        // Beans with a null or empty url are ignored completely, so the fragment is neither
        // registered nor given the bean.
        if (mainTabBean != null && !TextUtils.isEmpty(mainTabBean.url)) {

            fragmentMap.put(mainTabBean.url, fragment);
            fragment.setMainTab(mainTabBean);
        }
        return this;
    }


    public BaseTitleFragment getBaseTitleFragment(MainTabBean mainTabBean) {
        if (mainTabBean != null && !TextUtils.isEmpty(mainTabBean.url)) {
            if (fragmentMap.containsKey(mainTabBean.url)) {
                return fragmentMap.get(mainTabBean.url);

            }
        }
        return null;
    }

    public BaseTitleFragment getBaseTitleFragment(String tabUrl) {
        if (tabUrl != null) {
            if (fragmentMap.containsKey(tabUrl)) {
                return fragmentMap.get(tabUrl);

            }
        }
        return null;
    }

    public void inflateTitleView(MainTabBean mainTabBean) {
        if (mainTabBean != null) {

            // An unregistered url yields null, and the bean is then dropped without any effect.
            BaseTitleFragment baseTitleFragment = getBaseTitleFragment(mainTabBean.url);
            if (baseTitleFragment != null) {
                baseTitleFragment.setMainTab(mainTabBean);
                baseTitleFragment.inflateTitleView(mainTabBean);
            }
        }
    }


}
