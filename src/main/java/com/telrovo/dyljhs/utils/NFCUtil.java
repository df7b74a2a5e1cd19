package com.telrovo.dyljhs.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * NFC读写：前台分发把标签交给当前Activity，读出或写入NDEF文本记录
 */
public class NFCUtil {
    private static NfcAdapter mNfcAdapter;
    private static PendingIntent mPendingIntent;
    private static boolean isRead = true;
    private static String writeText;

    public static void init(Activity activity) {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
    }

    /**
     * -1 没有NFC模块，0 NFC未开启，1 NFC已开启
     */
    public static int hasNfc(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return -1;
        }
        return adapter.isEnabled() ? 1 : 0;
    }

    public static boolean isRead() {
        return isRead;
    }

    public static void setIsRead(boolean read) {
        isRead = read;
    }

    public static String getWriteText() {
        return writeText;
    }

    public static void setWriteText(String text) {
        writeText = text;
    }

    public static void startNfc(Activity activity) {
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(activity, mPendingIntent, null, null);
        }
    }

    public static void stopNfc(Activity activity) {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * 读取标签中第一条NDEF文本记录，没有则返回null
     */
    public static String readNfc(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null) {
            return null;
        }
        for (Parcelable message : messages) {
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                        && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    byte[] payload = record.getPayload();
                    String encoding = (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
                    int languageLength = payload[0] & 0x3F;
                    return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                            Charset.forName(encoding));
                }
            }
        }
        return null;
    }

    /**
     * 把文本作为NDEF文本记录写入标签
     */
    public static boolean writeText(Intent intent, String text, boolean encodeInUtf8) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        if (ndef == null) {
            return false;
        }
        byte[] language = Locale.getDefault().getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] textBytes = text.getBytes(Charset.forName(encodeInUtf8 ? "UTF-8" : "UTF-16"));
        byte[] payload = new byte[1 + language.length + textBytes.length];
        payload[0] = (byte) ((encodeInUtf8 ? 0 : 0x80) + language.length);
        System.arraycopy(language, 0, payload, 1, language.length);
        System.arraycopy(textBytes, 0, payload, 1 + language.length, textBytes.length);
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
        try {
            ndef.connect();
            ndef.writeNdefMessage(new NdefMessage(new NdefRecord[]{record}));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                ndef.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
