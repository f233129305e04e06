package com.aldevia.farpost2;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: Robolectric's SMS shadow keeps the last text only; this one also keeps every text
 * sent, in order, as "destination: text" (a test clears the list first). It is the SMS shadow of
 * every test (robolectric.properties), since the SmsManager that the app gets is made once per host.
 */
@Implements(SmsManager.class)
public class SentTexts extends ShadowSmsManager {

    public static final List<String> texts = new ArrayList<String>();

    @Implementation
    @Override
    protected void sendTextMessage(String destination, String center, String text, PendingIntent sent, PendingIntent delivered) {
        texts.add(destination + ": " + text);
        super.sendTextMessage(destination, center, text, sent, delivered);
    }
}
