/*
 * Shows one system message in full. It reads the message id from the hosting activity's intent
 * extras under "id", loads that SystemMessage, and fills the body and date views.
 */
package com.syrarel.chankedoctor.ui;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.syrarel.chankedoctor.DoctorBaseFragment;
import com.syrarel.chankedoctor.R;
import com.syrarel.chankelibrary.chat.model.SystemMessage;

@Deprecated
public class SystemMessageDetailFragment extends DoctorBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message_detail;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);
        // Bundle.getLong returns 0 when the "id" extra is absent, so the lookup then runs with id
        // 0.
        long id = getActivity().getIntent().getExtras().getLong("id");
        SystemMessage message = SystemMessage.getSystemMessageById(id);
        TextView tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
        TextView tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
        tv_message_content.setText(message.getMessageBody());
        // The timestamp is rendered with MESSAGE_DATE_FORMAT through Android's DateFormat.format.
        tv_message_date.setText(DateFormat.format(MESSAGE_DATE_FORMAT, message.getTimeStamp()));
    }

    @Override
    public String initContent() {
        return "系统消息详细页面！";
    }

    @Override
    protected void onClickEvent(int viewId) {
    }
}
