// Stand-in for JMessage's Message: one chat message, with the chat it belongs to (a UserInfo for a
// single chat, a GroupInfo for a group chat) and its sender.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;

public class Message {

    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;

    public Message(ConversationType targetType, Object targetInfo, UserInfo fromUser) {
        this.targetType = targetType;
        this.targetInfo = targetInfo;
        this.fromUser = fromUser;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }
}
