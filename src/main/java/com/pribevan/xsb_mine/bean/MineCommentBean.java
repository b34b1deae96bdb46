/*
 * A reply comment inherited from the shared comment bean, plus the title of the article it sits
 * under.
 */
package com.pribevan.xsb_mine.bean;

import com.pribevan.xsb_news_common.bean.NewsCommentBean;

/**
 * 我的回复：别人对我评论的回复，及所在文章的标题
 */
public class MineCommentBean extends NewsCommentBean {
    public String doc_title;
}
