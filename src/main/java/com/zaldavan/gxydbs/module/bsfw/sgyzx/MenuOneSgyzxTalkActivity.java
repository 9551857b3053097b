/*
 * Shows one chat conversation as plain text and sends typed text messages. onCreate gets the
 * conversation from openConversation, which subclasses override (the group chat does). It prints
 * every stored message into one TextView, then wires the send button and the settings link. Sent
 * text is appended locally right after sendMessage is called, without waiting for delivery.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.model.GlobalVar;

/**
 * 与税管员单聊：extras sgydm（税管员的聊天用户名；从菜单打开时为登录纳税人的税收管理员）、title。
 * 对话中列出本地保存的消息，发送的文字加入其中；右上角“设置”打开在线聊天设置。
 */
public class MenuOneSgyzxTalkActivity extends BaseActivity {
    private TextView messagesText;
    private EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_sgyzx_talk);
        changeTitle(getIntent().getStringExtra("title"));
        final Conversation conversation = openConversation();
        messagesText = (TextView) findViewById(R.id.tv_talk_messages);
        inputText = (EditText) findViewById(R.id.et_talk_input);
        for (Message message : conversation.getAllMessage()) {
            // A message counts as the other side's only when its sender's user name equals the
            // conversation's target id. Messages with no sender, or with any other sender, are
            // labelled as mine.
            String sender = message.getFromUser() != null
                    && conversation.getTargetId().equals(message.getFromUser().getUserName()) ? "税管员：" : "我：";
            messagesText.append(sender + message.getContent().getText() + "\n");
        }
        findViewById(R.id.btn_talk_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString();
                // Whitespace-only input is refused, but accepted text is sent untrimmed.
                if (text.trim().isEmpty()) {
                    toast("请输入消息内容");
                    return;
                }
                JMessageClient.sendMessage(conversation.createSendTextMessage(text));
                messagesText.append("我：" + text + "\n");
                inputText.setText("");
            }
        });
        mActionBarRightTxt.setText("设置");
        mActionBarRightTxt.setVisibility(View.VISIBLE);
        mActionBarRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity(SgyzxSettingActivity.class);
            }
        });
    }

    protected Conversation openConversation() {
        String sgydm = getIntent().getStringExtra("sgydm");
        // Without the extra, the logged-in taxpayer's ssglyDm is used as the chat user name.
        if (sgydm == null) {
            sgydm = GlobalVar.getInstance().getNsrdjxx().getSsglyDm();
        }
        return Conversation.createSingleConversation(sgydm, "YOUR_JPUSH_APP_KEY");
    }
}
