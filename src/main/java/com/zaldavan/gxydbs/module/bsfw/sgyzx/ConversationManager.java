/*
 * Turns every conversation the JMessage client holds locally into an SgyzxBean, carrying the
 * target id, the type's text and the Conversation object itself, in the client's order. Each call
 * builds a new list, and none is kept.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地的在线聊天会话：聊天服务为登录用户保存的会话。单聊的 flagIsGroup 为 "single"、djxh 为对方的用户名，
 * 群聊的 djxh 为群号。
 */
public class ConversationManager {

    public static List<SgyzxBean> getBendiConversation() {
        List<SgyzxBean> list = new ArrayList<SgyzxBean>();
        for (Conversation conversation : JMessageClient.getConversationList()) {
            SgyzxBean bean = new SgyzxBean();
            bean.setDjxh(conversation.getTargetId());
            bean.setFlagIsGroup(conversation.getType().toString());
            bean.setConversation(conversation);
            list.add(bean);
        }
        return list;
    }
}
