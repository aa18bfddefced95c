package android.imobie.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.imobie.com.anytransservice.messageservice.HeadlessSmsSendService;
import android.imobie.com.anytransservice.messageservice.MmsReceiver;
import android.imobie.com.anytransservice.messageservice.SmsReceiver;
import android.imobie.com.communicate.MainActivityCacheSingle;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import desktop.DesktopClient.Answer;
import host.PhoneHost;

public class MessagingTest extends PhoneSession {
    private static final String SMS_THREAD = "{\"recipients\":[\"+1 555 0001234\"],\"messageList\":["
            + "{\"smsType\":0,\"type\":1,\"date\":1000,\"read\":1,\"address\":\"+1 555 0001234\",\"body\":\"hello\"},"
            + "{\"smsType\":0,\"type\":2,\"date\":2000,\"read\":1,\"address\":\"+1 555 0001234\",\"body\":\"hi\"}]}";
    private static final String MMS_THREAD = "{\"recipients\":[\"5550001\",\"5550002\"],\"messageList\":["
            + "{\"smsType\":1,\"type\":1,\"date\":3,\"read\":1,\"sub\":\"pic\","
            + "\"addrList\":[{\"address\":\"5550001\",\"type\":137,\"charset\":106},"
            + "{\"address\":\"5550002\",\"type\":151,\"charset\":106}],"
            + "\"partList\":[{\"seq\":0,\"ct\":\"text/plain\",\"chset\":106,\"text\":\"look\"},"
            + "{\"seq\":1,\"ct\":\"image/png\",\"partname\":\"a.png\",\"_data\":[1,2,3]}]}]}";

    private long addContact(String name, String number) {
        long raw = Long.parseLong(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())
                .getLastPathSegment());
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            values.put(ContactsContract.Data.MIMETYPE, row[0]);
            values.put(ContactsContract.Data.DATA1, row[1]);
            resolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return raw;
    }

    private List<JsonObject> threads() throws Exception {
        List<Answer> answers = ask("SMS", "QUERY");
        assertEquals("END", answers.get(answers.size() - 1).text());
        List<JsonObject> threads = new ArrayList<>();
        for (Answer answer : answers.subList(0, answers.size() - 1)) {
            threads.add(new Gson().fromJson(answer.text(), JsonObject.class));
        }
        return threads;
    }

    @Test
    public void importedThreadsComeBackWithTheirMessages() throws Exception {
        addContact("Ann", "5550001234");
        assertEquals("0000", text("SMS", "IMPORT", "ADDSMS", SMS_THREAD));
        assertEquals("0000", text("SMS", "IMPORT", "ADDSMS", MMS_THREAD));
        assertEquals("0007", text("SMS", "IMPORT", "ADDSMS", "{broken"));

        List<JsonObject> threads = threads();
        assertEquals(2, threads.size());
        JsonObject sms = threads.get(0);
        assertEquals("Ann", sms.get("threadsname").getAsString());
        assertEquals(2, sms.getAsJsonArray("messageList").size());
        assertEquals("hi", sms.get("snippet").getAsString());
        JsonObject mms = threads.get(1);
        assertEquals("5550001;5550002", mms.get("threadsname").getAsString());
        JsonObject message = mms.getAsJsonArray("messageList").get(0).getAsJsonObject();
        assertEquals(2, message.getAsJsonArray("addrList").size());
        assertEquals("look", message.getAsJsonArray("partList").get(0).getAsJsonObject().get("text").getAsString());

        String imagePart = message.getAsJsonArray("partList").get(1).getAsJsonObject().get("id").getAsString();
        assertArrayEquals(new byte[]{1, 2, 3}, ask("SMS", "QUERY", "attchmentId", imagePart).get(0).data);
        assertEquals("0003", text("SMS", "QUERY", "attchmentId", "999"));
    }

    @Test
    public void threadImageIsTheContactPhoto() throws Exception {
        long contact = addContact("Ann", "5550001234");
        assertEquals("0003", text("SMS", "THUMBNAIL", "contactId", String.valueOf(contact)));
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png(8, 8));
        resolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        assertArrayEquals(png(8, 8), ask("SMS", "THUMBNAIL", "contactId", String.valueOf(contact)).get(0).data);
        assertEquals(true, threadsOf(contact));
    }

    private boolean threadsOf(long contact) throws Exception {
        text("SMS", "IMPORT", "ADDSMS", SMS_THREAD);
        JsonObject thread = threads().get(0);
        return thread.get("isHeadImage").getAsBoolean() && thread.get("contactId").getAsLong() == contact;
    }

    @Test
    public void manifestDeclaresWhatADefaultSmsAppNeeds() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String self = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo sms = pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .setPackage(self), 0).get(0).activityInfo;
        assertEquals(SmsReceiver.class.getName(), sms.name);
        assertEquals(Manifest.permission.BROADCAST_SMS, sms.permission);
        ActivityInfo mms = pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setDataAndType(null, "application/vnd.wap.mms-message").setPackage(self), 0).get(0).activityInfo;
        assertEquals(MmsReceiver.class.getName(), mms.name);
        ServiceInfo respond = pm.queryIntentServices(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.parse("smsto:555")).setPackage(self), 0).get(0).serviceInfo;
        assertEquals(HeadlessSmsSendService.class.getName(), respond.name);
        assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, respond.permission);
    }

    @Test
    public void becomingDefaultSmsAppAndGivingItBack() throws Exception {
        String self = RuntimeEnvironment.getApplication().getPackageName();
        List<Answer> answers = askWith(new byte[0], 3000, "SMS", "CHECKSMSDEFAPP");
        assertEquals("0012", answers.get(0).text());
        assertEquals("0000", answers.get(1).text());
        assertEquals(self, Telephony.Sms.getDefaultSmsPackage(RuntimeEnvironment.getApplication()));
        assertEquals("0000", text("SMS", "CHECKSMSDEFAPP"));

        activity.pause().stop().destroy();
        answers = askWith(new byte[0], 3000, "SMS", "SETSMSAPP");
        assertEquals("0012", answers.get(0).text());
        assertEquals("0000", answers.get(1).text());
        assertEquals(PhoneHost.PHONE_SMS_APP, Telephony.Sms.getDefaultSmsPackage(RuntimeEnvironment.getApplication()));
        assertEquals("0000", text("SMS", "SETSMSAPP"));

        MainActivityCacheSingle.getInstance().RemoveActivity();
        answers = askWith(new byte[0], 3000, "SMS", "CHECKSMSDEFAPP");
        assertEquals("0012", answers.get(0).text());
        assertEquals("0000", answers.get(1).text());
        assertEquals(self, Telephony.Sms.getDefaultSmsPackage(RuntimeEnvironment.getApplication()));
    }
}
