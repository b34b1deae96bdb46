/*
 * Requests the service config through CreateTaskFactory with request code 1, then reshapes its
 * categories for the screen. handleServiceCategoryList makes one tab per category.
 * handleServiceList makes one flat list from the same categories, with each category's title bean
 * placed before its services, and ServiceAdapter shows that list in two layouts. onDestroy drops
 * the view.
 */
package com.pribevan.xsb_service.presenter;

import com.core.network.BaseTask;
import com.pribevan.mvp.presenter.IBasePresenter;
import com.pribevan.mvp.view.IBaseView;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_service.bean.ServiceBean;
import com.pribevan.xsb_service.bean.ServiceCategoryBean;
import com.pribevan.xsb_service.bean.ServiceTab;
import com.pribevan.xsb_service.response.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页：拉取轮播图与服务分类（请求码 1），并把分类整理成 tab 和带标题行的列表
 */
public class ServicePresenter implements IBasePresenter {

    public interface Api {
        @GET("service/config")
        BaseTask<RT<ServiceResponse>> getService();
    }

    private IBaseView view;

    public ServicePresenter(IBaseView view) {
        this.view = view;
    }

    public void getService() {
        CreateTaskFactory.createTask(view, CreateTaskFactory.createService(Api.class).getService(), 1);
    }

    /**
     * 每个分类一个 tab
     */
    public List<ServiceTab> handleServiceCategoryList(List<ServiceCategoryBean> list) {
        List<ServiceTab> tabs = new ArrayList<>();
        // list must not be null here; only handleServiceList accepts null.
        for (ServiceCategoryBean category : list) {
            ServiceTab tab = new ServiceTab();
            tab.category_id = category.category_id;
            tab.category_name = category.category_name;
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * 每个分类先放一行标题（占满一行），再放它的服务
     */
    public List<ServiceBean> handleServiceList(List<ServiceCategoryBean> list, int spanCount) {
        List<ServiceBean> beans = new ArrayList<>();
        if (list == null) {
            return beans;
        }
        // Example: category A with two services and category B with a null service_list give
        // [title A, service 1, service 2, title B].
        for (ServiceCategoryBean category : list) {
            ServiceBean title = new ServiceBean();
            title.is_title = true;
            // The title bean reuses the category id, so ServiceAdapter tells it apart only by
            // is_title.
            title.id = category.category_id;
            title.name = category.category_name;
            beans.add(title);
            if (category.service_list != null) {
                beans.addAll(category.service_list);
            }
        }
        return beans;
    }

    @Override
    public void onDestroy() {
        // After this call getService would hand the task a null view, so call getService only
        // before onDestroy.
        view = null;
    }
}
