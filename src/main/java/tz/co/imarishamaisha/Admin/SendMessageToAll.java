package tz.co.imarishamaisha.Admin;

import android.os.Bundle;
import android.widget.TextView;

import tz.co.imarishamaisha.R;

/**
 * The message form of SendMessageAndDeleteLoanApplication, posted to SEND_MESSAGE_TO_ALL_CUSTOMERS:
 * every customer receives the message. Only the endpoint and the texts differ.
 */
public class SendMessageToAll extends SendMessageAndDeleteLoanApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_info)).setText(R.string.message_all_info);
        btn_send.setText(R.string.message_all_send);
    }

    @Override
    public String sendUrl() {
        return imarishaConstants.getSendMessageToAllCustomers();
    }
}
