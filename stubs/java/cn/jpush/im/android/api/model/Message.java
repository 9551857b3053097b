// Stand-in for JMessage's Message: one chat message, with the chat it belongs to (a UserInfo for a
// single chat, a GroupInfo for a group chat), its sender and, for a text message, its text.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

public class Message {

    private final ConversationType targetType;
    private final Object targetInfo;
    private final UserInfo fromUser;
    private TextContent content;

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

    public TextContent getContent() {
        return content;
    }

    void setContent(TextContent content) {
        this.content = content;
    }
}
