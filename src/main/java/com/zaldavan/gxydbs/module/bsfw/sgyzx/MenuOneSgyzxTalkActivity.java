package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.BaseActivity;

/**
 * 与税管员单聊：extras sgydm（税管员的聊天用户名）、title。发送的文字显示在对话中。
 */
public class MenuOneSgyzxTalkActivity extends BaseActivity {
    private TextView messagesText;
    private EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView(R.layout.activity_sgyzx_talk);
        changeTitle(getIntent().getStringExtra("title"));
        openConversation();
        messagesText = (TextView) findViewById(R.id.tv_talk_messages);
        inputText = (EditText) findViewById(R.id.et_talk_input);
        findViewById(R.id.btn_talk_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messagesText.append("我：" + inputText.getText() + "\n");
                inputText.setText("");
            }
        });
    }

    protected void openConversation() {
        Conversation.createSingleConversation(getIntent().getStringExtra("sgydm"), "YOUR_JPUSH_APP_KEY");
    }
}
