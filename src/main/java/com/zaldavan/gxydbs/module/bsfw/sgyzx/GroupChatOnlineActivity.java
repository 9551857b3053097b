/*
 * Replaces the single chat with a group conversation by parsing the username extra as a long. A
 * missing or non-numeric value throws NumberFormatException.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 在线群聊：extras username（群号）、title；页面同单聊。
 */
public class GroupChatOnlineActivity extends MenuOneSgyzxTalkActivity {

    @Override
    protected Conversation openConversation() {
        return Conversation.createGroupConversation(Long.parseLong(getIntent().getStringExtra("username")));
    }
}
