/*
 * Holds the tab list for a ServiceTabLayout and asks that layout to redraw whenever the tabs are
 * replaced.
 */
package com.pribevan.xsb_service.adapter;

import com.pribevan.xsb_service.bean.ServiceTab;
import com.pribevan.xsb_service.widget.ServiceTabLayout;

import java.util.List;

/**
 * ServiceTabLayout 的 tab 来源：每个 ServiceTab 一个 tab，文字为分类名
 */
public class ServiceTabAdapter {
    private List<ServiceTab> tabs;
    private ServiceTabLayout tabLayout;

    public void setTabLayout(ServiceTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setTabs(List<ServiceTab> tabs) {
        this.tabs = tabs;
        // Tabs set before setTabLayout are stored, but no redraw is requested for them.
        if (tabLayout != null) {
            tabLayout.notifyTabsChanged();
        }
    }

    public List<ServiceTab> getTabs() {
        return tabs;
    }
}
