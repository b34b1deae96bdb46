package com.pribevan.xsb_news.adapter.editnewstab;

import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * Told when the channel editor closes.
 */
public interface EditNewsTabListener {
    /**
     * @param isFail true when the editor's last load of the channels failed
     */
    void onEditFragmentDismiss(List<NewsTab> subscribed, List<NewsTab> unsubscribed, boolean isFail);

    /**
     * @param position the chosen or current channel
     */
    void onEditFragmentDismiss(int position);
}
