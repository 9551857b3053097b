// Stand-in for JMessage's ConversationType: a chat with one user or with a group. The app tells
// them apart by the name, "single" or not.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
