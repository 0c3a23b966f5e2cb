package com.qihoo360.transfer.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.qihoo360.mobilesafe.businesscard.sms.SmsManager;
import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;

/**
 * While this app is the default SMS app (during an SMS restore), Android delivers incoming SMS
 * here and to no one else, and nothing else stores them: each one is written into the inbox.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0 || parts[0] == null) {
            return;
        }
        // A long message arrives in parts, in order.
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            if (part != null) {
                body.append(part.getDisplayMessageBody());
            }
        }
        SmsEntry sms = new SmsEntry();
        sms.address = parts[0].getDisplayOriginatingAddress();
        sms.body = body.toString();
        sms.type = Telephony.Sms.MESSAGE_TYPE_INBOX;
        sms.date = System.currentTimeMillis();
        sms.read = 0;
        SmsManager.getInstance().importSms(context, sms, null);
    }

}
